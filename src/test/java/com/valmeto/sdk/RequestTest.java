/*
 * Tests the sdk request classes against OtpServerStub, which answers each JSON POST with the
 * request path plus every posted field. One server runs for the whole class. Its address goes into
 * com.valmeto.server before Init is reset and initialized, so the Instance() requests post to it.
 * Each test parses the reply and compares it with the expected path and fields.
 */
package com.valmeto.sdk;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valmeto.Defined;
import com.valmeto.Init;
import com.valmeto.stubs.OtpServerStub;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RequestTest {

    private static Tomcat server;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = OtpServerStub.start(0);
        // The property has to be set before Initialize, which reads it into Defined.SERVER.
        System.setProperty("com.valmeto.server", "http://127.0.0.1:" + server.getConnector().getLocalPort() + "/OTPKeySVR");
        // Clearing both flags makes Initialize read the new property even if another test class
        // already initialized in this JVM.
        Init.wasInitService = false;
        Defined.wasInitService = false;
        Init.Initialize(null);
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        server.stop();
        server.destroy();
    }

    private static Map<?, ?> parse(String reply) throws Exception {
        return new ObjectMapper().readValue(reply, Map.class);
    }

    @Test
    void adminCommandPostsItsFields() throws Exception {
        Map<?, ?> reply = parse(AdminRequest.Instance().countCredentials(Map.of("uuid", "user-1", "limit", "10")));
        assertEquals(Map.of("path", "/OTPKeySVR/admin/countCredentials", "uuid", "user-1", "limit", "10"), reply);
    }

    @Test
    void certCommandsPostTheirNamedFields() throws Exception {
        // Map.of rejects null values, so csr is added to a HashMap afterwards, to match the JSON
        // null that createCert posts.
        Map<Object, Object> expected = new HashMap<>(Map.of("path", "/OTPKeySVR/cert/createCert",
                "uuid", "user-1", "ucid", "cred-1", "token", "tok", "email", "user@example.com"));
        expected.put("csr", null);
        assertEquals(expected, parse(CertRequest.Instance().createCert("user-1", "cred-1", "tok", "user@example.com", null)));

        // queryCert takes no csr, so its reply has no csr key at all, not even a null one.
        expected.remove("csr");
        expected.put("path", "/OTPKeySVR/cert/queryCert");
        assertEquals(expected, parse(CertRequest.Instance().queryCert("user-1", "cred-1", "tok", "user@example.com")));
    }

    @Test
    void configurationCommandPostsItsFields() throws Exception {
        Map<?, ?> reply = parse(ConfigurationRequest.Instance().setParameters(Map.of("codeDigits", "8", "codePeriod", "30")));
        assertEquals(Map.of("path", "/OTPKeySVR/configuration/setParameters", "codeDigits", "8", "codePeriod", "30"), reply);
    }

    @Test
    void repliesHoldingNestedObjectsArraysAndNumbersComeBackWhole() throws Exception {
        // Nested maps, lists and the number 10 come back intact; Jackson reads 10 back as an
        // Integer, so it equals the 10 in Map.of.
        assertEquals(Map.of("path", "/OTPKeySVR/admin/listCredentials", "filter", Map.of("uuid", "user-1"), "limit", 10),
                parse(AdminRequest.Instance().listCredentials(Map.of("filter", Map.of("uuid", "user-1"), "limit", 10))));
        assertEquals(Map.of("path", "/OTPKeySVR/configuration/getFactors", "factors", List.of("otp", "push")),
                parse(ConfigurationRequest.Instance().getFactors(Map.of("factors", List.of("otp", "push")))));
    }

    @Test
    void anAbsentServerGivesTheErrorResult() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket gives a loopback port with most likely
        // nothing listening, so the post is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        AdminRequest absent = new AdminRequest("http://127.0.0.1:" + closedPort + "/OTPKeySVR", null);
        // The failed post comes back as an error object whose result is "error", not as an
        // exception or null.
        assertEquals("error", parse(absent.countCredentials(Map.of("uuid", "user-1"))).get("result"));
    }
}
