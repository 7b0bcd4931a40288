/*
 * The face screen as its presenter sees it: the frames and states to show, the algorithm's events,
 * the camera view to switch or release, the page colour of a colour-flash action, and the end of
 * detection and of the upload.
 */
package com.alipay.zoloz.zface.presenter;

import android.graphics.Bitmap;

import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.zface.beans.FrameStateData;
import com.alipay.zoloz.zface.beans.PreviewData;
import com.alipay.zoloz.zface.beans.UploadData;

import java.util.Map;

public interface ZFaceCallback {
    void onPreviewFrame(PreviewData previewData);

    void onFrameStateUpdate(FrameStateData frameStateData);

    /** A frame good enough for the face checks that follow. */
    void onFrameQualify(Bitmap bitmap, ToygerFaceAttr attr);

    void onEvent(int event, Map<String, Object> data);

    void onFrameComplete(boolean success);

    void onUploadSuccess(UploadData uploadData);

    void changePageColor(String color);

    void releaseCameraView();

    void switchToCamera1(boolean restart);
}
