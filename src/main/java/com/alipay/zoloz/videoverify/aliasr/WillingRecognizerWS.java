/*
 * Runs one spoken-keyword check by streaming microphone audio to a speech-recognition service over
 * a WebSocket and comparing the returned text with the expected keyword. init prepares a
 * background handler thread and picks an app key by locale, and recognizeAgreement opens the
 * socket and arms the timers. Socket text messages are handed to that thread, where processMessage
 * moves the session through its started, speech-detected, result and finished steps. The
 * isSocketStarted flag decides whether audio is forwarded, and every path ends in reset and a
 * callback report.
 */
package com.alipay.zoloz.videoverify.aliasr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.utils.StringUtil;
import com.alipay.zoloz.utils.AppUtils;
import com.alipay.zoloz.videoverify.aliasr.auth.bean.ASRMessage;
import com.alipay.zoloz.videoverify.aliasr.auth.bean.ASRResult;
import com.alipay.zoloz.videoverify.videobox.WillingRecognizer;

import hienvt.StringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

public class WillingRecognizerWS extends WillingRecognizer {
    private static final String TAG = null;
    private String appkey_zh = StringDecoder.decode(29165);
    private String appkey_en = StringDecoder.decode(29166);

    private String accessToken = StringDecoder.decode(29167);

    String url = StringDecoder.decode(29168);
    private String task_id;
    private String appkey;
    /**
     * All timers and message handling run on mHander, which only init creates, so every other
     * method needs init to have passed the permission check first.
     */
    private HandlerThread mHanderThread;
    private Handler mHander;
    dev.gustavoavila.websocketclient.WebSocketClient wsc;
    /**
     * Set true only when the server acknowledges the start message; until then feedMicBuffer drops
     * audio.
     */
    private boolean isSocketStarted = false;

    //没声音时的超时回调
    private Runnable noVoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecognizing) {
                mHander.removeCallbacksAndMessages(null);
                isRecognizing = false;
                reset();
                callback.onNoVoice();
            }

        }
    };
    //音频流超时回调
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecognizing) {
                mHander.removeCallbacksAndMessages(null);
                isRecognizing = false;
                stop();
            }
        }
    };

    /**
     * Last accepted recognition result; cleared on each attempt, and a null value makes
     * handleResult report no voice.
     */
    ASRResult sentence;
    //结果处理超时回调
    private Runnable handleResultRunnable = new Runnable() {
        @Override
        public void run() {
            mHander.removeCallbacksAndMessages(null);
            reset();
            handleResult(sentence);
        }
    };

    static {
        // fills the class's static string fields
        StringDecoder.initFields(WillingRecognizerWS.class, 641);
    }

    @Override
    public void init(Context context, String keyword) {
        // Without the permission the method returns before the handler thread exists.
        if(ContextCompat.checkSelfPermission(context, StringDecoder.decode(29190)) != PackageManager.PERMISSION_GRANTED){
            callback.onError(new Exception(StringDecoder.decode(29191)));
            return;
        }
        this.context = context;
        this.keyword = keyword;
        mHanderThread = new HandlerThread(StringDecoder.decode(29192));
        mHanderThread.start();
        mHander = new Handler(mHanderThread.getLooper());
        this.locale = AppUtils.getHummerLocale(context);
        BioLog.e(StringDecoder.decode(29194), StringDecoder.decode(29193) + this.locale);
        // A locale whose string form starts with the decoded prefix uses the zh key; every other
        // locale uses the en key.
        if (this.locale.toString().startsWith(StringDecoder.decode(29195))) {
            appkey = appkey_zh;
        } else {
            appkey = appkey_en;
        }
    }

    @Override
    public void stop() {
        mHander.removeCallbacksAndMessages(null);
        // The one-second delay lets the server send its final result; if the finished message
        // arrives sooner, processMessage cancels this and posts the judgement at once.
        mHander.postDelayed(handleResultRunnable, 1000);
        if (wsc != null) {
            if (isSocketStarted) {
                isSocketStarted = false;
                stopTranscription();
            }
        }
    }

    @Override
    public void recognizeAgreement() {
        try {
            // A fresh task id per attempt, reused by both the start and stop messages of that
            // session.
            task_id = UUID.randomUUID().toString().replace(StringDecoder.decode(29196), StringDecoder.decode(29197));
            wsc = buildWebSocketClient();
            wsc.connect();
            isRecognizing = true;
            sentence = null;
            mHander.removeCallbacks(timeoutRunnable);
            // Timers are armed after connect is called, so both count from the connection attempt,
            // not from the server's acknowledgement.
            mHander.postDelayed(timeoutRunnable, 10000);
            mHander.removeCallbacks(noVoiceRunnable);
            mHander.postDelayed(noVoiceRunnable, 3000);
            record(StringDecoder.decode(29198), StringDecoder.decode(29199));
        } catch (URISyntaxException e) {
            callback.onError(new Exception(StringDecoder.decode(29200)));
        }
    }

    @Override
    public void feedMicBuffer(byte[] data) {
        dev.gustavoavila.websocketclient.WebSocketClient client = wsc;
        if (client != null) {
            if (isSocketStarted) {
                client.send(data);
            }
        }
    }

    private void handleResult(ASRResult result) {
        mHander.removeCallbacksAndMessages(null);
        String key = null;
        // A result missing its payload, text or words list counts as no voice, even when some text
        // is present.
        if (result != null && result.payload != null && result.payload.result != null && result.payload.words != null) {
            key = result.payload.result.trim();
            if (key.contains(StringDecoder.decode(29170))) {
                key = key.replace(StringDecoder.decode(29170), StringDecoder.decode(29171));
            }
            BioLog.e(StringDecoder.decode(29174), StringDecoder.decode(29172) + keyword + StringDecoder.decode(29173) + key);
        } else {
            callback.onNoVoice();
            return;
        }

        if (StringUtil.isNullorEmpty(key)) {
            //无语音
            callback.onNoVoice();
        } else {
            // Both sides have the same decoded substring removed and are compared ignoring case,
            // so keyword "Agree" with key "agree" succeeds while key "agreed" reaches
            // onWrongAnswer.
            if (keyword.replace(StringDecoder.decode(29175), StringDecoder.decode(29171)).equalsIgnoreCase(key.replace(StringDecoder.decode(29175), StringDecoder.decode(29171)))) {
                //识别结果一致
                //回调认证成功
                callback.onSuccess(keyword);
            } else {
                //识别错误
                callback.onWrongAnswer(key);
            }
        }
    }

    @Override
    public void reset() {
        //结束socket通道
        if (wsc != null) {
            try {
                // Close failures are only logged; wsc is nulled in every case, so the next attempt
                // always builds a new client.
                wsc.close(0, 0, StringDecoder.decode(29201));
                isSocketStarted = false;
            } catch (Throwable e) {
                BioLog.e(StringDecoder.decode(29202), StringDecoder.decode(29203), e);
            } finally {
                wsc = null;
            }
        }
        isRecognizing = false;
        //去掉所有的超时回调
        mHander.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        reset();
        mHander.removeCallbacksAndMessages(null);
        // quitSafely lets already-due messages finish, then ends the thread; the handler accepts
        // no work after this.
        mHanderThread.quitSafely();
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    /** The recognition service's address; the controller takes it from the app's settings. */
    public void setUrl(String url) {
        this.url = url;
    }

    //创建通道
    private dev.gustavoavila.websocketclient.WebSocketClient buildWebSocketClient() throws URISyntaxException {
        // The URL is url, a decoded separator and accessToken, so setAccessToken affects only
        // clients built after it is called.
        dev.gustavoavila.websocketclient.WebSocketClient webSocketClient = new dev.gustavoavila.websocketclient.WebSocketClient(new URI(url + StringDecoder.decode(29169) + accessToken)) {

            @Override
            public void onOpen() {
                startTranscription();
            }

            @Override
            public void onTextReceived(final String message) {
                // Posted so message handling shares one thread with the timers and needs no
                // locking around sentence.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        processMessage(message);
                    }
                });
            }

            @Override
            public void onBinaryReceived(byte[] data) {

            }

            @Override
            public void onPingReceived(byte[] data) {

            }

            @Override
            public void onPongReceived(byte[] data) {

            }

            @Override
            public void onException(Exception e) {
                //socket异常
                if (isSocketStarted) {
                    isSocketStarted = false;
                    mHander.removeCallbacksAndMessages(null);
                    mHander.post(handleResultRunnable);
                } else {
                    reset();
                    callback.onError(e);
                }
            }

            @Override
            public void onCloseReceived(int code, final String reason) {
                //socket关闭
                isSocketStarted = false;
                // Runs on the socket library's thread, not on mHander, so the session is ended on
                // mHander behind any result task already queued there.
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRecognizing) {
                            mHander.removeCallbacksAndMessages(null);
                            mHander.post(handleResultRunnable);
                        }
                    }
                });
            }
        };
        webSocketClient.setConnectTimeout(20000);
        webSocketClient.setReadTimeout(20000);
        return webSocketClient;
    }

    private void processMessage(String jsonMessage) {
        final ASRResult message = JSON.parseObject(jsonMessage, ASRResult.class);
        // Messages that fail to parse or lack a header name are ignored and not recorded.
        if (message == null || message.header == null || message.header.name == null) return;
        record(message.header.name, jsonMessage);
        String name = message.header.name;
        if (name.equals(StringDecoder.decode(29178))) {
            isSocketStarted = true;
        } else if (name.equals(StringDecoder.decode(29177))) {
            mHander.removeCallbacks(noVoiceRunnable);
        } else if (name.equals(StringDecoder.decode(29179))) {
            // Posted again so it runs behind tasks already queued; only a nonempty result with
            // index 1 is accepted and ends the session.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (isSocketStarted) {
                        if (message.payload != null && !StringUtil.isNullorEmpty(message.payload.result) && message.payload.index == 1) {
                            sentence = message;
                            stop();
                        }
                    }
                }
            });
        } else if (name.equals(StringDecoder.decode(29180))) {
            // A server error is reported only while the session is streaming, and clearing the
            // flag keeps it from being reported twice.
            if (isSocketStarted) {
                isSocketStarted = false;
                reset();
                callback.onError(new Exception(message.header.status_text));
            }
        } else if (name.equals(StringDecoder.decode(29176))) {
            mHander.removeCallbacksAndMessages(null);
            mHander.post(handleResultRunnable);
        }
    }

    private void startTranscription() {
        ASRMessage message = new ASRMessage();
        message.header = new ASRMessage.Header();
        message.payload = new ASRMessage.Payload();
        message.header.appkey = appkey;
        message.header.namespace = StringDecoder.decode(29181);
        message.header.name = StringDecoder.decode(29182);
        message.header.task_id = task_id;
        message.header.message_id = UUID.randomUUID().toString().replace(StringDecoder.decode(29183), StringDecoder.decode(29184));
        message.payload.format = StringDecoder.decode(29185);
        // Audio passed to feedMicBuffer must match this 16000 Hz rate and the decoded format.
        message.payload.sample_rate = 16000;
        message.payload.disfluency = true;
        String jsonString = JSON.toJSONString(message);
        record(message.header.name, jsonString);
        wsc.send(jsonString);
    }

    private void stopTranscription() {
        ASRMessage message = new ASRMessage();
        message.header = new ASRMessage.Header();
        message.header.appkey = appkey;
        message.header.namespace = StringDecoder.decode(29186);
        message.header.name = StringDecoder.decode(29187);
        message.header.task_id = task_id;
        message.header.message_id = UUID.randomUUID().toString().replace(StringDecoder.decode(29188), StringDecoder.decode(29189));
        String jsonString = JSON.toJSONString(message);
        // Sent before handleResultRunnable fires, giving the server its delay window to return the
        // final result.
        wsc.send(jsonString);
        record(message.header.name, null);
    }
}
