/*
 * An event of the speech recognition WebSocket service: its name and status text, and the
 * recognised sentence with its index and words.
 */
package com.alipay.zoloz.videoverify.aliasr.auth.bean;

import java.util.List;

public class ASRResult {
    public Header header;
    public Payload payload;

    public static class Header {
        public String name;
        public String status_text;
    }

    public static class Payload {
        public String result;
        public int index;
        public List<Object> words;
    }
}
