/*
 * Streams text to a speech service over a WebSocket and plays the returned 16 kHz mono 16-bit PCM
 * through an AudioTrack, reporting progress to an UtteranceProgressListener. speek resets the
 * track and builds a client; onOpen sends a start request, and server JSON messages are parsed in
 * order on mHander's thread. The start acknowledgement sends the text and a stop request, subtitle
 * events schedule onRangeStart calls, and the completion event posts onDone and closes the socket.
 * Binary frames are written to the track on a separate audio thread. isSpeaking, isSocketStarted
 * and the subtitle counters are shared across the socket callbacks and both threads, and the
 * listener must be set before speek.
 */
package com.alipay.zoloz.videoverify.aliasr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.UtteranceProgressListener;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.utils.AppUtils;
import com.alipay.zoloz.videoverify.aliasr.auth.bean.TTSMessage;
import com.alipay.zoloz.videoverify.aliasr.auth.bean.TTSResult;
import com.alipay.zoloz.videoverify.videobox.TTSPlayer;
import com.alipay.zoloz.videoverify.videobox.VideoBox;

import dev.gustavoavila.websocketclient.WebSocketClient;

import hienvt.StringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TTSWS implements TTSPlayer.ITTS {
    private static final String TAG = null;
    protected static final int TIMEOUT = 0;
    private String appkey_zh = StringDecoder.decode(3932);
    private String appkey_en = StringDecoder.decode(3933);
    private String voice_zh = StringDecoder.decode(3934);
    private String voice_en = StringDecoder.decode(3935);
    private String voice;
    private String appkey;
    private String accessToken;
    /**
     * Both url and accessToken start from the same decoded value; setAccessToken replaces only the
     * token, which is appended to url when the client is built.
     */
    String url = accessToken = StringDecoder.decode(3936);


    WebSocketClient wsc;
    private TTSPlayer.ITTSPlayerCakkback callback;
    /**
     * Set true only when the server acknowledges the start request; it decides whether onException
     * cancels pending work and whether an error event is reported.
     */
    private boolean isSocketStarted = false;
    private UtteranceProgressListener utteranceProgressListener;

    /**
     * Time of the start acknowledgement, used as the zero point for subtitle end_time values.
     */
    private long subtitleStartMill = 0;
    /**
     * Highest subtitle begin_index handled so far in the current session.
     */
    private int subtitleIndex = 0;
    /**
     * Position in the text where the next subtitle search begins.
     */
    private int textIndex = 0;
    private Locale locale;
    /**
     * Set by the audio thread when it writes, and cleared by speek, stop, shutdown and the
     * completion event; the write loop checks it between chunks.
     */
    private boolean isSpeaking = false;
    private HandlerThread mHanderThread = new HandlerThread(StringDecoder.decode(3937));

    private Handler mHander;
    private String task_id;
    private AudioTrack audioTrack;
    private Handler audioHander;
    private HandlerThread audioHanderThread;
    /**
     * Minimum track buffer size, also used as the chunk size when writing audio.
     */
    private int audioBufferSize;

    static {
        StringDecoder.init(TTSWS.class, 315);
    }

    /**
     * Both handler threads are started here and run until shutdown; appkey and voice are fixed
     * here by the locale's prefix.
     */
    public TTSWS(Context ctx) {
        mHanderThread.start();
        mHander = new Handler(mHanderThread.getLooper());
        locale = AppUtils.getHummerLocale(ctx);

        BioLog.e(StringDecoder.decode(3939), StringDecoder.decode(3938) + locale);
        if (locale.toString().startsWith(StringDecoder.decode(3940))) {
            appkey = appkey_zh;
            voice = voice_zh;
        } else {
            appkey = appkey_en;
            voice = voice_en;
        }
        audioBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize, AudioTrack.MODE_STREAM);
        audioHanderThread = new HandlerThread(StringDecoder.decode(3941));
        audioHanderThread.start();
        audioHander = new Handler(audioHanderThread.getLooper());
    }

    /**
     * Stops any running session first, then gives the new session a fresh task id and zeroed
     * subtitle counters before connecting; speek stores the returned client in wsc.
     */
    private WebSocketClient buildWebSocketClient(String uttid, String text) throws URISyntaxException {
        BioLog.e(StringDecoder.decode(3942), StringDecoder.decode(3943));
        if (wsc != null) {
            mHander.removeCallbacksAndMessages(null);
            closeWebSocketClient();
        }
        // One task id per session, sent in the start, text and stop requests.
        task_id = UUID.randomUUID().toString().replace(StringDecoder.decode(3944), StringDecoder.decode(3945));
        subtitleIndex = textIndex = 0;
        subtitleStartMill = 0L;
        WebSocketClient client = new WebSocketClient(new URI(url + StringDecoder.decode(3946) + accessToken)) {

            @Override
            public void onException(Exception e) {
                BioLog.e(StringDecoder.decode(27184), e);
                // After the session has started, a failure also cancels pending message and range
                // work; in either case it is reported as an error for this utterance.
                if (isSocketStarted) {
                    isSocketStarted = false;
                    mHander.removeCallbacksAndMessages(null);
                }
                utteranceProgressListener.onError(uttid);

            }

            @Override
            public void onCloseReceived(int reason, String description) {
                isSocketStarted = false;
            }

            @Override
            public void onTextReceived(final String message) {
                BioLog.e(StringDecoder.decode(27188), StringDecoder.decode(27187) + message);
                // Posting to mHander keeps parsing and state changes on one thread in arrival
                // order.
                mHander.post(() -> {
                    if (wsc == this) processMessage(message, text, uttid);
                });

            }

            @Override
            public void onBinaryReceived(final byte[] data) {
                // Writes run on the audio thread in arrival order, so the socket thread never
                // blocks on playback.
                audioHander.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isSpeaking = true;
                            int from = 0, len = 0;
                            while (from < data.length && isSpeaking) {
                                // With a buffer size of 1920, a 5000-byte frame is written as
                                // 1920, 1920 and 1160 bytes.
                                len = Math.min(data.length - from, audioBufferSize);
                                audioTrack.write(data, from, len);
                                utteranceProgressListener.onAudioAvailable(uttid, Arrays.copyOfRange(data, from, from + len));
                                from += len;
                            }
                        } catch (Exception e) {
                            BioLog.w(StringDecoder.decode(9211), e);
                        }
                    }
                });
            }

            @Override
            public void onPingReceived(byte[] data) {

            }

            @Override
            public void onPongReceived(byte[] data) {

            }

            @Override
            public void onOpen() {
                BioLog.e(StringDecoder.decode(27186), StringDecoder.decode(27185) + appkey);
                utteranceProgressListener.onStart(uttid);
                // The text is not sent here; it follows only after the server acknowledges this
                // start request.
                startSynthesis();
            }
        };

        // Connect and read timeouts are 80000 ms.
        client.setConnectTimeout(80000);
        client.setReadTimeout(80000);
        client.connect();

        return client;
    }

    /**
     * wsc is cleared even if close throws, so later calls do nothing until a new client is built.
     */
    private void closeWebSocketClient() {
        if (wsc != null) {
            try {
                wsc.close(0, 0, StringDecoder.decode(3947));
                isSocketStarted = false;
            } catch (Throwable e) {
                BioLog.e(StringDecoder.decode(3948), StringDecoder.decode(3949), e);
            } finally {
                wsc = null;
            }
        }
    }

    private void processMessage(final String message, String text, String uttid) {
        TTSResult result = JSON.parseObject(message, TTSResult.class);
        // Messages without a header name are dropped; every other message is recorded before
        // dispatch.
        if (result == null || result.header == null || result.header.name == null) return;
        record(result.header.name, message);
        String name = result.header.name;
        if (name.equals(StringDecoder.decode(3950))) {
            processSynthesis(uttid, text, result);
        } else if (name.equals(StringDecoder.decode(3951))) {
            // Resetting subtitleIndex lets later subtitles with any positive begin_index be
            // handled again.
            subtitleIndex = 0;
        } else if (name.equals(StringDecoder.decode(3952))) {
            // Start acknowledgement: the listener is told 16000 Hz, format 2 (the 16-bit PCM
            // encoding constant) and 1 channel, then the whole text and the stop request are sent
            // at once.
            isSocketStarted = true;
            subtitleStartMill = System.currentTimeMillis();
            utteranceProgressListener.onBeginSynthesis(uttid, 16000, 2, 1);
            runSynthesis(text);
            stopSynthesis();
        } else if (name.equals(StringDecoder.decode(3953))) {
            // Posting to the audio thread makes onDone run after every queued write has finished.
            audioHander.post(new Runnable() {
                @Override
                public void run() {
                    isSpeaking = false;
                    utteranceProgressListener.onDone(uttid);
                }
            });
            closeWebSocketClient();
        } else if (name.equals(StringDecoder.decode(3954))) {
            // An error is reported only while the session is marked started, so it fires at most
            // once per session.
            if (isSocketStarted) {
                isSocketStarted = false;
                utteranceProgressListener.onError(uttid);
            }
        }
    }

    /**
     * Each subtitle whose begin_index exceeds the last one handled is found in the text from
     * textIndex, and onRangeStart is scheduled for its end time. For "hello world", subtitle
     * "hello" gives range 0 to 5 and textIndex 5; then "world" is found at 6, giving range 6 to 11
     * and textIndex 11.
     */
    private void processSynthesis(String uttid, String text, TTSResult result) {
        if (result != null && result.payload != null && result.payload.subtitles != null) {
            for (TTSResult.Subtitle subtitle : result.payload.subtitles) {
                if (subtitleIndex < subtitle.begin_index) {
                    subtitleIndex = subtitle.begin_index;
                    // subtitleIndex has already advanced, so a skipped subtitle is never retried.
                    if (text.length() <= textIndex) continue;
                    int startIdx = text.indexOf(subtitle.text, textIndex);
                    if (startIdx < 0) continue;
                    int endIndx = startIdx + subtitle.text.length();
                    textIndex = endIndx;
                    // report the range once playback reaches the subtitle's end time
                    long delay = subtitleStartMill + subtitle.end_time - System.currentTimeMillis();
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // onRangeStart exists only from API 26; it is also skipped once
                            // playback has stopped.
                            if (isSpeaking && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                utteranceProgressListener.onRangeStart(uttid, startIdx, endIndx, result.payload.index);
                            }
                        }
                    }, delay >= 0 ? delay : 0);
                }
            }
        }
    }

    /**
     * Sends the event name and raw message to VideoBox.record under one fixed event key.
     */
    private void record(String event, String message) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(3955), event);
        params.put(StringDecoder.decode(3956), message);

        VideoBox.record(StringDecoder.decode(3957), params);
    }

    /**
     * Sends the text request for the current task; the suffix is appended only when missing, so
     * the sent text always ends with it.
     */
    private void runSynthesis(String text) {
        BioLog.e(StringDecoder.decode(3958), StringDecoder.decode(3959));
        TTSMessage message = new TTSMessage();
        message.header = new TTSMessage.Header();
        message.payload = new TTSMessage.Payload();
        message.header.appkey = appkey;
        message.header.namespace = StringDecoder.decode(3960);
        message.header.name = StringDecoder.decode(3961);
        message.header.task_id = task_id;
        message.header.message_id = UUID.randomUUID().toString().replace(StringDecoder.decode(3962), StringDecoder.decode(3963));
        String suffix = StringDecoder.decode(3964);
        if (text.endsWith(suffix)) {
            message.payload.text = text;
        } else {
            message.payload.text = text + suffix;
        }
        String json = JSON.toJSONString(message);
        WebSocketClient client = wsc;
        if (client == null) return;
        client.send(json);
        record(StringDecoder.decode(3965), json);

    }

    /**
     * The 16000 Hz sample rate matches the AudioTrack, and enabling subtitles is what produces the
     * events processSynthesis reads.
     */
    private void startSynthesis() {
        BioLog.e(StringDecoder.decode(3966), StringDecoder.decode(3967));
        TTSMessage message = new TTSMessage();
        message.header = new TTSMessage.Header();
        message.payload = new TTSMessage.Payload();
        message.header.appkey = appkey;
        message.header.namespace = StringDecoder.decode(3968);
        message.header.name = StringDecoder.decode(3969);
        message.header.task_id = task_id;
        message.header.message_id = UUID.randomUUID().toString().replace(StringDecoder.decode(3970), StringDecoder.decode(3971));
        message.payload.format = StringDecoder.decode(3972);
        message.payload.voice = voice;
        message.payload.sample_rate = 16000;
        message.payload.volume = 100;
        message.payload.speech_rate = 0;
        message.payload.pitch_rate = 0;
        message.payload.enable_subtitle = true;
        String json = JSON.toJSONString(message);
        record(message.header.name, json);
        wsc.send(json);
    }

    /**
     * Ends the task so the server can finish after the text already sent.
     */
    private void stopSynthesis() {
        BioLog.e(StringDecoder.decode(3973), StringDecoder.decode(3974));
        TTSMessage message = new TTSMessage();
        message.header = new TTSMessage.Header();
        message.payload = new TTSMessage.Payload();
        message.header.appkey = appkey;
        message.header.namespace = StringDecoder.decode(3975);
        message.header.name = StringDecoder.decode(3976);
        message.header.task_id = task_id;
        message.header.message_id = UUID.randomUUID().toString().replace(StringDecoder.decode(3977), StringDecoder.decode(3978));
        String json = JSON.toJSONString(message);
        record(message.header.name, json);
        WebSocketClient client = wsc;
        if (client != null) client.send(json);
    }

    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.utteranceProgressListener = listener;
    }

    @Override
    public int setLanguage(Locale locale) {
        this.locale = locale;
        return 0;
    }

    @Override
    public void setSpeechRate(float speechRate) {

    }

    @Override
    public void setPitch(float pitch) {

    }

    @Override
    public void shutdown() {
        BioLog.e(StringDecoder.decode(3979), StringDecoder.decode(3980));
        mHander.removeCallbacksAndMessages(null);
        closeWebSocketClient();
        mHanderThread.quitSafely();
        isSpeaking = false;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
            audioTrack.flush();
        }
        audioHander.removeCallbacksAndMessages(null);
        audioHanderThread.quitSafely();
        audioTrack.release();
    }

    @Override
    public void speek(final String text, final String uttid) {
        BioLog.e(StringDecoder.decode(3982), StringDecoder.decode(3981) + text);
        try {
            isSpeaking = false;
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
                audioTrack.flush();
            }
            audioTrack.play();
            audioHander.removeCallbacksAndMessages(null);
            wsc = buildWebSocketClient(uttid, text);
            record(StringDecoder.decode(3983), StringDecoder.decode(3984));
        } catch (URISyntaxException e) {
            callback.onError(new Exception(StringDecoder.decode(3985)));
        }
    }

    @Override
    public void stop() {
        BioLog.e(StringDecoder.decode(3986), StringDecoder.decode(3987));
        audioHander.removeCallbacksAndMessages(null);
        isSpeaking = false;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
            audioTrack.flush();
        }

        mHander.removeCallbacksAndMessages(null);
        if (wsc != null) {
            isSocketStarted = false;
            closeWebSocketClient();
        }
    }


    /**
     * Takes effect on the next client that speek builds.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCallback(TTSPlayer.ITTSPlayerCakkback callback) {
        this.callback = callback;

    }
}
