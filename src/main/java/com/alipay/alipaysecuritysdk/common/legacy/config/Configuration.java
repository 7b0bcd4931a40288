/*
 * Where and how the SDK reaches its server for one app: region, gateway, environment, the headers
 * sent along, whether a umid token is needed, and the secret that encrypts requests. The region's
 * own gateways are not part of the project, so a configuration by region carries no gateway until
 * one is set.
 */
package com.alipay.alipaysecuritysdk.common.legacy.config;

import java.util.HashMap;
import java.util.Map;

public class Configuration {
    public Locale locale = Locale.China;
    public String gateway;
    public int envMode;
    public boolean needUmid;
    public String secret;
    public Map<String, String> headers = new HashMap<>();

    public static Configuration createConfiguration(String gateway, int envMode) {
        Configuration configuration = new Configuration();
        configuration.gateway = gateway;
        configuration.envMode = envMode;
        return configuration;
    }

    public static Configuration createConfiguration(String gateway, int envMode, Map<String, String> headers,
            boolean needUmid, String secret) {
        Configuration configuration = createConfiguration(gateway, envMode);
        if (headers != null) {
            configuration.headers.putAll(headers);
        }
        configuration.needUmid = needUmid;
        configuration.secret = secret;
        return configuration;
    }

    public static Configuration getConfiguration(Locale locale, int envMode) {
        Configuration configuration = createConfiguration(null, envMode);
        configuration.locale = locale;
        return configuration;
    }
}
