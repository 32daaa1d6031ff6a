/*
 * A plain stand-in for the OTP sign-in service that the sdk classes post to, on this machine's
 * loopback; it is not that service. Under the context path /OTPKeySVR:
 * - a POST whose body is a JSON object gets 200 and a JSON object holding "path" (the request's
 *   path) and every posted field as it came; any other body gets 400;
 * - the WebSocket endpoint /otpkey/wsock sends each text message back.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.valmeto.stubs.OtpServerStub -Dexec.args=8480
 */
package com.valmeto.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.websocket.OnMessage;
import jakarta.websocket.server.ServerEndpoint;
import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;

public class OtpServerStub {

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free one (see its connector's local port). */
    public static Tomcat start(int port) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("otpserverstub").toString());
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");

        Context ctx = tomcat.addContext("/OTPKeySVR", null);
        Tomcat.addServlet(ctx, "echo", new JsonEcho());
        ctx.addServletMappingDecoded("/*", "echo");
        ctx.addServletContainerInitializer(new WsSci(), Set.of(TextEcho.class));

        tomcat.start();
        return tomcat;
    }

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = start(Integer.parseInt(args[0]));
        System.out.println("OTP server stand-in at http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/OTPKeySVR");
        tomcat.getServer().await();
    }

    static class JsonEcho extends HttpServlet {
        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode body;
            try {
                body = mapper.readTree(req.getInputStream());
            }
            catch (IOException e) {
                body = null;
            }
            if (!(body instanceof ObjectNode)) {
                resp.sendError(400);
                return;
            }

            ObjectNode reply = mapper.createObjectNode().put("path", req.getRequestURI());
            reply.setAll((ObjectNode) body);
            resp.setContentType("application/json");
            mapper.writeValue(resp.getOutputStream(), reply);
        }
    }

    @ServerEndpoint("/otpkey/wsock")
    public static class TextEcho {
        @OnMessage
        public String echo(String msg) {
            return msg;
        }
    }
}
