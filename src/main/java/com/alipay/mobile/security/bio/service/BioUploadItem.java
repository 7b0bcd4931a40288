/*
 * An encrypted verification result for the server.
 */
package com.alipay.mobile.security.bio.service;

public class BioUploadItem {
    public byte[] content;
    public byte[] contentSig;
    public String bisToken;
    public boolean isNeedSendResponse;
}
