/*
 * An event of the speech synthesis WebSocket service: its name, and the subtitles of the sentence
 * being spoken (each with its place in the text and when it ends).
 */
package com.alipay.zoloz.videoverify.aliasr.auth.bean;

import java.util.List;

public class TTSResult {
    public Header header;
    public Payload payload;

    public static class Header {
        public String name;
    }

    public static class Payload {
        public List<Subtitle> subtitles;
        public int index;
    }

    public static class Subtitle {
        public String text;
        public int begin_index;
        public long end_time;
    }
}
