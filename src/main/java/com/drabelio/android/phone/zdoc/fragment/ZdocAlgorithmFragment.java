/*
 * Scans one page of a document: it shows the camera's preview with the scan's hint, and on the
 * first frame runs its collection tasks (the camera-parameter sweep saves a frame per group); when
 * they are done, the saved frames are sealed for the server and uploaded through the bio
 * framework, and the screen hears the answer; a screen that is gone uploads nothing and hears
 * nothing.
 */
package com.drabelio.android.phone.zdoc.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.Tools;
import com.alipay.mobile.security.faceauth.circle.protocol.DeviceSetting;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.hardware.camera.CameraData;
import com.alipay.zoloz.hardware.camera.ICameraCallback;
import com.alipay.zoloz.hardware.camera.ICameraInterface;
import com.alipay.zoloz.hardware.camera.impl.Camera1Impl;
import com.alipay.zoloz.hardware.camera.widget.CameraSurfaceView;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.alipay.zoloz.toyger.upload.UploadContent;
import com.drabelio.android.phone.zdoc.activities.FalconCardNativeActivityNew;
import com.drabelio.android.phone.zdoc.bean.PreviewData;
import com.drabelio.android.phone.zdoc.module.DocModule;
import com.drabelio.android.phone.zdoc.module.DocRemoteConfig;
import com.drabelio.android.phone.zdoc.scan.ZdocResources;
import com.drabelio.android.phone.zdoc.service.ZdocRecordService;
import com.drabelio.android.phone.zdoc.task.CollectBlobInfoTask;
import com.drabelio.android.phone.zdoc.task.CollectCameraFrameTask;
import com.drabelio.builder.upload.UploadEncryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class ZdocAlgorithmFragment extends Fragment implements ICameraCallback {
    static final String BLOB_TYPE = "doc";

    private final List<CollectBlobInfoTask> collectTasks = new ArrayList<>();
    private final List<BlobElem> frames = new CopyOnWriteArrayList<>();
    private final HashMap<String, String> extInfo = new HashMap<>();
    private DocRemoteConfig remoteConfig;
    private int currentPageNumberIndex;
    private volatile PreviewData previewData;
    private ICameraInterface cameraInterface;
    private CountDownLatch countDownLatch = new CountDownLatch(0);
    private boolean collecting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectTasks.add(new CollectCameraFrameTask());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String cfg = screen().getBioAppDescription().getCfg();
        DocRemoteConfig config = cfg == null ? null : JSON.parseObject(cfg, DocRemoteConfig.class);
        remoteConfig = config == null ? new DocRemoteConfig() : config;
        if (remoteConfig.getModules().isEmpty()) {
            DocModule page = new DocModule();
            page.coll = new DocModule.Coll();
            remoteConfig.getModules().add(page);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(new CameraSurfaceView(getActivity()));
        TextView hint = new TextView(getActivity());
        hint.setText(ZdocResources.string.zdoc_auto_scanning());
        hint.setTextColor(ZdocResources.color.zdoc_scan_frame_tips_color());
        root.addView(hint);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Camera1Impl camera = new Camera1Impl(getActivity());
        DeviceSetting setting = new DeviceSetting();
        camera.initCamera(setting);
        camera.openCamera(setting);
        camera.setCallback(this);
        cameraInterface = camera;
        camera.startCamera();
    }

    /** The camera made at resume is released here whole, its worker thread too. */
    @Override
    public void onPause() {
        super.onPause();
        if (cameraInterface != null) {
            cameraInterface.releaseCamera();
        }
    }

    private FalconCardNativeActivityNew screen() {
        return (FalconCardNativeActivityNew) getActivity();
    }

    @Override
    public void onPreviewFrame(CameraData data) {
        PreviewData preview = new PreviewData();
        preview.rgbData = data.getColorData();
        preview.width = data.getPreviewWidth();
        preview.height = data.getPreviewHeight();
        previewData = preview;
        if (!collecting) {
            collecting = true;
            startCollect();
        }
    }

    @Override
    public void onError(int code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        record("cameraError", map);
    }

    private void startCollect() {
        countDownLatch = new CountDownLatch(collectTasks.size());
        for (CollectBlobInfoTask task : collectTasks) {
            task.collect(this);
        }
        Tools.runOnIOThread(() -> {
            try {
                countDownLatch.await();
                upload();
            } catch (InterruptedException e) {
                BioLog.e(e);
            }
        });
    }

    public int getCurrentPageNumberIndex() {
        return currentPageNumberIndex;
    }

    public DocRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public CountDownLatch getCountDownLatch() {
        return countDownLatch;
    }

    public ICameraInterface getCameraInterface() {
        return cameraInterface;
    }

    public void resetCameraParams() {
        ICameraInterface camera = getCameraInterface();
        if (camera != null) {
            camera.resetParams();
        }
    }

    /** Keeps the current frame for the upload, as taken under the given camera parameters. */
    public void saveCameraFrame(String cameraType, float weight) {
        PreviewData preview = previewData;
        if (preview == null) {
            return;
        }
        BlobElem frame = new BlobElem();
        frame.type = BLOB_TYPE;
        frame.subType = cameraType;
        frame.content = preview.deepClone().rgbData.array();
        frames.add(frame);
        extInfo.put(cameraType + ".weight", String.valueOf(weight));
    }

    public void record(String event, HashMap<String, String> values) {
        BioServiceManager manager = BioServiceManager.getCurrentInstance();
        ZdocRecordService service = manager == null ? null : manager.getBioService(ZdocRecordService.class);
        if (service != null) {
            service.write(event, values);
        }
    }

    /** Whether the screen is gone (the user left). */
    private static boolean gone(FalconCardNativeActivityNew screen) {
        return screen == null || screen.isFinishing();
    }

    private void upload() {
        FalconCardNativeActivityNew screen = screen();
        if (gone(screen)) {
            return;
        }
        Meta meta = new Meta();
        meta.type = BLOB_TYPE;
        meta.extInfo = new HashMap<>(extInfo);
        UploadEncryptor encryptor = new UploadEncryptor(ConfigCenter.getInstance().getRSAPublicKey());
        byte[] sealed = encryptor.encrypt(frames.toArray(new BlobElem[0]), meta);
        UploadContent content = new UploadContent(sealed, encryptor.getKey(), encryptor.isUTF8());
        BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class).upload(content,
                screen.getBioAppDescription().getBistoken(), result -> {
                    if (!gone(screen)) {
                        screen.runOnUiThread(() -> {
                            if (!gone(screen)) {
                                screen.onScanUploaded(result);
                            }
                        });
                    }
                    return false;
                });
    }
}
