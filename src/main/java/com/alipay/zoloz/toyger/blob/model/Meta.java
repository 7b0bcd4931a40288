/*
 * What a verification result is, with extra information for the server.
 */
package com.alipay.zoloz.toyger.blob.model;

import java.util.HashMap;

public class Meta {
    public String type;
    public HashMap<String, String> extInfo;
}
