/*
 * Requests certificate work from the server. createCert and queryCert pack their arguments into a
 * JSON object under fixed keys and POST it to hostURL/createCert or hostURL/queryCert, where
 * hostURL defaults to the host plus /cert. The reply text comes back only if it parses as a JSON
 * object. Serialization, decoding and parse failures come back as a Utils.makeJsonResult string
 * instead. Instance hands out one shared object.
 */
package com.valmeto.sdk;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valmeto.Defined;
import com.valmeto.Log;
import com.valmeto.sdk.jni.OTPKEY;
import com.valmeto.utils.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CertRequest {

    private String host = Defined.SERVER;
    private String hostURL = host + "/cert";

    /**
     * A null hostURL keeps the host + "/cert" form set by setHost; a non-null one replaces it, so
     * with host H and hostURL X, createCert posts to X/createCert.
     */
    public CertRequest(String host, String hostURL) {
        setHost(host);
        if (hostURL != null) {
            setHostURL(hostURL);
        }

    }

    public void setHost(String host) {
        this.host = host;
        this.hostURL = this.host + "/cert";
    }

    public void setHostURL(String hostURL) {
        this.hostURL = hostURL;
    }

    public String getHost() {
        return this.host;
    }

    public String getHostURL() {
        return this.hostURL;
    }

    private String sendReq(String cmd, String jsonStr) {
        String response = null;

        Log.LogOut(3, "sendReq cmd:" + getHostURL() + "/" + cmd);
        Log.LogOut(3, "sendReq jsonStr:" + jsonStr);

        byte [] postData = null;
        byte [] respData = null;

        if(jsonStr!=null && jsonStr.length()>0) {
            postData = jsonStr.getBytes(Charset.forName("UTF-8"));
            // Reached only with a non-empty body; otherwise respData stays null and the decoding
            // below fails into an error JSON.
            respData = OTPKEY.instance().httpPost(getHostURL()+"/"+cmd, postData, null, Defined.POST_BUFSIZE, Defined.POST_TIMEOUT);
        }

        try {
        	response = new String(respData, "UTF-8");
        }
        catch(Exception ex) {
            Log.LogOut(1, ex.toString());
            response = Utils.makeJsonResult(ex);
        }

        return response;
    }

    private String sendReq(String cmd, Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;

        try {
            // A non-null map always serializes to non-empty text, at least {}, so the string
            // overload always posts for the maps built here.
            jsonString = mapper.writeValueAsString(map);
        }
        catch(Exception e) {
            Log.LogOut(1, e.toString());
            return Utils.makeJsonResult(e);
        }

        String jsonResp = sendReq(cmd, jsonString);

        try {
            // only checks that the response parses as a JSON object
            mapper.readValue(jsonResp, new TypeReference<Map<String, Object>>(){});
        }
        catch(IOException e) {
            Log.LogOut(1, e.toString());
            return Utils.makeJsonResult(e);
        }

        return jsonResp;
    }

    public String createCert(String uuid, String ucid, String token, String email, String csr) {
        // Null arguments stay in the map and are written as JSON nulls, so the server still
        // receives all five keys.
        Map<String, Object> map = new HashMap<>();

        map.put("uuid", uuid);
        map.put("ucid", ucid);
        map.put("token", token);
        map.put("email", email);
        map.put("csr", csr);

        return sendReq("createCert", map);
    }

    /**
     * Same keys as createCert, minus csr.
     */
    public String queryCert(String uuid, String ucid, String token, String email) {
        Map<String, Object> map = new HashMap<>();

        map.put("uuid", uuid);
        map.put("ucid", ucid);
        map.put("token", token);
        map.put("email", email);

        return sendReq("queryCert", map);
    }

    private static CertRequest instance = null;

    public static CertRequest Instance() {
        // Reads Defined.SERVER only here, on the first call; a later change to it doesn't reach
        // the shared object.
        if(instance==null) {
            instance = new CertRequest(Defined.SERVER, null);
        }
        return instance;
    }
}
