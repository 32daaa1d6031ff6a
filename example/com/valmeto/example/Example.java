/*
 * The README's example: what a caller does with the library, run against the OTP server stand-in
 * that the README starts, with -Dcom.valmeto.server and -Dcom.valmeto.webskt pointing at it.
 */
package com.valmeto.example;

import com.valmeto.Defined;
import com.valmeto.Init;
import com.valmeto.Permit;
import com.valmeto.models.PushConfig;
import com.valmeto.models.WebSocketSessionEx;
import com.valmeto.sdk.AdminRequest;
import com.valmeto.sdk.CertRequest;
import com.valmeto.sdk.ConfigurationRequest;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class Example {
    public static void main(String[] args) throws Exception {
        // The push settings are parsed from JSON; as PushConfigTest shows, an empty or missing one
        // makes isAvailable false.
        PushConfig push = PushConfig.makeByJsonStr(
                "{\"serverUrl\":\"https://push.example/api\",\"accessId\":\"app-1\",\"accessToken\":\"secret\"}");
        // Initialize reads the com.valmeto.* system properties into Defined, as InitTest checks,
        // so the -D server and WebSocket addresses take effect for the calls below.
        Init.Initialize(push);
        System.out.println("push settings available: " + Init.pushConfig.isAvailable());
        System.out.println("user may countCredentials: " + Permit.HasPermitPass("countCredentials", "user"));

        // Against OtpServerStub, each reply is a JSON object holding the request path and every
        // field that was posted.
        System.out.println("countCredentials: " + AdminRequest.Instance().countCredentials(Map.of("uuid", "user-1", "limit", "10")));
        // The null last argument is posted as a JSON null under csr, as RequestTest checks.
        System.out.println("createCert: " + CertRequest.Instance().createCert("user-1", "cred-1", "token-1", "user@example.com", null));
        System.out.println("setParameters: " + ConfigurationRequest.Instance().setParameters(Map.of("codeDigits", "8", "codePeriod", "30")));

        // Replies arrive on the WebSocket client's threads, so they reach main through a
        // thread-safe queue.
        BlockingQueue<String> echoes = new LinkedBlockingQueue<>();
        // execute returns a future; get waits up to 10 seconds for the handshake and throws if it
        // fails or times out.
        WebSocketSession session = new StandardWebSocketClient().execute(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession s, TextMessage message) {
                echoes.add(message.getPayload());
            }
        }, Defined.WEBSKT).get(10, TimeUnit.SECONDS);

        // The wrapper reuses the session's own id; sendMessage goes out on the wrapped session, as
        // WebSocketSessionExTest checks.
        WebSocketSessionEx sessionEx = new WebSocketSessionEx(session.getId(), session);
        sessionEx.addAttribute("user", "user-1");
        System.out.println("session attribute user: " + sessionEx.getAttribute("user"));
        sessionEx.sendMessage(new TextMessage("hello from " + sessionEx.getId()));
        // poll returns null if no echo arrives within 10 seconds, so a missing reply prints "echo:
        // null" instead of hanging.
        System.out.println("echo: " + echoes.poll(10, TimeUnit.SECONDS));
        session.close();
    }
}
