/*
 * A screen's ending for its caller: the sub-code and message.
 */
package com.alipay.mobile.security.bio.workspace;

public class BioFragmentResponse {
    public String subCode;
    public String subMsg;
}
