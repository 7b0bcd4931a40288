/*
 * One piece of a verification result for the server: its type, sub-type and bytes.
 */
package com.alipay.zoloz.toyger.blob.model;

public class BlobElem {
    public String type;
    public String subType;
    public byte[] content;
}
