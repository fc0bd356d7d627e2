/*
 * Stand-in for the face-verification SDK, which ships only as its vendor's AAR, needs a camera and
 * the vendor's servers, and checks keyLicence there. Here an empty input field fails login in domain
 * WBFaceErrorDomainParams; otherwise the licence can't be checked, so login is always refused,
 * unless a test's own call to answerNextLoginForTest has accepted the next login and set the result
 * that verification then finishes with. Results arrive later on the main thread, as from a server.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean acceptNextLogin;
    private WbFaceVerifyResult answer;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** For a test's own call only: the next login is accepted and verification finishes with result. */
    public void answerNextLoginForTest(WbFaceVerifyResult result) {
        acceptNextLogin = true;
        answer = result;
    }

    public void initSdk(Context context, Bundle param, final WbCloudFaceVeirfyLoginListner listener) {
        if (context == null) {
            throw new IllegalArgumentException("initSdk needs a Context");
        }
        InputData input = (InputData) param.getSerializable("inputData");
        String emptyField = input == null ? "inputData" : input.firstEmptyField();
        final WbFaceError error;
        if (emptyField != null) {
            error = new WbFaceError("WBFaceErrorDomainParams", "11000", emptyField + " is empty", "empty input");
        } else if (acceptNextLogin) {
            error = null;
        } else {
            error = new WbFaceError("WBFaceErrorDomainLoginServer", "21000", "keyLicence was not accepted",
                    "the licence can't be checked here");
        }
        acceptNextLogin = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onLoginSuccess();
                } else {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("startWbFaceVeirifySdk needs a Context");
        }
        final WbFaceVerifyResult result = answer;
        answer = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    public static class InputData implements Serializable {

        private final String uid;
        private final String idName;
        private final String idNo;
        private final String version;
        private final String bizNo;
        private final String appId;
        private final String wbAppId;
        private final FaceVerifyStatus.Mode mode;
        private final String keyLicence;

        public InputData(String uid, String idName, String idNo, String version, String bizNo, String appId,
                         String wbAppId, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.uid = uid;
            this.idName = idName;
            this.idNo = idNo;
            this.version = version;
            this.bizNo = bizNo;
            this.appId = appId;
            this.wbAppId = wbAppId;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }

        String firstEmptyField() {
            String[] names = {"uid", "idName", "idNo", "version", "bizNo", "appId", "wbAppId", "keyLicence"};
            String[] values = {uid, idName, idNo, version, bizNo, appId, wbAppId, keyLicence};
            for (int i = 0; i < names.length; i++) {
                if (values[i] == null || values[i].isEmpty()) {
                    return names[i];
                }
            }
            return mode == null ? "mode" : null;
        }
    }
}
