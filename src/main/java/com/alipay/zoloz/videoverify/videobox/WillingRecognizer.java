/*
 * Runs one spoken-answer check: the platform SpeechRecognizer listens for a single expected phrase
 * and reports success, a wrong answer, no voice or an error through IWillingRecognizerCakkback.
 * Callers set the callback, call init once, then call recognizeAgreement for each attempt, and end
 * with stop, reset or release. On API level 33 and later a pipe's read end goes into the listening
 * intent, and buffers passed to feedMicBuffer are queued and written to the pipe's other end by a
 * dedicated writer thread. Listener results and the two timers run on a main-looper handler, and
 * isRecognizing decides whether a late callback may still report an outcome.
 */
package com.alipay.zoloz.videoverify.videobox;

import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.utils.AppUtils;

import hienvt.StringDecoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class WillingRecognizer {
    private static final String TAG = null;
    protected static final int NO_VOICE = 0;
    protected static final int TIMEOUT = 0;
    /**
     * Candidates are matched against this ignoring case, so a heard "Yes" matches a keyword of
     * "yes".
     */
    protected String keyword;                        //激活词
    protected Context context;
    /**
     * Set by recognizeAgreement and cleared by every path that ends an attempt; listener callbacks
     * that arrive while it is false are logged or ignored, not reported.
     */
    protected boolean isRecognizing = false;         //语音识别是否进行
    public IWillingRecognizerCakkback callback;       //回调函数
    protected SpeechRecognizer speechRecognizer;
    protected Locale locale;                         //语言环境
    private Handler mainHandler;                     //Handler
    /**
     * Runs on writerThread, and its monitor is also the lock that orders each write against the
     * stream being replaced in createVoiceSegmentFD.
     */
    protected Handler writerHandler;                 //Handler
    protected HandlerThread writerThread;
    /**
     * Holds caller buffers until the writer thread drains them; the queue is unbounded, so offer
     * never rejects a buffer.
     */
    protected LinkedBlockingQueue<byte[]> tmpAudioQueue;
    /**
     * Posted 10000 ms after each start; it cancels the recognizer and reports no voice, the same
     * way the 3000 ms check does.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            WillingRecognizer.this.isRecognizing = false;
            if(WillingRecognizer.this.speechRecognizer != null) {
                WillingRecognizer.this.speechRecognizer.cancel();
            }

            WillingRecognizer.this.callback.onNoVoice();
        }
    };
    /**
     * Posted 3000 ms after each start and removed by onBeginningOfSpeech, so it fires only if no
     * speech begins within that window.
     */
    private Runnable noVoiceRunnable = new Runnable() {
        public void run() {
            WillingRecognizer.this.isRecognizing = false;
            if(WillingRecognizer.this.speechRecognizer != null) {
                WillingRecognizer.this.speechRecognizer.cancel();
            }

            WillingRecognizer.this.callback.onNoVoice();
        }
    };
    /**
     * Write end of the current pipe; while it is null, queued buffers are not written.
     */
    FileOutputStream fileOutputStream;
    /**
     * Index 0 is the read end handed to the recognizer and index 1 is the write end behind
     * fileOutputStream.
     */
    ParcelFileDescriptor[] pipes;

    public WillingRecognizer() {
        this.tmpAudioQueue = new LinkedBlockingQueue();

    }

    /**
     * True only when a recognition service exists and the device runs API level 33 or later, the
     * same level at which recognizeAgreement attaches the pipe.
     */
    public static boolean localeSpeechRecgnizerAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context) && Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Opens a fresh pipe for one attempt and returns its read end, or null if the pipe cannot be
     * created. The earlier pipe is closed and stale queued buffers are dropped first, so audio
     * from a previous attempt never reaches the new one. init must already have run, because the
     * stream is assigned while holding writerHandler's lock.
     */
    public synchronized ParcelFileDescriptor createVoiceSegmentFD() {
        this.releaseVoiceSegmentFD();
        this.tmpAudioQueue.clear();

        try {
            this.pipes = ParcelFileDescriptor.createPipe();
            // Because this holds writerHandler's lock, a drain on the writer thread cannot be
            // partway through a write while the stream reference changes.
            synchronized (this.writerHandler) {
                this.fileOutputStream = new FileOutputStream(this.pipes[1].getFileDescriptor());
            }
            return this.pipes[0];
        } catch (IOException e) {
            BioLog.e(StringDecoder.decode(4863), e);
            return null;
        }
    }

    /**
     * Queues one buffer and posts a drain task to the writer thread, so the caller never blocks on
     * pipe I/O. Each task empties the whole queue, so a later task may find nothing left. Buffers
     * fed while no pipe is open stay queued until createVoiceSegmentFD clears them.
     */
    public void feedMicBuffer(byte[] buffer) {
        this.tmpAudioQueue.offer(buffer);
        this.writerHandler.post(new Runnable() {
            public void run() {
                if(WillingRecognizer.this.fileOutputStream != null) {
                    while(WillingRecognizer.this.tmpAudioQueue.size() > 0) {
                        try {
                            // take cannot block here: only tasks on this single writer thread
                            // remove items, and the size check just above saw at least one.
                            byte[] data = (byte[])WillingRecognizer.this.tmpAudioQueue.take();
                            synchronized (WillingRecognizer.this.writerHandler) {
                                // Checked again under the lock because releaseVoiceSegmentFD may
                                // have cleared the stream since the outer check.
                                if(WillingRecognizer.this.fileOutputStream != null) {
                                    WillingRecognizer.this.fileOutputStream.write(data);
                                }
                            }
                        } catch (IOException ex) {
                            BioLog.e(StringDecoder.decode(1745), ex);
                        } catch (InterruptedException ex) {
                            BioLog.e(StringDecoder.decode(1744), ex);
                        }
                    }
                }

            }
        });
    }

    /**
     * Prepares the recognizer session. The callback must already be set, because both failure
     * paths report through callback.onError and return without a working recognizer; after such a
     * failure, no other method here may be called.
     */
    public void init(Context context, String keyword) {
        // Any result other than granted stops setup here with an error.
        if(ContextCompat.checkSelfPermission(context, StringDecoder.decode(4864)) != PackageManager.PERMISSION_GRANTED) {
            this.callback.onError(new Exception(StringDecoder.decode(4865)));
        } else {
            this.context = context;
            this.keyword = keyword;
            this.mainHandler = new Handler(Looper.getMainLooper());
            // A dedicated looper thread for pipe writes, so neither feedMicBuffer callers nor the
            // main thread wait on I/O.
            this.writerThread = new HandlerThread(StringDecoder.decode(4866));
            this.writerThread.start();
            this.writerHandler = new Handler(this.writerThread.getLooper());
            this.locale = AppUtils.getHummerLocale(context);
            // An existing recognizer is kept across calls. A new one is made only when a
            // recognition service is available; otherwise the null check below reports an error.
            if(this.speechRecognizer == null && SpeechRecognizer.isRecognitionAvailable(context)) {
                this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            }

            if(this.speechRecognizer == null) {
                this.callback.onError(new Exception(StringDecoder.decode(4867)));
            } else {
                this.speechRecognizer.setRecognitionListener(new RecognitionListener() {
                    public void onBeginningOfSpeech()  {
                        // Speech has started, so only the 3000 ms no-voice check is cancelled; the
                        // 10000 ms overall timeout keeps running.
                        WillingRecognizer.this.mainHandler.removeCallbacks(WillingRecognizer.this.noVoiceRunnable);
                        WillingRecognizer.this.record(StringDecoder.decode(1826), (String)null);
                    }

                    public void onBufferReceived(byte[] buffer) {
                    }

                    public void onEndOfSpeech() {
                        WillingRecognizer.this.record(StringDecoder.decode(1827), (String)null);
                    }

                    public void onError(int error) {

                        WillingRecognizer.this.record(StringDecoder.decode(1828), (String)null);
                        // Errors that arrive after the attempt has ended are only logged. Clearing
                        // the flag first means later results from this attempt are ignored.
                        if(WillingRecognizer.this.isRecognizing) {
                            WillingRecognizer.this.isRecognizing = false;
                            // Codes 6 and 7 end the attempt as no voice and code 12 as an error,
                            // with both branches dropping the pending timers; any other code ends
                            // the attempt without reporting an outcome.
                            if(error != 6 && error != 7) {
                                if(error == 12) {
                                    WillingRecognizer.this.mainHandler.removeCallbacksAndMessages(null);
                                    WillingRecognizer.this.callback.onError(new Exception(StringDecoder.decode(1829)));
                                }

                            } else {
                                WillingRecognizer.this.mainHandler.removeCallbacksAndMessages(null);
                                WillingRecognizer.this.callback.onNoVoice();
                            }
                        }
                    }

                    public void onEvent(int eventType, Bundle params) {
                    }

                    public void onLanguageDetection(@NonNull Bundle bundle) {
                    }

                    public void onPartialResults(final Bundle partialResults) {
                        // This is handled on the main looper, the same thread that runs the
                        // timers, so the flag check and the timer removal cannot interleave with a
                        // timer firing.
                        WillingRecognizer.this.mainHandler.post(new Runnable() {
                            public void run() {
                                ArrayList<String> list = partialResults.getStringArrayList(StringDecoder.decode(29610));
                                if(list != null && !list.isEmpty()) {
                                    WillingRecognizer.this.record(StringDecoder.decode(29611), JSON.toJSONString(list));
                                    // Any non-empty partial list drops both timers, even when the
                                    // attempt has already ended.
                                    WillingRecognizer.this.mainHandler.removeCallbacksAndMessages(null);
                                    if(WillingRecognizer.this.isRecognizing) {
                                        WillingRecognizer.this.isRecognizing = false;
                                        int count = list.size();

                                        // The first candidate equal to the keyword, ignoring case,
                                        // wins; the top candidate is reported as wrong only if
                                        // none match. With keyword "yes", [Yes, yeah] gives
                                        // onSuccess("Yes") at i=0, while [no, know] gives
                                        // onWrongAnswer("no") at i=1.
                                        for(int i = 0; i < count; ++i) {
                                            String str = list.get(i);
                                            if(str.equalsIgnoreCase(keyword)) {
                                                WillingRecognizer.this.callback.onSuccess(str);
                                                break;
                                            }

                                            if(i == count - 1) {
                                                WillingRecognizer.this.callback.onWrongAnswer(list.get(0));
                                            }
                                        }

                                        // Cancelling right after the first decided partial result
                                        // stops the recognizer, so the outcome rests on partial
                                        // text rather than on final results.
                                        WillingRecognizer.this.speechRecognizer.cancel();
                                    }

                                }
                            }
                        });
                    }

                    public void onReadyForSpeech(final Bundle params)  {
                        WillingRecognizer.this.callback.onReadyForSpeech();
                    }

                    public void onResults(final Bundle results)  {
                        WillingRecognizer.this.mainHandler.post(new Runnable() {
                            public void run() {
                                // Timers are dropped even when the attempt has already ended, for
                                // example after a partial result decided it.
                                WillingRecognizer.this.mainHandler.removeCallbacksAndMessages(null);
                                if(WillingRecognizer.this.isRecognizing) {
                                    WillingRecognizer.this.isRecognizing = false;
                                    ArrayList<String> arrayList = results.getStringArrayList(StringDecoder.decode(29656));
                                    // A null or empty final list counts as no voice; a non-empty
                                    // one goes through the same keyword matching as partial
                                    // results.
                                    if(arrayList != null && !arrayList.isEmpty()) {
                                        WillingRecognizer.this.record(StringDecoder.decode(29657), JSON.toJSONString(arrayList));
                                        int count = arrayList.size();

                                        for(int i = 0; i < count; ++i) {
                                            String result = arrayList.get(i);
                                            if(result.equalsIgnoreCase(keyword)) {
                                                WillingRecognizer.this.callback.onSuccess(result);
                                                break;
                                            }

                                            if(i == count - 1) {
                                                WillingRecognizer.this.callback.onWrongAnswer(arrayList.get(0));
                                            }
                                        }
                                    } else {
                                        WillingRecognizer.this.callback.onNoVoice();
                                    }

                                }
                            }
                        });
                    }

                    public void onRmsChanged(float rmsdB) {
                    }
                });
            }
        }
    }

    /**
     * Starts one listening attempt for the keyword. On API level 33 and later a new pipe is
     * opened, and its read end and three integer settings go into the intent; if
     * createVoiceSegmentFD returns null, that null is put in as is. Each call restarts both
     * timers, removing them before posting so repeated calls do not stack them: after a start at
     * t=0, the no-voice check fires at 3000 ms and the overall timeout at 10000 ms unless
     * something removes them.
     */
    public void recognizeAgreement() {
        Intent intent = new Intent(StringDecoder.decode(4868));
        intent.putExtra(StringDecoder.decode(4869), StringDecoder.decode(4870));
        intent.putExtra(StringDecoder.decode(4871), false);
        String ietfLanguageTag = AppUtils.getIETFLanguageTag(this.locale);
        intent.putExtra(StringDecoder.decode(4872), ietfLanguageTag);
        intent.putExtra(StringDecoder.decode(4873), this.keyword);
        if(Build.VERSION.SDK_INT >= 33) {
            intent.putExtra(StringDecoder.decode(4874), this.createVoiceSegmentFD());
            intent.putExtra(StringDecoder.decode(4875), 1);
            intent.putExtra(StringDecoder.decode(4876), 2);
            intent.putExtra(StringDecoder.decode(4877), 16000);
        }


        this.speechRecognizer.startListening(intent);
        // The listener's outcome handling checks this flag, so it must be true for this attempt's
        // results to be reported.
        this.isRecognizing = true;
        this.mainHandler.removeCallbacks(this.timeoutRunnable);
        this.mainHandler.postDelayed(this.timeoutRunnable, 10000L);
        this.mainHandler.removeCallbacks(this.noVoiceRunnable);
        this.mainHandler.postDelayed(this.noVoiceRunnable, 3000L);
        this.record(StringDecoder.decode(4878), StringDecoder.decode(4879));
    }

    /**
     * Sends one log event to VideoBox.record with the two strings under fixed keys. Callers pass
     * null as the second value when there is no detail, and HashMap stores that null as is.
     */
    protected void record(String str, String str2) {
        HashMap map = new HashMap();
        map.put(StringDecoder.decode(4880), str);
        map.put(StringDecoder.decode(4881), str2);
        VideoBox.record(StringDecoder.decode(4882), map);
    }

    /**
     * Clears the flag, drops the pending timers and any result runnables already posted to the
     * main handler, and destroys the recognizer instead of cancelling it. The pipe is closed
     * through releaseVoiceSegmentFD and the writer thread is quit.
     */
    public void release() {
        this.isRecognizing = false;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.speechRecognizer.destroy();
        this.releaseVoiceSegmentFD();
        this.writerThread.quitSafely();
    }

    /**
     * Closes both pipe ends and then the writer stream. An IOException from any close is logged
     * and skips the remaining closes.
     */
    public synchronized void releaseVoiceSegmentFD() {
        try {
            if(this.pipes != null) {
                this.pipes[0].close();
                this.pipes[1].close();
            }

            if(this.fileOutputStream != null) {
                this.fileOutputStream.close();
            }
        } catch (IOException e) {
            BioLog.e(StringDecoder.decode(4883), e);
        } finally {
            // The finally block always clears both references, so the writer loop stops writing
            // and the next createVoiceSegmentFD starts with no pipe.
            this.pipes = null;
            this.fileOutputStream = null;
        }

    }

    /**
     * Abandons the current attempt silently, without destroying the recognizer, so
     * recognizeAgreement can run again. Results already posted to the main handler are removed,
     * and any that arrive later see the cleared flag.
     */
    public void reset() {
        this.isRecognizing = false;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.speechRecognizer.cancel();
    }

    public void setCallback(IWillingRecognizerCakkback iWillingRecognizerCakkback) {
        this.callback = iWillingRecognizerCakkback;
    }

    /**
     * Same steps as reset: no callback fires, and the recognizer stays usable for another attempt.
     */
    public void stop() {
        this.isRecognizing = false;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.speechRecognizer.cancel();
    }

    static {
        // Loads StringDecoder for this class once, when the class initialises, so this runs before
        // any decode call made by an instance.
        StringDecoder.load(WillingRecognizer.class, 242);
    }

    /**
     * onSuccess receives the matching candidate as the recognizer spelled it, and onWrongAnswer
     * receives the top candidate when none matched. onNoVoice covers both timers, empty final
     * results and error codes 6 and 7. onError comes either from init on the caller's thread or
     * from the listener's error handling.
     */
    public interface IWillingRecognizerCakkback {
        void onError(Exception error);

        void onNoVoice();

        void onReadyForSpeech();

        void onSuccess(String result);

        void onWrongAnswer(String answer);

    }
}
