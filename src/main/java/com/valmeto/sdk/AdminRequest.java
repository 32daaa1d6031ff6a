/*
 * Sends admin commands to the server as JSON over HTTP POST and hands back the reply text. Each
 * public command turns the caller's map into JSON, posts it through the OTPKEY httpPost call to
 * hostURL plus "/" plus the command name, and returns the reply only if it parses as a JSON
 * object. Any failure on the way becomes a Utils.makeJsonResult error string instead of an
 * exception. Instance supplies one shared object.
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
import java.util.Map;

public class AdminRequest {

    /**
     * The constructor always calls setHost, so these initial values are replaced before any
     * request; a host H gives hostURL H/admin.
     */
    private String host = Defined.SERVER;
    private String hostURL = host + "/admin";

    public AdminRequest(String host, String hostURL) {
        setHost(host);
        if (hostURL != null) {
            setHostURL(hostURL);
        }

    }

    public void setHost(String host) {
        this.host = host;
        // Resetting hostURL here discards any custom URL, which is why the constructor applies its
        // hostURL argument after this call.
        this.hostURL = this.host + "/admin";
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

        // With null or empty JSON nothing is posted and respData stays null; the String
        // constructor then throws NullPointerException, and the catch turns it into an error JSON.
        if(jsonStr!=null && jsonStr.length()>0) {
            postData = jsonStr.getBytes(Charset.forName("UTF-8"));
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

    public String countCredentials(Map<String, Object> map) {
        // Example: with host H this posts the map to H/admin/countCredentials.
        return sendReq("countCredentials", map);
    }

    public String listCredentials(Map<String, Object> map) {
        return sendReq("listCredentials", map);
    }

    public String updateCredential(Map<String, Object> map) {
        return sendReq("updateCredential", map);
    }

    public String getCredentialCrt(Map<String, Object> map) {
        return sendReq("getCredentialCrt", map);
    }

    private static AdminRequest instance = null;

    /**
     * Captures Defined.SERVER at the first call. Init must run first for a com.valmeto.server
     * override to take effect.
     */
    public static AdminRequest Instance() {
        if(instance==null) {
            // Later setHost or setHostURL calls on this object change the target for every caller
            // sharing it.
            instance = new AdminRequest(Defined.SERVER, null);
        }
        return instance;
    }

}
