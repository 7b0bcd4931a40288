/*
 * Told how a preview-video recording goes.
 */
package com.alipay.zoloz.video;

import android.net.Uri;

import java.util.HashMap;

/**
 * Each method reports one event of a preview-video recording: the start and end events carry their
 * details as a map of strings, and the frame event says whether the frame was taken.
 */
public interface PhotinusCallbackListener {
    void onEncodeError(String errorType, String message);

    void onEncoderMsgReport(String message);

    void onAddFrameMsg(Frame frame, boolean added);

    void onFilesReady(Uri uri, String message);

    void onRecordStart(HashMap<String, String> info);

    void onRecordEnd(HashMap<String, String> info);

    void onLockCameraParameterRequest();
}
