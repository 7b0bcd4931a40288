/*
 * Turns text into speech by fetching 16 kHz mono 16-bit PCM from a remote HTTP service and playing
 * it through a streaming AudioTrack. Two handler threads split the work: one runs network fetches
 * and the other runs every AudioTrack write and listener callback. Because the audio thread is
 * single-threaded, chunks and the final onDone run in the order they were posted. Each finished
 * clip is cached by utterance id, so repeating an id skips the network. The progress listener and
 * error callback are used without null checks, so they must be set before speek runs.
 */
package com.alipay.zoloz.videoverify.aliasr;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.UtteranceProgressListener;

import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.utils.AppUtils;
import com.alipay.zoloz.videoverify.videobox.TTSPlayer;
import com.alipay.zoloz.videoverify.videobox.VideoBox;

import hienvt.StringDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TTSRESTFUL implements TTSPlayer.ITTS {

    private Locale locale;
    /**
     * The app key and voice chosen here are applied only in the constructor, so a later
     * setLanguage does not switch them.
     */
    private String appkey_zh = StringDecoder.decode(23299);
    private String appkey_en = StringDecoder.decode(23300);
    private String voice_zh = StringDecoder.decode(23301);
    private String voice_en = StringDecoder.decode(23302);
    /**
     * Read when each download starts, so a token set through setAccessToken applies to the next
     * fetch, not to one already running.
     */
    private String accessToken = StringDecoder.decode(23303);
    String ttsUrl = StringDecoder.decode(23304);
    private static final String TAG = null;
    private Handler mHander;
    private HandlerThread mHanderThread;
    private TTSPlayer.ITTSPlayerCakkback callback;
    private String appkey;
    private String voice;
    /**
     * Set on the calling or network thread and read by the audio thread; clearing it makes
     * writeAudio's loop end before its next chunk.
     */
    private boolean isSpeaking = false;
    /**
     * Minimum AudioTrack buffer in bytes, also reused as the download read block and the size of
     * each write to the track.
     */
    private int audioBufferSize;
    private Handler audioHander;
    private HandlerThread audioHanderThread;
    private AudioTrack audioTrack;
    /**
     * Maps an utterance id to its whole PCM clip and is locked on itself. A failed download stores
     * null, which the next speek treats as a miss and fetches again.
     */
    private HashMap<String, byte[]> ttsMap = new HashMap<>();
    /**
     * Keeps the first text seen for each id; later texts for the same id do not replace it.
     */
    private HashMap<String, String> wordMap = new HashMap<>();
    private UtteranceProgressListener utteranceProgressListener;

    static {
        StringDecoder.register(TTSRESTFUL.class, 602);
    }

    public TTSRESTFUL(Context context) {
        mHanderThread = new HandlerThread(StringDecoder.decode(23305));
        mHanderThread.start();
        mHander = new Handler(mHanderThread.getLooper());
        locale = AppUtils.getHummerLocale(context);
        // The prefix test on the locale string picks one of the two key and voice pairs.
        if (locale.toString().startsWith(StringDecoder.decode(23306))) {
            this.appkey = appkey_zh;
            this.voice = voice_zh;
        } else {
            this.appkey = appkey_en;
            this.voice = voice_en;
        }

        // At 16000 Hz with one 16-bit channel, each frame is 2 bytes, so one second of audio is
        // 32000 bytes.
        audioBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // In stream mode the track only plays what is pushed through write after play has been
        // called.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioBufferSize, AudioTrack.MODE_STREAM);
        audioHanderThread = new HandlerThread(StringDecoder.decode(23307));
        audioHanderThread.start();
        audioHander = new Handler(audioHanderThread.getLooper());
        record(StringDecoder.decode(23308), locale.toString());
    }

    @Override
    public void setPitch(float pitch) {

    }

    @Override
    public int setLanguage(Locale locale) {
        // Only stores the locale and always returns 0; the key, voice and audio format stay as set
        // in the constructor.
        this.locale = locale;
        return 0;
    }

    @Override
    public void setSpeechRate(float rate) {
    }

    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    @Override
    public void stop() {
        // Drops queued chunk writes and onDone posts first, so no stale audio reaches the track
        // after the flush. A fetch already running on the network thread is not interrupted; only
        // queued fetches are removed.
        audioHander.removeCallbacksAndMessages(null);
        isSpeaking = false;
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.stop();
            audioTrack.flush();
        }
        mHander.removeCallbacksAndMessages(null);
    }

    @Override
    public void shutdown() {
        mHander.removeCallbacksAndMessages(null);
        // quitSafely lets already-due messages finish, and the track is released last, after both
        // queues have been cleared.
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
        record(StringDecoder.decode(23324), uttid);
        // Records the text only the first time an id is seen.
        if (!wordMap.containsKey(uttid)) {
            wordMap.put(uttid, text);
        }
        byte[] ttsData;
        // The lock is needed because the network thread writes this map while holding the same
        // lock.
        synchronized (ttsMap) {
            ttsData = ttsMap.get(uttid);
        }
        if (ttsData == null) {
            // Cache miss: download streams chunks to the audio thread as they arrive, so playback
            // starts before the clip is complete. doneAudio is posted after them, so onDone
            // follows the last chunk.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    isSpeaking = true;
                    audioTrack.play();
                    // The fetch runs outside the lock; only the cache store is locked.
                    byte[] audioData = download(appkey, accessToken, uttid, text);
                    synchronized (ttsMap) {
                        ttsMap.put(uttid, audioData);
                    }
                    doneAudio(uttid);
                }
            });
        } else {
            // Cache hit: the whole clip is posted as one task, and the audio thread splits it into
            // buffer-sized writes.
            isSpeaking = true;
            audioTrack.play();
            writeAudio(uttid, ttsData);
            doneAudio(uttid);
        }
    }

    private void doneAudio(final String uttid) {
        // Posting to the audio thread queues onDone behind every chunk write already posted for
        // this utterance.
        audioHander.post(new Runnable() {
            @Override
            public void run() {
                isSpeaking = false;
                utteranceProgressListener.onDone(uttid);
            }
        });
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCallback(TTSPlayer.ITTSPlayerCakkback callback) {
        this.callback = callback;
    }

    private byte[] download(String appkey, String accessToken, String uttid, String text) {
        String LOG_TAG = StringDecoder.decode(23309);
        String LOG_TAG1 = StringDecoder.decode(23310);
        record(StringDecoder.decode(23311), uttid);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;


        try {
            // The text is URL-encoded with the platform default charset before being appended to
            // the query.
            URL url = new URL(ttsUrl + StringDecoder.decode(23312) + appkey + StringDecoder.decode(23313) + accessToken + StringDecoder.decode(23314)
                    + voice + StringDecoder.decode(23315) + URLEncoder.encode(text) + StringDecoder.decode(23316));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(StringDecoder.decode(23317));
            // Fails after 5 s without a connection, or after 10 s waiting on a single read.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoInput(true);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentType = urlConnection.getHeaderField(StringDecoder.decode(23318));
                // A 200 response is accepted only with this exact content type; anything else is
                // thrown and reported as an error.
                if (StringDecoder.decode(23319).equals(contentType)) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    baos = new ByteArrayOutputStream();
                } else {
                    throw new Exception(LOG_TAG);
                }
            } else {
                throw new IOException(StringDecoder.decode(23320) + responseCode);
            }
            // Fills the block, then hands off a copy, because the block is reused. For example,
            // with a 1280-byte block, reads of 700 and 580 bytes fill it, one 1280-byte chunk is
            // sent, and counting restarts at 0.
            byte[] bytes = new byte[audioBufferSize];
            int hasRead = 0;
            while (true) {
                int read = inputStream.read(bytes, hasRead, audioBufferSize - hasRead);

                if (read != -1) {
                    hasRead += read;
                    if (hasRead >= audioBufferSize) {
                        // buffer filled: play and keep this chunk, then start the next one
                        writeAudio(uttid, Arrays.copyOfRange(bytes, 0, audioBufferSize));
                        baos.write(bytes, 0, audioBufferSize);
                        hasRead = 0;
                    }
                    continue;
                }
                // At end of stream, any partly filled block is flushed, so clip length need not be
                // a multiple of the block size.
                if (hasRead > 0) {
                    writeAudio(uttid, Arrays.copyOfRange(bytes, 0, hasRead));
                    baos.write(bytes, 0, hasRead);
                }
                break;
            }

            // The whole clip is returned so speek can cache it for the next request with this id.
            return baos.toByteArray();
        } catch (Exception e) {
            record(LOG_TAG, e.toString());
            // On any failure, the error is logged, passed to the callback, and null is returned
            // and cached.
            callback.onError(e);
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                BioLog.w(LOG_TAG1, e);
            }
        }
        return null;
    }

    private void record(String actionName, String actionMessage) {
        // Packs the action name and message into a two-entry map for VideoBox.record.
        Map<String, String> content = new HashMap<>();
        content.put(StringDecoder.decode(23321), actionName);
        content.put(StringDecoder.decode(23322), actionMessage);
        VideoBox.record(StringDecoder.decode(23323), content);
    }

    @Override
    public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        this.utteranceProgressListener = listener;
    }

    private void writeAudio(final String uttid, final byte[] bytes) {

        audioHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int written = 0;
                    while (written < bytes.length && isSpeaking) {
                        int byteToWrite = Math.min(bytes.length - written, audioBufferSize);
                        audioTrack.write(bytes, written, byteToWrite);
                        utteranceProgressListener.onAudioAvailable(uttid, Arrays.copyOfRange(bytes, written, written + byteToWrite));
                        written += byteToWrite;
                    }
                } catch (Exception e) {
                    BioLog.w(StringDecoder.decode(2139), e);
                }
            }
        });
    }

}
