/*
 * React Native stand-in: what an app installs to build the clients of React Native networking.
 */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createClient();
}
