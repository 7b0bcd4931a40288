/*
 * Checks that fastjson maps a remote configuration document onto FaceRemoteConfig: timing numbers,
 * string and boolean switches, the camera parameter string, the video size, the liveness action
 * list and the face tips. Some values are read through getters and others straight from fields, so
 * both kinds of member are covered.
 */
package com.alipay.zoloz.zface.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.face.LivenessAction;

import org.junit.Test;

public class FaceRemoteConfigTest {
    @Test
    public void remoteConfigKeepsActionsSwitchesAndCameraGroups() {
        // The second action has no orientation key, so only its name and index are checked;
        // cameraParamsTypeAndroid keeps its commas and bar as one raw string.
        String json = "{\"coll\":{\"time\":20,\"lift_phone_start_time\":3000,\"quit_button_start_time\":8000,"
                + "\"falconCollectTime\":500,\"acType\":\"ndk\",\"enableRecordVideo\":true,\"enableWillingVerify\":false,"
                + "\"cameraParamsTypeAndroid\":\"exposure,iso|focus\",\"videoWidth\":640,\"videoHeight\":480,"
                + "\"livenessActions\":[{\"name\":\"HEAD\",\"index\":0,\"orientation\":3},{\"name\":\"PHOTINUS\",\"index\":1}]},"
                + "\"faceTips\":{\"sceneText\":\"Look at the screen\"}}";
        FaceRemoteConfig config = JSON.parseObject(json, FaceRemoteConfig.class);
        Coll coll = config.getColl();
        assertEquals(20, coll.getTime());
        assertEquals(3000, coll.getLift_phone_start_time());
        assertEquals(8000, coll.getQuit_button_start_time());
        assertEquals(500, coll.getFalconCollectTime());
        assertEquals("ndk", coll.getAcType());
        assertTrue(coll.enableRecordVideo);
        assertFalse(coll.enableWillingVerify);
        assertEquals("exposure,iso|focus", coll.cameraParamsTypeAndroid);
        assertEquals(640, coll.videoWidth);
        assertEquals(2, coll.livenessActions.size());
        LivenessAction head = coll.livenessActions.get(0);
        // Action names in the JSON come back equal to the LivenessAction constants.
        assertEquals(LivenessAction.ACTION_HEAD, head.getName());
        assertEquals(3, head.getOrientation());
        assertEquals(LivenessAction.ACTION_PHOTINUS, coll.livenessActions.get(1).getName());
        assertEquals(1, coll.livenessActions.get(1).getIndex());
        assertEquals("Look at the screen", config.getFaceTips().sceneText);
    }
}
