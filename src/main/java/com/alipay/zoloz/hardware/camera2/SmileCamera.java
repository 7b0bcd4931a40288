/*
 * Wraps a native camera object behind a long handle that the constructor creates and every native
 * method receives; zero means no handle or already released. Native code calls back through the
 * static methods and holds only a WeakReference, so events for a collected SmileCamera are
 * silently dropped. State and image events are posted to an EventHandler and delivered on its
 * looper's thread, while frame and error callbacks reach the listener directly on the calling
 * thread. The expected order is stream data info, then surfaces, then startCapture, stopCapture
 * and finally close; mLock serializes native configuration calls and the request-index state.
 */
package com.alipay.zoloz.hardware.camera2;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.Keep;

import com.alipay.mobile.security.bio.utils.BioLog;

import hienvt.StringDecoder;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(24)
@Keep
public class SmileCamera {
    public static final int RGB_888 = 0;

    static {
        // Registers this class's strings before loading the native library, because the library
        // name itself comes from the decoder.
        StringDecoder.register(SmileCamera.class, 52);
        System.loadLibrary(StringDecoder.decode(9044));
    }
    public static final int CODE_REQUEST_INDEX = 0;

    public static final int DEPTH_REQUEST_INDEX = 0;

    public static final int FACE_REQUEST_INDEX = 0;

    public static final int PREVIEW_REQUEST_INDEX = 0;
    private final String mCameraId;
    private StateCallback mStateCb;
    /**
     * Holds the last value sent to native by setRequestIndices; it is read and written only under
     * mLock.
     */
    private int mRequestIndices = 0;

    private final Object mLock = new Object();
    /**
     * Native handle returned by nativeSetup and passed to every native call; close resets it to 0.
     */
    private long mNdkCamera = 0;

    private Surface mPreviewSurface = null;
    private Surface mFaceSurface = null;
    private Surface mCodeSurface = null;
    private  EventHandler mEventHandler = null;
    private static final int MSG_DEVICE_DISCONNECTED = 0;
    private static final int MSG_DEVICE_ERROR = 0;
    private static final int MSG_NATIVE_FRAME_AVAILABLE = 0;
    /**
     * Holds the AImage for each pending image event, keyed by the Message that carries it; the map
     * is concurrent because it is written from the native calling thread and read on the handler
     * thread.
     */
    private AbstractMap<Message, AImage> mAImageMap = new ConcurrentHashMap<>();
    private OnNativeImageAvailableListener mImageListener = null;
    SmileCamera(String cameraId, StateCallback cb, Handler handler) {
        mCameraId = cameraId;
        mStateCb = cb;

        // Events go to the supplied handler's looper, otherwise to the constructing thread's
        // looper, otherwise to the main looper; with none, postEventFromNative drops every event.
        if (handler != null) {
            mEventHandler = new EventHandler(this, handler.getLooper());
        } else {
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                mEventHandler = new EventHandler(this, looper);
            } else if ((looper = Looper.getMainLooper()) != null) {
                mEventHandler = new EventHandler(this, looper);
            } else {
                mEventHandler = null;
            }
        }
        // Integer.parseInt requires a numeric camera id; anything else throws
        // NumberFormatException before a native object exists.
        mNdkCamera = nativeSetup(new WeakReference<SmileCamera>(this), Integer.parseInt(cameraId));
        BioLog.d(StringDecoder.decode(9046), StringDecoder.decode(9045) + mNdkCamera);
    }
    private class EventHandler extends Handler {
        SmileCamera mCamera;
        EventHandler(SmileCamera c, Looper looper) {
            super(looper);
            mCamera = c;
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 2 delivers an image, 0 reports a disconnect and 1 reports an error; other codes
            // are ignored.
            switch (msg.what) {
                case 2: {
                    // The entry is found by the same Message that postEventFromNative stored
                    // it under, and it is removed before the listener runs.
                    AImage aImage = mAImageMap.remove(msg);
                    if (mImageListener != null) {
                        mImageListener.onNativeImageAvailable(aImage);
                    }
                    break;
                }

                case 0:
                    if (mStateCb != null) {
                        mStateCb.onDisconnected();
                    }
                    break;
                case 1:
                    if (mStateCb != null) {
                        // msg.arg1 holds the native type argument, because obtainMessage placed
                        // type in arg1 and the native arg1 in arg2.
                        mStateCb.onError(msg.arg1);
                    }
                    break;
            }
        }
    }
    @Keep
    private static void postEventFromNative(Object cameraRef, int what, int type, int arg1, int arg2, long native_image) {
        SmileCamera camera = (SmileCamera)((WeakReference)cameraRef).get();
        if (camera == null) {
            return;
        }
        if (camera.mEventHandler != null) {
            // For example, native values what 2, type 640, arg1 480 and arg2 35 become AImage
            // width 640, height 480, format 35, because the constructor takes width, height and
            // format in that order.
            Message m = camera.mEventHandler.obtainMessage(what, type, arg1, null);
            if (what == 2) {
                // The image is stored before sendMessage, so the map already holds it when the
                // handler runs.
                camera.mAImageMap.put(m, new AImage(type, arg1, arg2, native_image));
            }
            camera.mEventHandler.sendMessage(m);
        }
    }

    @Keep
    private static void onNativeCameraError(Object thiz, String error) {
        SmileCamera smileCamera = (SmileCamera) ((WeakReference)thiz).get();
        if (smileCamera == null) {
            return;
        }
        String msg = StringDecoder.decode(9047) + error;
        BioLog.w(StringDecoder.decode(9048), msg);
        // Runs synchronously on the native calling thread rather than through the handler, so
        // listener code must tolerate that thread.
        if (smileCamera.mImageListener != null) {
            smileCamera.mImageListener.onNativeCameraError(error);
        }
    }

    @Keep
    private static void onNativeFrameCome(Object thiz, ByteBuffer yuvBuffer, ByteBuffer rgbBuffer, int did, int rotation) {
        SmileCamera smileCamera = (SmileCamera) ((WeakReference)thiz).get();
        if (smileCamera == null) {
            return;
        }


        String msg = StringDecoder.decode(9049) + did + StringDecoder.decode(9050) + rgbBuffer + StringDecoder.decode(9051) + rotation;
        BioLog.w(StringDecoder.decode(9052), msg);
        // Like onNativeCameraError, this is delivered directly on the native calling thread, with
        // both buffers passed through as received.
        if (smileCamera.mImageListener != null) {
            smileCamera.mImageListener.onNativeFrameAvailable(yuvBuffer, rgbBuffer, did, rotation);
        }
    }

    /**
     * Turns the comma-separated list from native into AImage sizes and skips entries that
     * strToSize rejects; returns null, not an empty list, when the input is null or nothing
     * parses.
     */
    private ArrayList<AImage> splitSize(String size) {
        if (size == null) {
            return null;
        }
        TextUtils.SimpleStringSplitter sp = new TextUtils.SimpleStringSplitter(',');
        sp.setString(size);
        ArrayList<AImage> sizes = new ArrayList<>();
        for (String s : sp) {
            AImage imageSize = strToSize(s);
            if (imageSize != null) {
                sizes.add(imageSize);
            }
        }
        if (sizes.size() == 0) {
            return null;
        }
        return sizes;
    }

    private AImage strToSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] values = str.split(StringDecoder.decode(9053));
        AImage size = null;
        // Needs at least three fields, read as width, height and format, and ignores extras:
        // fields 640, 480 and 35 give AImage(640, 480, 35, 0). A non-numeric field throws
        // NumberFormatException out of getSupportedPreviewSizes.
        if (values.length >= 3) {
            String widthStr = values[0];
            String heightStr = values[1];
            String formatStr = values[2];
            size = new AImage(Integer.parseInt(widthStr), Integer.parseInt(heightStr), Integer.parseInt(formatStr), 0);
        } else {
            // An entry with fewer than three fields is logged and yields null, which splitSize
            // drops.
            String msg = StringDecoder.decode(9054) + str;
            BioLog.e(StringDecoder.decode(9055), msg);
        }
        return size;
    }

    public void close() {
        if (mNdkCamera != 0) {
            nativeRelease(mNdkCamera);
            // Zeroing the handle after release makes a second close a no-op and makes startCapture
            // and stopCapture return early.
            mNdkCamera = 0;
        }
    }

    public void dumpImage() {
        nativeDumpImage(mNdkCamera);
    }

    public long getNativePtr() {
        return mNdkCamera;
    }

    public int getRequestIndices() {
        synchronized (mLock) {
            return mRequestIndices;
        }
    }

    public List<AImage> getSupportedPreviewSizes(int format) {
        // Native returns the supported sizes for the given format as text, which splitSize parses;
        // the result may be null.
        String s = nativeGetSupportedImageFormat(mNdkCamera, format);
        return splitSize(s);
    }

    public boolean setCodeDataInfo(int width, int height, int format) throws IllegalAccessException {
        // The code stream must be described before its surface is set; once setCodeSurface has
        // stored a surface, this throws.
        if (mCodeSurface != null) {
            throw new IllegalAccessException(StringDecoder.decode(9056));
        }
        synchronized (mLock) {
            // Sends stream id 4 and shifts width, height and format into the native call's
            // rotation, width and height slots.
            return setNativeDataInfo(mNdkCamera, 4, width, height, format);
        }
    }

    public void setCodeSurface(Surface mCodeSurface) {
        this.mCodeSurface = mCodeSurface;
    }

    public boolean setFaceDataInfo(int width, int height, int format) throws IllegalAccessException {
        if (mFaceSurface != null) {
            throw new IllegalAccessException(StringDecoder.decode(9057));
        }
        synchronized (mLock) {
            // Same as setCodeDataInfo but with stream id 2, guarded by the face surface.
            return setNativeDataInfo(mNdkCamera, 2, width, height, format);
        }
    }

    public void setFaceSurface(Surface mFaceSurface) {
        this.mFaceSurface = mFaceSurface;
    }

    public void setMeteringArea(float x, float y, float width, float height) {
        // Each value must lie in [0, 1] and is checked on its own, so x 0.8 with width 0.5 passes
        // even though the area extends past 1; out-of-range input is logged and ignored.
        if (x < 0 || x > 1 || y < 0 || y > 1 ||
            width < 0 || width > 1 ||
            height < 0 || height > 1) {
            BioLog.e(StringDecoder.decode(9058), StringDecoder.decode(9059));
            return;
        }
        nativeSetMeteringArea(mNdkCamera, x, y, width, height);
    }

    private final native void nativeSetMeteringArea(long ndkCamera, float x, float y, float width, float height);

    public void setOnNativeImageAvailableListener(OnNativeImageAvailableListener imageListener) {
        this.mImageListener = imageListener;
    }

    public void setPreviewSurface(Surface mPreviewSurface) {
        this.mPreviewSurface = mPreviewSurface;
    }

    public boolean setRequestImage(int did, int rotation, int width, int height) {
        synchronized (mLock) {
            // Unlike the code and face variants, the arguments map one-to-one onto the native did,
            // rotation, width and height.
            return setNativeDataInfo(mNdkCamera, did, rotation, width, height);
        }
    }

    public void setRequestIndices(int indices) {
        // Zero and negative values are logged and rejected, and a value equal to the current one
        // is not resent, so calling with 3 twice reaches native once.
        if (indices <= 0) {
            BioLog.w(StringDecoder.decode(9060), StringDecoder.decode(9061) + indices);
            return;
        }
        synchronized (mLock) {
            if (mRequestIndices != indices) {
                mRequestIndices = indices;
                BioLog.d(StringDecoder.decode(9062), StringDecoder.decode(9063) + indices);
                nativeSetRequestIndices(mNdkCamera, mRequestIndices);
            }
        }
    }

    public void setSoFun(int type, String adsp) {
        // The caller's adsp argument lands in the soHandle slot of the four-argument form, while
        // adsp and vpm both receive the same decoded default.
        String defaultValue = StringDecoder.decode(9064);
        setSoFun(type, adsp, defaultValue, defaultValue);
    }

    public void startCapture() {
        BioLog.d(StringDecoder.decode(9065), StringDecoder.decode(9066));
        if (mNdkCamera == 0) {
            return;
        }
        synchronized (mLock) {
            // All three surfaces, any of which may be null, are handed over together under mLock
            // before preview starts; surfaces set after this are not seen until the next
            // startCapture.
            setNativeSurfaces(mNdkCamera, mPreviewSurface, mFaceSurface, mCodeSurface);
        }
        nativeStartPreview(mNdkCamera, true);
    }

    public void stopCapture() {
        if (mNdkCamera == 0) {
            return;
        }
        // Sends false to the same native call that startCapture uses with true, leaving the handle
        // valid for a later restart.
        nativeStartPreview(mNdkCamera, false);
    }

    private final native void nativeDumpImage(long ndkCamera);

    private final native String nativeGetSupportedImageFormat(long ndkCamera, int did);

    private final native void nativeRelease(long ndkCamera);

    private final native void nativeSetRequestIndices(long ndkCamera, int request);

    private final native void nativeSetSoFun(long ndkCamera, int type, String soHandle, String adsp, String vpm);

    private final native long nativeSetup(Object camera_this, int CameraId);

    public void setSoFun(int type, String soHandle, String adsp, String vpm) {
        nativeSetSoFun(mNdkCamera, type, soHandle, adsp, vpm);
    }
    private final native void nativeStartPreview(long ndkCamera, boolean start);

    private final native boolean setNativeDataInfo(long ndkCamera, int did, int rotation, int width, int height);

    private final native void setNativeSurfaces(long ndkCamera, Object preview, Object face, Object code);

    /**
     * Used both as a size descriptor from strToSize, with native_image 0, and as the payload of a
     * native image event carrying a native image handle.
     */
    public static class AImage {
        public int width;
        public int height;
        public int format;
        public long native_image;
        public AImage(int width, int height, int format, long native_image) {
            this.width = width;
            this.height = height;
            this.format = format;
            this.native_image = native_image;
        }
    }

    public interface StateCallback {

        public static final int ERROR_CAMERA_DEVICE            = 0;

        public static final int ERROR_CAMERA_DISABLED          = 0;

        public static final int ERROR_CAMERA_IN_USE            = 0;

        public static final int ERROR_CAMERA_SERVICE           = 0;

        public static final int ERROR_MAX_CAMERAS_IN_USE       = 0;

        // Registers this interface's strings when the interface is initialized
        boolean STRINGS_READY = initStrings();

        static boolean initStrings() {
            StringDecoder.register(StateCallback.class, 176);
            return true;
        }

        void onDisconnected();

        void onError(int error);

    }
    /**
     * onNativeImageAvailable runs on the EventHandler's thread, while onNativeFrameAvailable and
     * onNativeCameraError run on whichever thread native code calls from.
     */
    public interface OnNativeImageAvailableListener {
        void onNativeFrameAvailable(ByteBuffer yuvBuffer, ByteBuffer rgbBuffer, int did, int rotation);

        void onNativeImageAvailable(AImage aImage);

        void onNativeCameraError(String s);

    }
}
