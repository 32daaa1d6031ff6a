/*
 * Pairs a Spring WebSocketSession with a caller-chosen id and a map of named attributes, and
 * forwards sendMessage to the wrapped socket.
 */
package com.valmeto.models;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

public class WebSocketSessionEx {
    String sessionId = null;
    WebSocketSession webSocketSession = null;
    Map<String, Object> options = new HashMap<String, Object>();

    public WebSocketSessionEx(String id, WebSocketSession socket) {
        sessionId = id;
        webSocketSession = socket;
    }

    /**
     * Adding under an existing name replaces the old value; getAttribute returns null for a name
     * never added.
     */
    public void addAttribute(String name, Object val) {
        options.put(name, val);
    }

    public Object getAttribute(String name) {
        return options.get(name);
    }

    public String getId() {
        return sessionId;
    }

    public WebSocketSession getWebSocketSession() {
        return webSocketSession;
    }

    /**
     * Throws NullPointerException if built with a null socket.
     */
    public void sendMessage(TextMessage txtmsg) throws IOException {
        webSocketSession.sendMessage(txtmsg);
    }

}
