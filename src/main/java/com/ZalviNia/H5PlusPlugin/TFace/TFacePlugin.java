/*
 * Exposes a face-verification call to H5+ pages. checkFace reads positional string arguments from
 * the JSON array, packs them with fixed options into a Bundle, and starts the face SDK in two
 * steps. initSdk performs a login, and only its success callback opens the verification screen.
 * That screen's result listener turns the outcome into a JavaScript callback. Each branch of both
 * listeners, and the catch block, ends in a JSUtil.execCallback call with the page's callback id.
 */
package com.ZalviNia.H5PlusPlugin.TFace;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

public class TFacePlugin extends StandardFeature {
	private static final String TAG = "NCAMC";
	@Override
	public void onStart(Context context, Bundle bundle, String[] strings) {

	}

	/**
	 * H5+人证合一接口
	 * @param webview 调用方页面
	 * @param array 回调ID及刷脸参数
	 */
	public void checkFace(IWebview webview, JSONArray array){
		// Index 0 is the JavaScript callback id. optString yields an empty string for a missing
		// index instead of throwing, so a short array still reaches the SDK, with empty fields.
		String callbackId = array.optString(0);

		//读取H5+传过来的参数
		String uid = array.optString(1);
		// Arguments are positional: 1 uid, 2 name, 3 card number, 4 bizNo, 5 appId, 6 wbAppId, 7
		// licence. The page must send them in exactly this order.
		String idName = array.optString(2);
		String cardNo = array.optString(3);
		String bizNo = array.optString(4);
		String appId = array.optString(5);
		String wbAppId = array.optString(6);
		String keyLicence = array.optString(7);

		try{
			Bundle param = new Bundle();
			// The SDK receives the inputs wrapped in one serializable object under the inputData
			// key. The version string and the ACT mode are fixed here and cannot be set from the
			// page.
			param.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(uid, idName, cardNo, "1.0.0", bizNo, appId, wbAppId, FaceVerifyStatus.Mode.ACT, keyLicence));
			//显示刷脸成功页面
			param.putBoolean("showSuccessPage", false);
			//显示刷脸失败页面
			param.putBoolean("showFailPage", true);
			//刷脸界面颜色模式
			param.putString("colorMode", "white");
			//刷脸类型：人证合一
			param.putString("compareType", "idCard");
			//是否上传视频
			param.putBoolean("videoUpload", true);
			//是否校验视频
			param.putBoolean("videoCheck", false);
			//是否允许用户闭眼
			param.putBoolean("enableCloseEyes", true);
			//是否播放提示音
			param.putBoolean("playVoice", true);

			// Held in a final local so that both nested listeners can start the SDK on the same
			// activity.
			final Activity mainActivity = webview.getActivity();
			WbCloudFaceVerifySdk.getInstance().initSdk(mainActivity, param, new WbCloudFaceVeirfyLoginListner() {
				@Override
				public void onLoginSuccess() {
					// Verification is started only from the login success callback, so it never
					// runs before initSdk has reported a successful login.
					WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(mainActivity, new WbCloudFaceVeirfyResultListener() {
						@Override
						public void onFinish(WbFaceVerifyResult result) {
							if (result != null) {
								if (result.isSuccess()) {
									Log.d(TAG, "刷脸成功! liveRate="
											+ result.getLiveRate() + "; similarity=" + result.getSimilarity());

									JSUtil.execCallback(webview, callbackId, "核验成功! ", JSUtil.OK, false);
								} else {
									WbFaceError error = result.getError();
									if (error != null) {
										Log.d(TAG, "核验失败！domain=" + error.getDomain() + " ;code= "
												+ error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
										// Failures in this domain report liveRate and similarity
										// to the page. Failures in any other domain report domain,
										// code, description and reason instead.
										if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
											Log.d(TAG, "核验失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
											JSUtil.execCallback(webview, callbackId, "核验失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity(), JSUtil.ERROR, true);
										} else {
											JSUtil.execCallback(webview, callbackId, "核验失败！domain=" + error.getDomain() + " ;code= "
													+ error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason(), JSUtil.ERROR, true);
										}
									} else {
										// A failed result without an error object gets the same
										// page message as a null result.
										Log.e(TAG, "sdk返回error为空！");
										JSUtil.execCallback(webview, callbackId, "人脸核身功能不兼容！", JSUtil.ERROR, false);
									}
								}
							} else {
								Log.e(TAG, "sdk返回结果为空！");
								JSUtil.execCallback(webview, callbackId, "人脸核身功能不兼容！", JSUtil.ERROR, false);
							}
						}
					});
				}

				@Override
				public void onLoginFailed(WbFaceError loginError) {
					Log.i(TAG, "onLoginFailed!");
					//登录失败，请根据错误码确认失败原因
					if (loginError != null) {
						Log.d(TAG, "登录失败！domain=" + loginError.getDomain() + " ;code= "
								+ loginError.getCode() + " ;desc=" + loginError.getDesc() + ";reason=" + loginError.getReason());
						// A parameter-domain login error means the inputs were rejected, so the
						// page gets a distinct message. Both login messages append the SDK
						// description.
						if (loginError.getDomain().equals("WBFaceErrorDomainParams")) {
							JSUtil.execCallback(webview, callbackId, "传入参数有误！" + loginError.getDesc(), JSUtil.ERROR, false);
						} else {
							JSUtil.execCallback(webview, callbackId, "登录刷脸sdk失败！" + loginError.getDesc(), JSUtil.ERROR, false);
						}
					} else {
						Log.e(TAG, "sdk返回error为空！");
						JSUtil.execCallback(webview, callbackId, "人脸核身功能不兼容！", JSUtil.ERROR, false);
					}
				}
			});
		}catch (Exception ex){
			// Any exception thrown while building the Bundle or inside initSdk is reported to the
			// page as a generic service error.
			JSUtil.execCallback(webview, callbackId, "服务异常", JSUtil.ERROR, false);
		}

	}
}
