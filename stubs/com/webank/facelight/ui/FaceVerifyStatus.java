/*
 * Stand-in for the face-verification SDK's verification modes, which ship only as its vendor's AAR.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {

    public enum Mode {
        ACT
    }
}
