/*
 * Checks that ConfigServiceImpl notifies a key's listener only when refreshConfig brings a changed
 * value for that key. Refreshes are tagged with a decoded source name. A refresh under another
 * name with an empty map leaves the stored values and listeners untouched.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.config;

import static org.junit.Assert.assertEquals;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ConfigServiceImplTest {
    @Test
    public void listenersHearChangedKeysOnly() {
        ConfigServiceImpl service = new ConfigServiceImpl();
        List<String> heard = new ArrayList<>();
        service.addConfigChangeListener("a", (key, value) -> heard.add(key + "=" + value));
        service.addConfigChangeListener("b", (key, value) -> heard.add(key + "=" + value));
        Map<String, String> first = new HashMap<>();
        first.put("a", "1");
        first.put("b", "1");
        service.refreshConfig(first, StringDecoder.decode(11725));
        Map<String, String> second = new HashMap<>(first);
        second.put("b", "2");
        // Only b differs between the two maps, so only b's listener fires again. The calls heard
        // are a=1 once, then b=1 and b=2.
        service.refreshConfig(second, StringDecoder.decode(11725));
        service.refreshConfig(new HashMap<>(), "other service");
        assertEquals("2", service.getConfig("b"));
        // Comparing a sorted copy removes any dependence on the order in which listeners are
        // called.
        assertEquals(List.of("a=1", "b=1", "b=2"), sorted(heard));
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts the strings by their natural order.
        copy.sort(null);
        return copy;
    }
}
