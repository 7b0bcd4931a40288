/*
 * What every face presenter holds while a pass runs: its screen, the camera and its last frame,
 * the face algorithm, and what the pass gathers for the upload (the face infos, the ext info and
 * the elements collected after detection).
 */
package com.alipay.zoloz.zface.presenter;

import android.content.Context;

import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.widget.AbsSurfaceView;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.face.ToygerFaceInfo;
import com.alipay.zoloz.toyger.face.ToygerFaceService;
import com.alipay.zoloz.zface.beans.PreviewData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ZFaceBasePresenter {
    public ZFaceCallback view;
    public Context context;
    public ToygerFaceService mToygerFaceService;
    public ICameraInterface mCameraInterface;
    public AbsSurfaceView mSurfaceView;
    public volatile PreviewData mPreviewData;
    public int mCameraPreviewWidth;
    public int mCameraPreviewHeight;
    /** Collection tasks add to it from their own threads. */
    public final List<BlobElem> otherBlobElem = new CopyOnWriteArrayList<>();
    public Map<String, Object> mExtInfo;
    public List<ToygerFaceInfo> mToygerFaceInfos;

    /** The algorithm has finished the pass; true when the blob was completed at once. */
    public abstract boolean innerHandleFinished(List<ToygerFaceInfo> faceInfos, Map<String, Object> extInfo);
}
