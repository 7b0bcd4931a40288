/*
 * Drives the photinus (colored-screen) step of a group liveness flow, reacting to three group
 * events and to every camera frame. A start event reads a color, records it through the parent
 * presenter, queues it and pushes it to the view. An end event records the add count, then resets
 * the counters, the queue and the page color; a no-face event does the same reset without
 * recording or touching the view. processImage sends every third frame to the parent's common
 * processing, and while a color is queued it copies the frame's color bytes and removes one queued
 * color.
 */
package com.alipay.zoloz.zface.action;

import android.text.TextUtils;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.zface.group.ZFaceActionPresenter;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;
import com.alipay.zoloz.zface.group.ZGroupPresenterDelegate;
import com.alipay.zoloz.zface.presenter.ZFaceCallback;

import hienvt.StringDecoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ZFacePhotinusActionPresenter implements ZFaceActionPresenter {

    /**
     * The tag is taken from ZFaceGroupPresenter, not from this class, so these logs appear under
     * the group presenter's name.
     */
    private static final String TAG = ZFaceGroupPresenter.class.getSimpleName();
    private ZFaceCallback mView;

    private ZGroupPresenterDelegate mParentPresenter;

    public ZFacePhotinusActionPresenter(ZFaceCallback view, ZGroupPresenterDelegate parentPresenter) {
        this.mView = view;
        this.mParentPresenter = parentPresenter;
    }

    @Override
    public void handleEvent(int event, Map<String, Object> data) {
        // Any event code other than -15, -11 and -16 is ignored.
        switch (event) {
            case -15:
                onPhotinusStart(event, data);
                break;
            case -11:
                onActionEnd(event, data);
                break;
            case -16:
                onNoFaceDetected(event, data);
                break;
            default:
                break;
        }
    }


    public void onActionEnd(int event, Map<String, Object> data) {
        BioLog.d(TAG, StringDecoder.decode(26078) + mPhotinusAddCount);
        // Any Throwable from building or recording the event is swallowed here, so the reset below
        // always runs.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(StringDecoder.decode(26079), String.valueOf(mPhotinusAddCount));
            mParentPresenter.record(StringDecoder.decode(26080), map);


        } catch (Throwable e) {
        }


        // The reset restarts frame sampling at tick zero, drops pending colors, and passes a null
        // color to the view.
        mPhotinusAddCount = 0;
        mPhotinusTickCount = 0;
        mColorQueue.clear();
        mView.changePageColor(null);
    }

    public void onNoFaceDetected(int event, Map<String, Object> data) {
        mPhotinusAddCount = 0;
        mPhotinusTickCount = 0;
        mColorQueue.clear();
    }

    public void onPhotinusStart(int event, Map<String, Object> data) {
        // data must not be null. A missing or empty color is still recorded, but it is neither
        // queued nor shown.
        String color = (String) data.get(StringDecoder.decode(26081));
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(StringDecoder.decode(26082), color);
            mParentPresenter.record(StringDecoder.decode(26083), map);
        } catch (Throwable e) {
        }

        if (!TextUtils.isEmpty(color)) {
            mColorQueue.offer(color);
            mView.changePageColor(color);
            BioLog.d(TAG, StringDecoder.decode(26084) + color);
        }
    }

    /**
     * Counts frames seen since the last reset; processImage uses it to pick which frames are
     * sampled.
     */
    long mPhotinusTickCount = 0;
    int mPhotinusAddCount = 0;

    /**
     * Holds colors sent to the view that have not yet been matched to a frame; each frame handled
     * while it is non-empty removes one entry.
     */
    private LinkedBlockingQueue<String> mColorQueue = new LinkedBlockingQueue<>();


    @Override
    public void processImage(CameraData data, TGFrame frame) {
        // With a rate of 3, ticks 0, 3, 6 and so on reach commonProcessImage, so two of every
        // three frames skip it.
        int sampleRate = 3;
        if (mPhotinusTickCount % sampleRate == 0) {
            mParentPresenter.commonProcessImage(data, frame);

        }
        mPhotinusTickCount++;


        if (!mColorQueue.isEmpty()) {
            ByteBuffer buffer = data.getColorData();
            byte[] datas = null;
            try {
                // array() throws when the buffer has no accessible backing array, which leaves
                // datas null for the finally block.
                byte[] byteData = buffer.array();
                datas = new byte[byteData.length];
                System.arraycopy(byteData, 0, datas, 0, byteData.length);
            } catch (Throwable e) {
                BioLog.e(TAG, e.getMessage());
            } finally {
                if (null == datas) {
                    // The backing array was not accessible: consume the remaining bytes instead
                    byte[] dummyByte = new byte[buffer.remaining()];
                    buffer.get(dummyByte);
                }
            }

            try {
                // The queue was just seen non-empty, so this normally returns at once; the
                // one-second wait applies only if it was emptied in between.
                String polledColor = mColorQueue.poll(1, TimeUnit.SECONDS);
                if (polledColor != null && datas != null) {
                    mPhotinusAddCount++;
                }
            } catch (InterruptedException e) {
                BioLog.e(e);
            }
        }

    }
}
