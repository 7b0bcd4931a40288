/*
 * The server's answer to an upload: its product code and its sub-code and message.
 */
package com.alipay.mobile.security.bio.service;

public class BioUploadResult {
    public int productRetCode;
    public String subCode;
    public String subMsg;
}
