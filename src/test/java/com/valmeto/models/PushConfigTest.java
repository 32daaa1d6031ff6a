/*
 * Tests PushConfig: parsing from JSON, toString output, copyFrom, and isAvailable. A good parse
 * leaves ret null. Malformed JSON leaves the settings null and stores an error object whose result
 * is "error" in ret.
 */
package com.valmeto.models;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class PushConfigTest {

    @Test
    void parsesWritesAndCopiesTheThreeSettings() throws Exception {
        PushConfig config = PushConfig.makeByJsonStr(
                "{\"serverUrl\":\"http://127.0.0.1:8481/push\",\"accessId\":\"app\",\"accessToken\":\"tok\"}");
        assertNull(config.ret);
        assertTrue(config.isAvailable());

        Map<?, ?> written = new ObjectMapper().readValue(config.toString(), Map.class);
        // toString writes the keys in lower case (serverurl rather than serverUrl), so the
        // expected map uses those names.
        assertEquals(Map.of("serverurl", "http://127.0.0.1:8481/push", "accessid", "app", "accesstoken", "tok"), written);

        PushConfig copy = new PushConfig();
        copy.copyFrom(config);
        // Equal toString output shows that copyFrom carried over all three settings.
        assertEquals(config.toString(), copy.toString());
    }

    @Test
    void malformedJsonGivesAnEmptyConfigWithTheError() throws Exception {
        PushConfig config = PushConfig.makeByJsonStr("{\"serverUrl\":");
        assertFalse(config.isAvailable());
        assertNull(config.getServerUrl());
        assertEquals("error", new ObjectMapper().readValue(config.ret, Map.class).get("result"));
    }

    @Test
    void anEmptySettingIsNotAvailable() {
        assertFalse(PushConfig.makeByJsonStr(
                "{\"serverUrl\":\"http://127.0.0.1:8481/push\",\"accessId\":\"\",\"accessToken\":\"tok\"}").isAvailable());
    }
}
