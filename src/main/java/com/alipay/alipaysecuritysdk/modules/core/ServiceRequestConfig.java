/*
 * The gateway that a service created by RpcClient calls: its URL and the headers sent with every
 * call.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.List;

import org.apache.http.Header;

public class ServiceRequestConfig {
    public String url;
    public List<Header> headers;
}
