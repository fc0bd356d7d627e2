/*
 * Holds a webview and a call's argument array, using the first argument as the callback id so that
 * results are delivered back to the script side.
 */
package com.ZalviNia.H5PlusPlugin;

import android.app.Activity;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class CallBackContext {
   private IWebview webview;
   private JSONArray args;
   private String callBackId;
   
   public CallBackContext(IWebview webview, JSONArray args) {
      this.webview = webview;
      this.callBackId = args.optString (0);  
      this.args = args;
   }
	
   public Activity getActivity()   {
	   return webview.getActivity();
   }
   
	public JSONArray getArgs() {
		return args;
	}
   
   /**
    * keepCallback is passed unchanged to execCallback. error differs only in sending the
    * JSUtil.ERROR status.
    */
   public void success(String msg, boolean keepCallback)
   {
	   JSUtil.execCallback(webview, callBackId, msg, JSUtil.OK, keepCallback);
   }
   
   public void error(String msg, boolean keepCallback)
   {
	   JSUtil.execCallback(webview, callBackId, msg, JSUtil.ERROR, keepCallback);
   }
   
   
};
