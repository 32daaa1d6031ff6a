/*
 * Carries the push service settings (a server URL, an access id and an access token) between JSON
 * text and the code that uses them. makeByJsonStr builds an instance from JSON through Jackson and
 * reports failure in the ret field instead of throwing. isAvailable tells whether all three
 * settings are filled in, while copyFrom and toString move the values into another instance or
 * back out as JSON.
 */
package com.valmeto.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valmeto.Log;
import com.valmeto.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PushConfig {

    private String serverurl = null;
    private String accessid = null;
    private String accesstoken = null;

    @JsonIgnore
    public String ret;

    public String getServerUrl() {
        return serverurl;
    }

    public void setServerUrl(String serverurl) {
        this.serverurl = serverurl;
    }

    public String getAccessId() {
        return accessid;
    }

    public void setAccessId(String accessid) {
        this.accessid = accessid;
    }

    public String getAccessToken() {
        return accesstoken;
    }

    public void setAccessToken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void copyFrom(PushConfig copy) {
        this.serverurl = copy.getServerUrl();
        this.accessid = copy.getAccessId();
        this.accesstoken = copy.getAccessToken();
    }

    @Override
    public String toString() {
        // This local shadows the ret field, which toString never reads; a serialization failure is
        // logged and yields null.
        String ret = null;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("serverurl", serverurl);
        map.put("accessid", accessid);
        map.put("accesstoken", accesstoken);

        ObjectMapper mapper = new ObjectMapper();

        try {
            ret = mapper.writeValueAsString(map);
        }
        catch (JsonProcessingException jpe) {
            Log.LogOut(1, jpe.toString());
            ret = null;
        }

        return ret;
    }

    @JsonIgnore
    public boolean isAvailable() {
        if(Utils.isEmpty(serverurl))
            return false;
        if(Utils.isEmpty(accessid))
            return false;
        if(Utils.isEmpty(accesstoken))
            return false;

        return true;
    }

    // On parse failure returns an empty config whose ret holds the error as JSON
    public static PushConfig makeByJsonStr(String str) {
        PushConfig pushconfig = null;
        ObjectMapper mapper = new ObjectMapper();

        try {
            // Jackson binds through the public setters, so the keys it maps follow their names:
            // serverUrl, accessId, accessToken.
            pushconfig = mapper.readValue(str, PushConfig.class);
            pushconfig.ret = null;
        }
        catch (JsonProcessingException jpe) {
            String ret = "";
            Log.LogOut(1, jpe.toString());
            pushconfig = new PushConfig();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("result", "error");
            map.put("message", jpe.toString());

            try {
                ret = mapper.writeValueAsString(map);
            }
            catch (JsonProcessingException jpe2) {
                Log.LogOut(1, jpe2.toString());
                // If even the error map can't be written, ret falls back to the exception's plain
                // text, which isn't JSON.
                ret = jpe2.toString();
            }

            pushconfig.ret = ret;
        }

        return pushconfig;
    }
}
