/*
 * Tests WillingRecognizerWS against a MockWebServer recognition service whose websocket records
 * each command name. It replies to the first command with the test's events and to the second with
 * one event. recognizer() grants the microphone permission, wires the callback into the `outcomes`
 * queue, and sets the keyword, address and token. answer() runs one recognition, polling the queue
 * while it advances the main looper so the recognizer's timers fire, then releases the recognizer
 * and returns the first outcome or null.
 */
package com.alipay.zoloz.videoverify.aliasr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.videoverify.videobox.WillingRecognizer;

import hienvt.StringDecoder;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WillingRecognizerWSTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * A blocking queue, so the test can wait with poll for a callback that arrives on another
     * thread.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String event(int name, String payload) {
        // status_text is "busy", which becomes the error message a server error reports.
        return "{\"header\":{\"name\":\"" + StringDecoder.decode(name) + "\",\"status_text\":\"busy\"}"
                + (payload == null ? "" : ",\"payload\":" + payload) + "}";
    }

    /**
     * The recognition service on this machine: it answers the start command as the service does,
     * with the events the test gives, and completes when told to stop.
     */
    private void serve(String... afterStart) {
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject header = JSON.parseObject(text).getJSONObject("header");
                commands.add(header.getString("name"));
                if (StringDecoder.decode(29182).equals(header.getString("name"))) {
                    for (String message : afterStart) {
                        socket.send(message);
                    }
                } else if (StringDecoder.decode(29187).equals(header.getString("name"))) {
                    socket.send(event(29176, null));
                }
            }
        }));
    }

    private WillingRecognizerWS recognizer() {
        shadowOf(app).grantPermissions(StringDecoder.decode(29190));
        WillingRecognizerWS recognizer = new WillingRecognizerWS();
        recognizer.setCallback(new WillingRecognizer.IWillingRecognizerCakkback() {
            public void onError(Exception error) {
                outcomes.add("error " + error.getMessage());
            }

            public void onNoVoice() {
                outcomes.add("no voice");
            }

            public void onReadyForSpeech() {
            }

            public void onSuccess(String result) {
                outcomes.add("success " + result);
            }

            public void onWrongAnswer(String answer) {
                outcomes.add("wrong " + answer);
            }
        });
        recognizer.init(app, "I agree");
        recognizer.url = server.url("/").toString().replaceFirst("^http", "ws");
        recognizer.setAccessToken("token");
        return recognizer;
    }

    private String answer(String... afterStart) throws Exception {
        serve(afterStart);
        WillingRecognizerWS recognizer = recognizer();
        recognizer.recognizeAgreement();
        // One 320-byte chunk of zero audio, enough for the recognizer to have sent something.
        recognizer.feedMicBuffer(new byte[320]);
        String outcome = null;
        // At most 50 rounds of a 100 ms poll and 200 ms of looper time, so up to 10 s of timer
        // time passes before giving up with null.
        for (int i = 0; i < 50 && outcome == null; i++) {
            outcome = outcomes.poll(100, TimeUnit.MILLISECONDS);
            // The recognizer's timers run on the host's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        recognizer.release();
        return outcome;
    }

    private static String sentence(String text) {
        return event(29179, "{\"result\":\"" + text + "\",\"index\":1,\"words\":[]}");
    }

    @Test
    public void theSpokenAnswerIsJudgedAgainstTheKeyword() throws Exception {
        assertEquals("success I agree", answer(event(29178, null), event(29177, null), sentence("I agree")));
        // By this point only the first session has run, and it sent exactly two commands.
        assertEquals(List.of(StringDecoder.decode(29182), StringDecoder.decode(29187)), commands);
        // The wrong answer's text is passed through to onWrongAnswer.
        assertEquals("wrong no thanks", answer(event(29178, null), event(29177, null), sentence("no thanks")));
    }

    @Test
    public void silenceAndServerErrorsEndTheRecognition() throws Exception {
        // Only the first reply event and no result, so the timers end the session as no voice.
        assertEquals("no voice", answer(event(29178, null)));

        // A server error ends the session: its timers give no second answer.
        serve(event(29178, null), event(29180, null));
        WillingRecognizerWS recognizer = recognizer();
        recognizer.recognizeAgreement();
        assertEquals("error busy", outcomes.poll(5, TimeUnit.SECONDS));
        // Moves the host clock 11 s, past the 10 s that answer() allows for a timer-driven
        // outcome.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(outcomes.poll(500, TimeUnit.MILLISECONDS));
        recognizer.release();
    }

    @Test
    public void anAddressThatIsNotAWebSocketIsAnError() throws Exception {
        WillingRecognizerWS recognizer = recognizer();
        // An address without a ws or wss scheme; the connection attempt itself must report the
        // error.
        recognizer.url = "29168";
        recognizer.recognizeAgreement();
        assertTrue(outcomes.poll(5, TimeUnit.SECONDS).startsWith("error"));
    }
}
