/*
 * Stand-in for the Android WebSocket client library (dev.gustavoavila:java-android-websocket-client),
 * which no registry here serves: the members the speech clients call, handed on to OkHttp's
 * WebSocket. connect() opens in the background; a URI that is not ws or wss, and a failed
 * connection, reach onException; what is sent before the socket opens waits until it does; close
 * with a zero timeout drops the connection without a close frame or onCloseReceived.
 */
package dev.gustavoavila.websocketclient;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public abstract class WebSocketClient {
    private final URI uri;
    private int connectTimeout = 10000;
    private int readTimeout;
    private WebSocket socket;
    private boolean open;
    private boolean closed;
    private final List<Object> pending = new ArrayList<>();

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    /**
     * Neither this nor onPongReceived is ever called in this stub, because OkHttp answers pings
     * itself and its listener reports no ping or pong frames; the library calls them when such
     * frames arrive.
     */
    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived(int reason, String description);

    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    public void connect() {
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            new Thread(() -> onException(new IllegalArgumentException("not a WebSocket address: " + uri))).start();
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        String http = uri.toString().replaceFirst("(?i)^ws", "http");
        client.newWebSocket(new Request.Builder().url(http).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketClient.this) {
                    if (closed) {
                        webSocket.cancel();
                        return;
                    }
                    socket = webSocket;
                    open = true;
                }
                WebSocketClient.this.onOpen();
                flush();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (!isClosed()) {
                    onTextReceived(text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (!isClosed()) {
                    onBinaryReceived(bytes.toByteArray());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
                if (!isClosed()) {
                    onCloseReceived(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!isClosed()) {
                    onException(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    private synchronized boolean isClosed() {
        return closed;
    }

    public void send(String message) {
        queue(message);
    }

    public void send(byte[] data) {
        queue(ByteString.of(data));
    }

    private void queue(Object message) {
        synchronized (this) {
            if (closed) {
                return;
            }
            pending.add(message);
            if (!open) {
                return;
            }
        }
        flush();
    }

    private void flush() {
        List<Object> messages;
        WebSocket target;
        synchronized (this) {
            messages = new ArrayList<>(pending);
            pending.clear();
            target = socket;
        }
        for (Object message : messages) {
            if (message instanceof String) {
                target.send((String) message);
            } else {
                target.send((ByteString) message);
            }
        }
    }

    /** With a zero timeout the connection is dropped at once, without a close frame. */
    public void close(int timeout, int code, String reason) {
        WebSocket target;
        synchronized (this) {
            closed = true;
            target = socket;
        }
        if (target == null) {
            return;
        }
        if (timeout == 0) {
            target.cancel();
        } else {
            target.close(code == 0 ? 1000 : code, reason);
        }
    }
}
