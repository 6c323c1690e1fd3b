/*
 * Tests the app's WSHandler against the test server. post() points the instance returned by
 * getmInstance at server.baseUrl(), sends one PSRequest and waits until the callback fills a
 * one-slot array. The callback asserts that it runs on the main looper, so each test checks the
 * delivery thread as well as the result. One test covers a success answer and an echoed parameter;
 * the other covers an unknown method reaching the error path.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.renvenix.britannia.farmerapp.webapi.PSRequest;
import com.renvenix.britannia.farmerapp.webapi.PSResponse;
import com.renvenix.britannia.farmerapp.webapi.WSHandler;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests through the app's own WSHandler reach the server on loopback; answers and errors come
 * back on the main thread.
 */
public class NetworkingTest extends AppTestBase {

    @Test
    public void answerComesBackOnTheMainThread() throws Exception {
        Map<String, String> param = new HashMap<>();
        param.put("pLang", "en");
        param.put("pAppVersion", "2.0");
        PSResponse response = post("GetPDFTimeV1_11", param);
        assertFalse(response.isHasError());
        // SC 1 in Status marks success, and the recorded body shows the parameters arrived as
        // top-level JSON fields.
        assertEquals(1, new JSONObject(response.getResponse()).getJSONObject("Status").getInt("SC"));
        assertEquals("2.0", new JSONObject(server.lastRequest("GetPDFTimeV1_11").body).getString("pAppVersion"));
    }

    @Test
    public void errorStatusReachesTheErrorPath() {
        PSResponse response = post("NoSuchMethod", new HashMap<>());
        assertTrue(response.isHasError());
        // The error detail starts with the HTTP status and a slash, and the detail is also the
        // assertion message.
        assertTrue(response.getErrorDetail(), response.getErrorDetail().startsWith("404/"));
    }

    private static PSResponse post(String name, Map<String, String> param) {
        PSRequest request = new PSRequest(name);
        request.setParam(param);
        WSHandler handler = WSHandler.getmInstance();
        handler.setBaseUrl(server.baseUrl());
        // A one-element array lets the lambda hand its result out, since it cannot assign a local
        // variable.
        PSResponse[] answer = new PSResponse[1];
        handler.postRequest(request, response -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answer[0] = response;
        });
        waitUntil("the answer", () -> answer[0] != null);
        return answer[0];
    }
}
