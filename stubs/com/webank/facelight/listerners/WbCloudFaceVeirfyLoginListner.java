/*
 * Stand-in for the face-verification SDK's login listener, which ships only as its vendor's AAR.
 */
package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

public interface WbCloudFaceVeirfyLoginListner {

    void onLoginSuccess();

    void onLoginFailed(WbFaceError loginError);
}
