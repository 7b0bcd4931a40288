/*
 * Tests how DynamicModel.jsonObject2DynamicModel binds a JSON object's string fields to a model.
 * It returns null for an empty object, or for one that lacks the key read from
 * StringDecoder.decode(17696); in the full case that key is set to "1".
 */
package com.alipay.alipaysecuritysdk.common.legacy.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import hienvt.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicModelTest {
    @Test
    public void fullKeyJsonBindsTheFields() {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(17696), "1");
        // Numbers arrive as strings: "3" and "5" are read as cmd 3 and interval 5.
        json.put("dynamicCmd", "3");
        json.put("dynamicInterval", "5");
        json.put("dynamicConfig", "cfg");
        json.put("aDynamicSwi", "1");
        DynamicModel model = DynamicModel.jsonObject2DynamicModel(json);
        assertEquals(3, model.getCmd());
        assertEquals(5, model.getInterval());
        // No expiry field is given, so expire is -1. The flags below show which switches the given
        // fields turn on, and that dynUpload stays off.
        assertEquals(-1, model.getExpire());
        assertTrue(model.isApdidUpload());
        assertTrue(model.isMapsUpload());
        assertTrue(model.isDynamicCheck());
        assertFalse(model.isDynUpload());
    }

    @Test
    public void emptyOrUnmarkedJsonGivesNoModel() {
        assertNull(DynamicModel.jsonObject2DynamicModel(new JSONObject()));
        JSONObject unmarked = new JSONObject();
        // A JSON holding only dynamicCmd, without the decoded key, still gives null.
        unmarked.put("dynamicCmd", "3");
        assertNull(DynamicModel.jsonObject2DynamicModel(unmarked));
    }
}
