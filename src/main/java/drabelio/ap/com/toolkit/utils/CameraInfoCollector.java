/*
 * The device's cameras: how many, and each one's facing and sensor orientation.
 */
package drabelio.ap.com.toolkit.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.HashMap;
import java.util.Map;

public final class CameraInfoCollector {
    private final Context context;

    public CameraInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * The keys are cameraCount plus camera<id>Facing and camera<id>Orientation for each camera,
     * all as text; a back camera "0" at 90 degrees gives camera0Facing "1" and camera0Orientation
     * "90", since LENS_FACING_BACK is 1.
     */
    public Map<String, String> collectCameraInfo() {
        Map<String, String> info = new HashMap<>();
        CameraManager manager = context.getSystemService(CameraManager.class);
        // Without a camera service, only cameraCount "0" is returned.
        if (manager == null) {
            info.put("cameraCount", "0");
            return info;
        }
        try {
            String[] ids = manager.getCameraIdList();
            info.put("cameraCount", String.valueOf(ids.length));
            for (String id : ids) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // A characteristic the camera doesn't report becomes the text "null".
                info.put("camera" + id + "Facing", String.valueOf(characteristics.get(CameraCharacteristics.LENS_FACING)));
                info.put("camera" + id + "Orientation",
                        String.valueOf(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)));
            }
        } catch (CameraAccessException | RuntimeException e) {
            // A failure resets only cameraCount to "0"; keys already added for earlier cameras
            // stay in the map.
            info.put("cameraCount", "0");
        }
        return info;
    }
}
