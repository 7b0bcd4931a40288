/*
 * Tests GlobalConfig's process-wide switch map, its per-app Configuration lookup, and a
 * configuration refresh through an app's RPCService. Switches are stored as strings and read back
 * as text, int, boolean, or a field of a JSON switch. The typed readers fall back to the caller's
 * default when the key is missing or its value does not parse. The refresh test registers
 * ConfigRpc for an app, listens on ConfigManager, and waits for the listener before it reads the
 * switch that the fake answer carried.
 */
package com.alipay.alipaysecuritysdk.common.legacy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.legacy.service.RPCService;
import com.alipay.alipaysecuritysdk.api.legacy.service.ServiceManager;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.BehaviorResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceConfigResult;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.legacy.service.model.DeviceRpcResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {
    /** An app's RPC service whose configuration answer is the switch "refreshed" = "1". */
    public static class ConfigRpc implements RPCService {
        @Override
        public void initConfigReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public DeviceConfigResult updateConfigData(DeviceConfigRequest request) {
            DeviceConfigResult result = new DeviceConfigResult();
            result.resultData = Collections.singletonMap("refreshed", "1");
            return result;
        }

        @Override
        public DeviceConfigResult updateSecInfoData(DeviceConfigRequest request) {
            return null;
        }

        @Override
        public void initDataReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public DeviceRpcResponse updateStaticData(DeviceRpcRequest request) {
            return null;
        }

        @Override
        public void initBehaviorReportService(Context context, String clientId, Map<String, String> extendInfo) {
        }

        @Override
        public BehaviorResult uploadBehaviorData(BehaviorRequest request) {
            return null;
        }
    }

    @Test
    public void switchesOfEachTypeWithDefaults() {
        Map<String, String> switches = new HashMap<>();
        switches.put("int", "12");
        switches.put("bool", "1");
        switches.put("text", "abc");
        switches.put("json", "{\"level\":3}");
        // Sets the switch map for the whole process, so later tests see these values unless they
        // set their own.
        GlobalConfig.setGlobalSwitches(switches);
        assertEquals("abc", GlobalConfig.getGlobalSwitch("text"));
        // A missing key read as text gives "0", not null and not a caller default.
        assertEquals("0", GlobalConfig.getGlobalSwitch("missing"));
        assertEquals(12, GlobalConfig.getGlobalSwitchInt("int", 7));
        // The int reader falls back to its default of 7 both for text that is not a number, such
        // as "abc", and for a missing key.
        assertEquals(7, GlobalConfig.getGlobalSwitchInt("text", 7));
        assertEquals(7, GlobalConfig.getGlobalSwitchInt("missing", 7));
        // "1" reads as true. "abc" reads as false even with a default of true, so the default is
        // used only when the key is missing.
        assertTrue(GlobalConfig.getGlobalSwitchBoolean("bool", false));
        assertFalse(GlobalConfig.getGlobalSwitchBoolean("text", true));
        assertTrue(GlobalConfig.getGlobalSwitchBoolean("missing", true));
        // The three-argument form parses the switch as JSON and reads one field: {"level":3} gives
        // 3, an absent field gives the default 0, and a value that is not JSON, such as "abc",
        // also gives 0.
        assertEquals(Integer.valueOf(3), GlobalConfig.getGlobalSwitch("json", "level", 0));
        assertEquals(Integer.valueOf(0), GlobalConfig.getGlobalSwitch("json", "other", 0));
        assertEquals(Integer.valueOf(0), GlobalConfig.getGlobalSwitch("text", "level", 0));
    }

    @Test
    public void configurationsByAppName() {
        // The arguments are a gateway, an int, a headers map, a flag and a string; only the
        // gateway and the headers are read back here.
        Configuration configuration = Configuration.createConfiguration("https://gw", 1,
                Collections.singletonMap("tenant", "t1"), true, "secret");
        GlobalConfig.setConfiguration("app", configuration);
        assertSame(configuration, GlobalConfig.getConfiguration("app"));
        assertEquals("t1", configuration.headers.get("tenant"));
        // An app with no stored configuration still gets one, with a null gateway, and the same
        // object comes back on the next call.
        Configuration other = GlobalConfig.getConfiguration("other-app");
        assertNotNull(other);
        assertNull(other.gateway);
        assertSame(other, GlobalConfig.getConfiguration("other-app"));
        // A configuration built from a locale and an int keeps the locale it was given.
        assertEquals(Locale.FinTech, Configuration.getConfiguration(Locale.FinTech, 2).locale);
    }

    @Test
    public void refreshThroughTheAppsRpcServiceInstallsSwitchesAndTellsListeners() throws Exception {
        ServiceManager.setServiceClass("rpcApp", ServiceManager.TYPE_SERVICE_RPC, ConfigRpc.class.getName());
        CountDownLatch updated = new CountDownLatch(1);
        // The listener is added before the refresh starts, and the test waits on the latch, which
        // the listener counts down once when the update is reported.
        ConfigManager.getInstance().addConfigUpdatedListener(updated::countDown);
        ConfigManager.refreshConfigDataFromRpc(RuntimeEnvironment.getApplication(), "rpcApp", true);
        // Waits up to five seconds; the switch is read only after the listener has fired.
        assertTrue(updated.await(5, TimeUnit.SECONDS));
        assertEquals("1", GlobalConfig.getGlobalSwitch("refreshed"));
    }
}
