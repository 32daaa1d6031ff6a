package com.valmeto.sdk.jni;

import com.valmeto.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The library's HTTP(S) transport, written in Java.
 */
public class OTPKEY {

    private static OTPKEY instance = null;

    public static OTPKEY instance() {
        if(instance==null) {
            instance = new OTPKEY();
        }
        return instance;
    }

    /**
     * POSTs postData to url and returns the reply body, or null when the post fails or the
     * server answers with an error status. A null contentType sends application/json. The
     * timeout is in milliseconds; 0 means none.
     */
    public byte[] httpPost(String url, byte[] postData, String contentType, int bufsize, int timeout) {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType != null ? contentType : "application/json");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);

            try (OutputStream out = conn.getOutputStream()) {
                out.write(postData);
            }

            ByteArrayOutputStream resp = new ByteArrayOutputStream();
            byte[] buf = new byte[bufsize];
            try (InputStream in = conn.getInputStream()) {
                for (int n; (n = in.read(buf)) != -1; )
                    resp.write(buf, 0, n);
            }
            return resp.toByteArray();
        }
        catch (Exception e) {
            Log.LogOut(1, e.toString());
            return null;
        }
        finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
