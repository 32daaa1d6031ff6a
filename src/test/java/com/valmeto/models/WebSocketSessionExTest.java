/*
 * Checks that WebSocketSessionEx.sendMessage sends through the Spring session it wraps. The test
 * connects to OtpServerStub's WebSocket endpoint, which returns each text message. The server is
 * stopped and destroyed in finally, so a failed assertion does not leave it running.
 */
package com.valmeto.models;

import com.valmeto.stubs.OtpServerStub;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.Test;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class WebSocketSessionExTest {

    @Test
    void sendMessageGoesOutOnTheWrappedSession() throws Exception {
        // Port 0 takes a free port; the connector's local port tells which one was chosen, and the
        // client URL is built from it.
        Tomcat server = OtpServerStub.start(0);
        try {
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            // Messages arrive on the client's own threads, so the handler passes them to the test
            // through a thread-safe queue.
            WebSocketSession session = new StandardWebSocketClient().execute(new TextWebSocketHandler() {
                @Override
                protected void handleTextMessage(WebSocketSession s, TextMessage message) {
                    received.add(message.getPayload());
                }
            }, "ws://127.0.0.1:" + server.getConnector().getLocalPort() + "/OTPKeySVR/otpkey/wsock").get(10, TimeUnit.SECONDS);

            new WebSocketSessionEx("s1", session).sendMessage(new TextMessage("hello"));
            // poll waits up to 10 seconds and returns null on timeout, so a lost message fails the
            // assertion instead of hanging the test.
            assertEquals("hello", received.poll(10, TimeUnit.SECONDS));
            session.close();
        }
        finally {
            server.stop();
            server.destroy();
        }
    }
}
