/*
 * Reads and writes server configuration by posting JSON commands to hostURL, which defaults to the
 * host plus /configuration. Each public method serializes the caller's map unchanged with Jackson
 * and POSTs it to hostURL/<command> through the OTPKEY httpPost call, using Defined's buffer size
 * and timeout. It returns the reply text when the reply parses as a JSON object. Errors at any
 * step come back as a Utils.makeJsonResult string rather than an exception, so callers must
 * inspect the returned JSON. Instance provides one shared object.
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

public class ConfigurationRequest {

    /**
     * Overwritten in the constructor by setHost; these values only matter until the constructor
     * body runs.
     */
    private String host = Defined.SERVER;
    private String hostURL = host + "/configuration";

    public ConfigurationRequest(String host, String hostURL) {
        setHost(host);
        if (hostURL != null) {
            setHostURL(hostURL);
        }

    }

    /**
     * Rebuilds hostURL from the new host, dropping any URL set through setHostURL; call setHostURL
     * afterwards to keep a custom one.
     */
    public void setHost(String host) {
        this.host = host;
        this.hostURL = this.host + "/configuration";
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

        // A null or empty string skips the POST; respData is then null, new String throws
        // NullPointerException, and the caller gets an error JSON instead.
        if(jsonStr!=null && jsonStr.length()>0) {
            postData = jsonStr.getBytes(Charset.forName("UTF-8"));
            respData = OTPKEY.instance().httpPost(getHostURL()+"/"+cmd, postData, null, Defined.POST_BUFSIZE, Defined.POST_TIMEOUT);
        }

        try {
        	// Any exception while decoding, not only a bad charset, is caught here and converted.
        	response = new String(respData, "UTF-8");
        }
        catch(Exception ex) {
            Log.LogOut(1, ex.toString());
            response = Utils.makeJsonResult(ex);
        }

        return response;
    }

    /**
     * Two stages can fail: a map that can't be written returns early with an error JSON, and an
     * unparsable reply is replaced by one; a parsable reply is returned as received, not
     * re-serialized.
     */
    private String sendReq(String cmd, Map<String, Object> map) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = null;

        try {
            // A null map serializes as the text null, which is non-empty and so is still posted.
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
    
    /**
     * Every public command below passes the map through without checking its keys; the command
     * name alone picks the server path, so for host H, setFactors posts to
     * H/configuration/setFactors.
     */
    public String getFactors(Map<String, Object> map) {
    	return sendReq("getFactors", map);
    }
    
    public String setFactors(Map<String, Object> map) {
    	return sendReq("setFactors", map);
    }
    
    public String getMetadata(Map<String, Object> map) {
        return sendReq("getMetadata", map);
    }
    
    public String setMetadata(Map<String, Object> map) {
        return sendReq("setMetadata", map);
    }

    public String getCAInfo(Map<String, Object> map) {
        return sendReq("getCAInfo", map);
    }
    
    public String setCAInfo(Map<String, Object> map) {
        return sendReq("setCAInfo", map);
    }
    
    public String getParameters(Map<String, Object> map) {
        return sendReq("getParameters", map);
    }
    
    public String setParameters(Map<String, Object> map) {
    	return sendReq("setParameters", map);
    }
    
    public String getMailServer(Map<String, Object> map) {
    	return sendReq("getMailServer", map);
    }
    
    public String setMailServer(Map<String, Object> map) {
    	return sendReq("setMailServer", map);
    }
    
    public String sendTestEmail(Map<String, Object> map) {
    	return sendReq("sendTestEmail", map);
    }
    
    public String getMessageLink(Map<String, Object> map) {
    	return sendReq("getMessageLink", map);
    }
    
    public String setMessageLink(Map<String, Object> map) {
    	return sendReq("setMessageLink", map);
    }
    
    public String getAuthPolicy(Map<String, Object> map) {
    	return sendReq("getAuthPolicy", map);
    }
    
    public String setAuthPolicy(Map<String, Object> map) {
    	return sendReq("setAuthPolicy", map);
    }

    public String getDatabase(Map<String, Object> map) {
    	return sendReq("getDatabase", map);
    }
    
    public String setDatabase(Map<String, Object> map) {
    	return sendReq("setDatabase", map);
    }
    
    /**
     * getPushConfig and setPushConfig exchange whatever map the caller builds; this class doesn't
     * convert to or from PushConfig.
     */
    public String getPushConfig(Map<String, Object> map) {
    	return sendReq("getPushConfig", map);
    }
    
    public String setPushConfig(Map<String, Object> map) {
    	return sendReq("setPushConfig", map);
    }

    public String getSMSConfig(Map<String, Object> map) {
    	return sendReq("getSMSConfig", map);
    }
    
    public String setSMSConfig(Map<String, Object> map) {
    	return sendReq("setSMSConfig", map);
    }
    
    public String sendSMSAdmin(Map<String, Object> map) {
    	return sendReq("sendSMSAdmin", map);
    }
    
    public String getConfirmations(Map<String, Object> map) {
    	return sendReq("getConfirmations", map);
    }
    
    public String setConfirmations(Map<String, Object> map) {
    	return sendReq("setConfirmations", map);
    }

    public String getServiceInfo(Map<String, Object> map) {
        return sendReq("getServiceInfo", map);
    }

    public String getDefined(Map<String, Object> map) {
        return sendReq("getDefined", map);
    }

    private static ConfigurationRequest instance = null;

    /**
     * Captures Defined.SERVER at the first call. Init must run first, or a com.valmeto.server
     * override is ignored by this instance.
     */
    public static ConfigurationRequest Instance() {
        if(instance==null) {
            // The object is shared, so setHost or setHostURL on it redirects every later caller.
            instance = new ConfigurationRequest(Defined.SERVER, null);
        }
        return instance;
    }
}
