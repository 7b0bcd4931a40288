/*
 * A command to the speech recognition WebSocket service: start (audio format and rate) or stop, as
 * JSON.
 */
package com.alipay.zoloz.videoverify.aliasr.auth.bean;

public class ASRMessage {
    public Header header;
    public Payload payload;

    public static class Header {
        public String appkey;
        public String namespace;
        public String name;
        public String task_id;
        public String message_id;
    }

    public static class Payload {
        public String format;
        public int sample_rate;
        public boolean disfluency;
    }
}
