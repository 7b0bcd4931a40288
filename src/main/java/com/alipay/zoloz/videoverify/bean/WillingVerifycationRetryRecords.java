/*
 * Holds the outcome of a willingness check across attempts: a final result string and an ordered
 * list of per-attempt records, each with the user's input, a status and an attempt number. The
 * constants start null and are filled by the static initializer, and finalResult starts from a
 * decoded default.
 */
package com.alipay.zoloz.videoverify.bean;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class WillingVerifycationRetryRecords {
    public static final String RESULT_SUCCESS = null;
    public static final String RESULT_FAIL = null;

    public static final String STATUS_SUCCESS = null;
    public static final String STATUS_WRONG_ANSWER = null;
    public static final String STATUS_FAIL = null;
    public static final String STATUS_NO_RESPONSE = null;

    public String finalResult = StringDecoder.decode(11358);
    public List<RetryRecord> retryRecords = new ArrayList<>();

    static {
        // fills the class's static string fields
        StringDecoder.initFields(WillingVerifycationRetryRecords.class, 276);
    }

    public static class RetryRecord{
        public String userInput;
        public String status;
        public int attemptNumber;
    }
}
