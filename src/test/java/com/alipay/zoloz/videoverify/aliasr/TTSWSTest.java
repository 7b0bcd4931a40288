/*
 * Tests TTSWS against a MockWebServer synthesis service. serve() queues one websocket that records
 * every command name and replies by name: it acknowledges one command and, on another, sends
 * either a failure event or audio, a subtitle event and a final event. speaker() points TTSWS at
 * the server and turns each listener callback into a string in `events`, releasing the latch on
 * done or error. Each test calls speek, waits up to 10 s on the latch, then checks the commands
 * and the events in order.
 */
package com.alipay.zoloz.videoverify.aliasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.speech.tts.UtteranceProgressListener;

import com.alibaba.fastjson.JSON;

import hienvt.StringDecoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTSWSTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();
    /**
     * Count 1: whichever of done or error arrives first releases the wait.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Unlike the recognizer tests' messages, these carry no status_text.
     */
    private static String event(int name, String payload) {
        return "{\"header\":{\"name\":\"" + StringDecoder.decode(name) + "\"}"
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
    }

    /** The synthesis service on this machine: it acknowledges the start and speaks on stop. */
    private void serve(boolean fail) {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                String name = JSON.parseObject(text).getJSONObject("header").getString("name");
                commands.add(name);
                // This command only gets an acknowledgement; commands with other names are
                // recorded and get no reply.
                if (StringDecoder.decode(3969).equals(name)) {
                    socket.send(event(3952, null));
                } else if (StringDecoder.decode(3976).equals(name)) {
                    if (fail) {
                        // The failure path sends one event and stops, so no audio or subtitle
                        // reaches the client.
                        socket.send(event(3954, null));
                        return;
                    }
                    // 640 zero bytes of audio, then a subtitle, then the final event, each 200 ms
                    // after the one before.
                    socket.send(ByteString.of(new byte[640]));
                    sleep();
                    socket.send(event(3950, "{\"index\":0,\"subtitles\":[{\"text\":\"agree\",\"begin_index\":1,\"end_time\":0}]}"));
                    sleep();
                    socket.send(event(3953, null));
                }
            }
        }));
    }

    private static void sleep() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private TTSWS speaker() {
        TTSWS speaker = new TTSWS(app);
        // Turns the server's http URL into the matching ws URL, keeping host, port and path.
        speaker.url = server.url("/").toString().replaceFirst("^http", "ws");
        speaker.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                events.add("start");
            }

            public void onDone(String id) {
                events.add("done");
                finished.countDown();
            }

            public void onError(String id) {
                events.add("error");
                finished.countDown();
            }

            public void onAudioAvailable(String id, byte[] audio) {
                events.add("audio " + audio.length);
            }

            public void onRangeStart(String id, int start, int end, int frame) {
                events.add("range " + start + "-" + end);
            }
        });
        return speaker;
    }

    @Test
    public void theTextIsSynthesisedWithSubtitlesUntilDone() throws Exception {
        serve(false);
        speaker().speek("I agree", "prompt");
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Three commands in order; the middle one gets no reply from this service.
        assertEquals(List.of(StringDecoder.decode(3969), StringDecoder.decode(3961), StringDecoder.decode(3976)), commands);
        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.contains("audio 640"));
        assertTrue(events.toString(), events.contains("range 2-7"));
        // Done is the last event, after the audio and the range.
        assertEquals("done", events.get(events.size() - 1));
    }

    @Test
    public void aFailedSynthesisIsAnError() throws Exception {
        serve(true);
        speaker().speek("I agree", "prompt");
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // Exactly these two events: a failed synthesis delivers no audio and no range.
        assertEquals(List.of("start", "error"), events);
    }
}
