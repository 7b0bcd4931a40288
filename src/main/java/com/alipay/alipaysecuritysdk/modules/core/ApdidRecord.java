/*
 * What the SDK keeps of an app's device token, by slot: first the apdid, second the token, third
 * the server time of the last answer, fourth the signature of the request's params, fifth the tid
 * and sixth the utdid.
 */
package com.alipay.alipaysecuritysdk.modules.core;

public class ApdidRecord {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public String fifth;
    public String sixth;

    public ApdidRecord() {
    }

    public ApdidRecord(String first, String second, String third, String fourth, String fifth, String sixth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
