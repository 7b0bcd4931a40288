/*
 * React Native stand-in: keeps the factory that the app installs and builds networking clients
 * from it, or a plain client with the React cookie jar when none is installed.
 */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    private static OkHttpClientFactory factory;

    private OkHttpClientProvider() {
    }

    public static void setOkHttpClientFactory(OkHttpClientFactory okHttpClientFactory) {
        factory = okHttpClientFactory;
    }

    public static OkHttpClientFactory getOkHttpClientFactory() {
        return factory;
    }

    /** May give null when the installed factory does. */
    public static OkHttpClient createClient() {
        if (factory != null) {
            return factory.createClient();
        }
        return new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer()).build();
    }
}
