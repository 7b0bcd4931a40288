/*
 * Adds the device's risk signs (root, hooking frameworks, debugging) to the pass's blob elements,
 * as the toolkit's detectors see them.
 */
package com.alipay.zoloz.zface.group.task;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;

import drabelio.ap.com.toolkit.utils.DebugDetector;
import drabelio.ap.com.toolkit.utils.FridaDetector;
import drabelio.ap.com.toolkit.utils.MagiskDetector;
import drabelio.ap.com.toolkit.utils.XposedDetector;

import java.nio.charset.StandardCharsets;

public class CollectRiskInfoTask implements CollectBlobInfoTask {
    @Override
    public void collect(ZFaceGroupPresenter presenter) {
        // Each detector's result is stored under its own key in one JSON object. A failure in any
        // detector skips the whole element rather than adding a partial one.
        try {
            JSONObject risk = new JSONObject();
            risk.put("magisk", MagiskDetector.detectAllMagiskIndicators(presenter.context));
            risk.put("xposed", XposedDetector.checkXposedEnvironment());
            risk.put("frida", FridaDetector.detectFrida());
            risk.put("debug", DebugDetector.detectAllDebugFlags(presenter.context));
            BlobElem elem = new BlobElem();
            elem.type = "risk";
            elem.subType = "device";
            // The element's content is the JSON text as UTF-8 bytes, tagged as type "risk" and
            // subtype "device".
            elem.content = risk.toJSONString().getBytes(StandardCharsets.UTF_8);
            presenter.otherBlobElem.add(elem);
        } catch (RuntimeException e) {
            BioLog.e(e);
        } finally {
            // This counts down in finally, so the presenter waiting on the latch is released even
            // when a detector throws.
            presenter.countDownLatch.countDown();
        }
    }
}
