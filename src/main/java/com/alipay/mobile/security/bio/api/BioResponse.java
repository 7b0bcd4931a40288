/*
 * The result of a verification for its caller.
 */
package com.alipay.mobile.security.bio.api;

import java.util.Map;

/**
 * The outcome of one verification as BioFragmentContainer builds it, or parses it from broadcast
 * JSON, before passing it to the caller's callback. Every field is a plain holder with no checks,
 * so any field stays null or zero until it is set.
 */
public class BioResponse {
    /**
     * These two are public fields, not properties. The container also copies subMsg into
     * resultMessage.
     */
    public String subCode;
    public String subMsg;
    private boolean success;
    /**
     * Set to the description's bistoken just before delivery, the same token the callback is keyed
     * under.
     */
    private String token;
    private String resultMessage;
    /**
     * This is the screen's code. BioFragmentContainer uses 1000 for success and 500 for a system
     * error, and sets success from it.
     */
    private int result;
    private String tag;
    private Map<String, String> ext;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        // The map is kept as given, so later changes by the caller show through.
        this.ext = ext;
    }
}
