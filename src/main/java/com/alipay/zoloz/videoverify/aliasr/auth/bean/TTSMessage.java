/*
 * A command to the speech synthesis WebSocket service: start (format, voice and rates), run (the
 * text) or stop, as JSON.
 */
package com.alipay.zoloz.videoverify.aliasr.auth.bean;

public class TTSMessage {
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
        public String voice;
        public String text;
        public int sample_rate;
        public int volume;
        public int speech_rate;
        public int pitch_rate;
        public boolean enable_subtitle;
    }
}
