/*
 * Singleton entry point that caches the front-facing, non-LEGACY camera ids from NDKCameraUtil,
 * finds ids by lens facing, opens SmileCamera instances and picks a preview size from candidate
 * sizes. The camera list is a static field filled only by the first successful getInstance, and
 * getCameraID searches only that list.
 */
package com.alipay.zoloz.hardware.camera2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.alipay.zoloz.hardware.log.Log;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@TargetApi(24)
public class SmileCameraKit {
    /**
     * Empty until getInstance succeeds; getCameraList and getCameraID read it.
     */
    private static ArrayList<String> mCameraList = new ArrayList<>();

    private static Map<String, Integer> mSupportedMap;

    private SmileCameraSizeComparator sizeComparator = new SmileCameraSizeComparator();
    private ArrayList<CameraStatusCallback> mCallbackList = new ArrayList<>();
    private Context mContext;
    private SmileCameraKit(Context context) {
        mContext = context;
    }

    private static SmileCameraKit sInstance = null;

    /**
     * Width divided by height must be within 0.03 of rate: 1280x720 gives 1.7778 and matches 1.78,
     * while 640x480 gives 1.3333 and does not.
     */
    private boolean equalRate(SmileCamera.AImage size, float rate){
        float r= (float)(size.width)/(float)(size.height);
        if (Math.abs(r-rate)<=0.03)
        {
            return true;
        }
        else{
            return false;
        }
    }
    public static CameraCharacteristics getCameraCharacteristicsForCameraId(Context context, String cameraId) {
        try {
            // Returns null for a null context, or when CameraManager throws CameraAccessException.
            return context != null ? ((CameraManager) context.getSystemService(StringDecoder.decode(25335))).getCameraCharacteristics(cameraId) : null;
        } catch (CameraAccessException e) {
            return null;
        }
    }


    private String getCameraID(int CameraId) {
        final CameraManager cameraManager = (CameraManager) mContext.getSystemService(StringDecoder.decode(25336));
        // Decoded fallback, returned when no cached id has the requested facing or when the lookup
        // throws.
        String silentCameraId = StringDecoder.decode(25337);
        try {
            // Only cached ids are searched, and all of them face front, so a back-facing search
            // ends with the fallback.
            for (String cameraID : mCameraList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraID);
                Integer location = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (location != null && location == CameraId) {
                    silentCameraId = cameraID;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return silentCameraId;
    }

    public static SmileCameraKit getInstance(Context context) throws IllegalAccessException {
        // The list is fetched only while no instance exists. If it is empty, the exception leaves
        // sInstance null so a later call retries, and the context from the first successful call
        // is kept for all later calls.
        if (sInstance == null) {
            mCameraList = NDKCameraUtil.getSupportCameraList(context);
            if (mCameraList.size() == 0) {
                throw new IllegalAccessException();
            }
            sInstance = new SmileCameraKit(context);
        }
        return sInstance;
    }

    public String getBackCameraID() {
        return getCameraID(CameraCharacteristics.LENS_FACING_BACK);
    }

    public String[] getCameraList() {
        String[] cameraIds = new String[mCameraList.size()];
        return mCameraList.toArray(cameraIds);
    }

    public String getFrontCameraID() {
        return getCameraID(CameraCharacteristics.LENS_FACING_FRONT);
    }

    public SmileCamera.AImage getPropPreviewSizeWithServerConfig(List<SmileCamera.AImage> sizeList, float propRate, int minHeight) {
        if (sizeList == null) {
            return null;
        }
        // Sorts the caller's list in place by width only; Collections.sort is stable, so equal
        // widths keep their relative order.
        Collections.sort(sizeList, sizeComparator);
        int index = -1;

        Map<String, String> sizeSupportMap = new HashMap<>();
        int i = 0;
        int minIndex = -1;
        Iterator<SmileCamera.AImage> it = sizeList.iterator();
        while (it.hasNext()) {
            SmileCamera.AImage s = it.next();
            int width = s.width;
            int height = s.height;
            sizeSupportMap.put(StringDecoder.decode(25339) + i, width + StringDecoder.decode(25338) + height);
            // minIndex starts at -1 and counts sizes below minHeight, so it ends as that count
            // minus one; index takes the first, narrowest size at or above minHeight whose ratio
            // matches.
            if (s.height < minHeight) {
                minIndex++;
            } else {
                boolean isEqual = this.equalRate(s, propRate);
                if (isEqual) {
                    Log.i(StringDecoder.decode(25340) + s.width + StringDecoder.decode(25341) + s.height);
                    if (index < 0) {
                        index = i;
                    }
                }
            }
            i++;
        }
        // Without a match, the method falls back to the below-minimum count minus one, or to the
        // widest size if none was below. With 640x480, 1280x720 and 1920x1080 and minHeight 720,
        // rate 1.78 picks 1280x720 and rate 1.0 picks 640x480. An empty list leaves index -1, and
        // get throws IndexOutOfBoundsException.
        if (index < 0) {
            if (minIndex >= 0) {
                index = minIndex;
            } else {
                index = sizeList.size() - 1;
            }
        }
        String ss = sizeList.get(index).width + StringDecoder.decode(25338) + sizeList.get(index).height;
        sizeSupportMap.put(StringDecoder.decode(25342), ss);
        return sizeList.get(index);
    }

    public void registerCameraStatusCallback(CameraStatusCallback callback) {
    }

    public SmileCamera open(String cameraId, SmileCamera.StateCallback stateCallback, Handler handler) {
        // The SmileCamera constructor creates the native camera directly, and the id is not
        // checked against the cached list.
        SmileCamera camera = new SmileCamera(cameraId, stateCallback, handler);
        return camera;
    }

    public void unregisterCameraStatusCallback(CameraStatusCallback callback) {
    }

    private class SmileCameraSizeComparator implements Comparator<SmileCamera.AImage> {
        @Override
        public int compare(SmileCamera.AImage lhs, SmileCamera.AImage rhs) {
            // Orders by width alone and ignores height, so 1280x720 and 1280x960 compare equal.
            if (lhs.width == rhs.width) {
                return 0;
            }
            if (lhs.width > rhs.width) {
                return 1;
            }
            return -1;
        }
    }


    public interface CameraStatusCallback {
        public abstract void onCameraAvailable(String str, long j);

        public abstract void onCameraUnavailable(String str, long j);
    }
}
