/*
 * Handles the event and tracking upload calls by writing their fields to Android's Log at info
 * level instead of sending them, and every upload method reports success. uploadMdap writes two
 * lines: one with up to three extra arguments, then a second through onBaseMdap with all the
 * fields.
 */
package com.alipay.alipaysecuritysdk.api.legacy.service.impl;

import android.util.Log;

import com.alipay.alipaysecuritysdk.api.legacy.service.MdapService;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.Map;

/**
 * @description 基线埋点服务，默认实现仅打印埋点信息
 */
public class BaseMdapServiceImpl implements MdapService {

    private static void onBaseMdap(String appId, String pageName, String bizType, String actionType, Map<String,String> argMap,String ... arguments) {
        String args = StringDecoder.decode(15738) + appId + StringDecoder.decode(15739) + pageName + StringDecoder.decode(15740) + bizType
            + StringDecoder.decode(15741) + actionType + StringDecoder.decode(15742) + argMap+ StringDecoder.decode(15743) + Arrays.toString(arguments);
        Log.i(StringDecoder.decode(15744), args);
    }
    
    @Override
    public <T> boolean uploadEvent(String pageName, String actionType, int level, Map<String, T> argMap) {
        String separator = StringDecoder.decode(15747);
        // The map is rendered through its toString, and the level and the map are each preceded by
        // the same separator.
        String args = StringDecoder.decode(15745) + pageName + StringDecoder.decode(15746) + actionType + separator + level + separator + argMap;
        Log.i(StringDecoder.decode(15748), args);
        return true;
    }

    @Override
    public boolean uploadMdap(String appId, String pageName, String bizType, String actionType, Map<String,String> argMap,String ... arguments) {
        StringBuffer valueArgs = new StringBuffer();
        String separator = StringDecoder.decode(15749);
        // Only the first three extra arguments are appended, each preceded by the separator;
        // ("x","y","z","w") gives separator x separator y separator z. A null or empty array adds
        // nothing.
        if(arguments != null && arguments.length > 0 ) {
            valueArgs.append(separator);
            valueArgs.append(arguments[0]);
        }
        if(arguments != null && arguments.length > 1 ) {
            valueArgs.append(separator);
            valueArgs.append(arguments[1]);
        }
        if(arguments != null && arguments.length > 2 ) {
            valueArgs.append(separator);
            valueArgs.append(arguments[2]);
        }
        String args = StringDecoder.decode(15750) + pageName + StringDecoder.decode(15751) + actionType + StringDecoder.decode(15752) + valueArgs.toString();
        Log.i(StringDecoder.decode(15753), args);
        // Logs the full field set as a second line after the shorter summary.
        onBaseMdap(appId, pageName, bizType, actionType, argMap, arguments);
        return true;
    }

}
