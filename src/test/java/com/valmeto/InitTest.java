/*
 * Tests Init.Initialize, Defined.ResultString and Permit's role checks. Before each Initialize
 * run, the helper clears both wasInitService flags, raises the log level to 4 and captures
 * standard output, so the system properties are read again and the printed settings can be
 * checked. Init, Defined and the com.valmeto.* properties are static and shared by the whole JVM,
 * so values set here are still there for any test class that runs later.
 */
package com.valmeto;

import com.valmeto.models.PushConfig;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.*;

class InitTest {

    /** Init and Defined run once per JVM; each run here starts from their first state again. */
    private static String initialize(PushConfig pushconfig) {
        // Both flags are cleared so Initialize does its first-time setup again; the last call in
        // the first test leaves them set, and pushConfig stays as it was.
        Init.wasInitService = false;
        Defined.wasInitService = false;
        // Level 4 lets setting details through as well as info, so what Initialize prints reaches
        // the captured log.
        Log.SetLogFor(4);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on so each println lands in the buffer; the finally block restores
        // System.out even if Initialize throws.
        System.setOut(new PrintStream(log, true));
        try {
            Init.Initialize(pushconfig);
        }
        finally {
            System.setOut(out);
        }
        return log.toString();
    }

    @Test
    void initializeReplacesSetSettingsAndCopiesPushConfigOnce() {
        System.setProperty("com.valmeto.redisr", "redis://127.0.0.1:6390");
        System.setProperty("com.valmeto.webskt", "ws://127.0.0.1:8480/OTPKeySVR/otpkey/wsock");
        System.setProperty("com.valmeto.wsdely", "5");
        System.setProperty("com.valmeto.pusher", "http://127.0.0.1:8481/push");
        System.setProperty("com.valmeto.server", "http://127.0.0.1:8480/OTPKeySVR");
        // With auther absent, the test checks that Defined.AUTHER keeps the value it had before
        // Initialize.
        System.clearProperty("com.valmeto.auther");
        String auther = Defined.AUTHER;

        String log = initialize(PushConfig.makeByJsonStr(
                "{\"serverUrl\":\"http://127.0.0.1:8481/push\",\"accessId\":\"app\",\"accessToken\":\"secret-token\"}"));

        assertEquals("redis://127.0.0.1:6390", Defined.REDISR);
        assertEquals("ws://127.0.0.1:8480/OTPKeySVR/otpkey/wsock", Defined.WEBSKT);
        assertEquals("5", Defined.WSDELY);
        assertEquals("http://127.0.0.1:8481/push", Defined.PUSHER);
        assertEquals("http://127.0.0.1:8480/OTPKeySVR", Defined.SERVER);
        assertEquals(auther, Defined.AUTHER);
        assertTrue(log.contains("Defined.SERVER:http://127.0.0.1:8480/OTPKeySVR"), log);

        // With DEBUG and ISLOG at their true defaults, LOGLEVEL comes out as 3.
        assertEquals(3, Defined.LOGLEVEL);
        assertEquals("app", Init.pushConfig.getAccessId());
        // The access token is printed masked, and its value must never reach the log.
        assertTrue(log.contains("Push Access Token=********"), log);
        assertFalse(log.contains("secret-token"), log);
        assertTrue(Init.wasInitedService);

        // No flag is cleared here, so this second Initialize must leave the stored push settings
        // ("app") in place.
        PushConfig other = PushConfig.makeByJsonStr("{\"accessId\":\"other\"}");
        Init.Initialize(other);
        assertEquals("app", Init.pushConfig.getAccessId());
    }

    @Test
    void logLevelFollowsIslogAndDebug() {
        try {
            // With DEBUG false, LOGLEVEL drops to 1 and the PUSHER line is not printed; then ISLOG
            // false gives 0, even with a null config.
            Defined.DEBUG = false;
            String log = initialize(PushConfig.makeByJsonStr("{\"accessId\":\"app\"}"));
            assertEquals(1, Defined.LOGLEVEL);
            assertFalse(log.contains("PUSHER="), log);

            Defined.ISLOG = false;
            initialize(null);
            assertEquals(0, Defined.LOGLEVEL);
        }
        finally {
            Defined.DEBUG = true;
            Defined.ISLOG = true;
        }
        // Once the flags are restored, the PUSHER line is printed again; this config holds only
        // accessId and prints no Push Access ID line.
        String log = initialize(PushConfig.makeByJsonStr("{\"accessId\":\"app\"}"));
        assertTrue(log.contains(" PUSHER=" + Defined.PUSHER), log);
        assertFalse(log.contains("Push Access ID"), log);
    }

    @Test
    void resultStringNamesSuccessAndError() {
        assertEquals("SUCCESS", Defined.ResultString(Defined.SUCCESS));
        assertEquals("ERROR", Defined.ResultString(Defined.ERROR));
        // Any code other than SUCCESS and ERROR, here 1, maps to UNKNOWN.
        assertEquals("UNKNOWN", Defined.ResultString(1));
    }

    @Test
    void permitsAddTheirListsToTheCommonOne() {
        assertTrue(Permit.HasPermitPass("setDatabase", "admin"));
        assertTrue(Permit.HasPermitPass("verifyPWS", "user"));
        assertFalse(Permit.HasPermitPass("countCredentials", "user"));
        assertTrue(Permit.HasPermitPass("countCredentials", "manager"));
        assertTrue(Permit.HasPermitPass("updateCredential", "developer"));
        assertFalse(Permit.HasPermitPass("setDatabase", "developer"));
        assertTrue(Permit.HasPermitPass("issueOTP", null));
        assertFalse(Permit.HasPermitPass("listCredentials", null));
        assertFalse(Permit.HasPermitPass("listCredentials", "guest"));
    }
}
