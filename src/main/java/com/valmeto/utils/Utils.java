/*
 * Small helpers for the library: a check that a string is null or empty, and building the JSON
 * error object that a request returns in place of a reply when it fails.
 */
package com.valmeto.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valmeto.Log;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * The error result returned in place of a reply: {"result":"error","message":<the exception>}.
     */
    public static String makeJsonResult(Exception e) {
        // A HashMap keeps no key order, so "result" and "message" may be written in either order.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("result", "error");
        map.put("message", e.toString());

        try {
            return new ObjectMapper().writeValueAsString(map);
        }
        catch (JsonProcessingException jpe) {
            Log.LogOut(1, jpe.toString());
            return jpe.toString();
        }
    }
}
