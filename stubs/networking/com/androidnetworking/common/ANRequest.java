// Stand-in written for this project for the Fast Android Networking API: a JSON POST sent through OkHttp, answered on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final String url;
    private final List<String[]> headers;
    private final String body;

    private ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        headers = new ArrayList<>(builder.headers);
        body = builder.body == null ? "" : builder.body.toString();
    }

    /** Created on the first request, with the platform's default trust, and shared after that. */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Sends the request in the background; exactly one listener method then runs on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            for (String[] header : headers) {
                builder.addHeader(header[0], header[1]);
            }
            request = builder.post(RequestBody.create(body, JSON)).build();
        } catch (RuntimeException e) {
            // A URL without a scheme or host, or a header OkHttp refuses.
            deliverError(listener, new ANError(0, CONNECTION_ERROR, null, null, e));
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(0, CONNECTION_ERROR, null, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(0, CONNECTION_ERROR, null, null, e));
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(listener, new ANError(response.code(), RESPONSE_FROM_SERVER_ERROR, text, response, null));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    deliverError(listener, new ANError(response.code(), PARSE_ERROR, text, response, e));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(json));
            }
        });
    }

    private static void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }

    public static class PostRequestBuilder {
        private final String url;
        private final List<String[]> headers = new ArrayList<>();
        private JSONObject body;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        /** Checked when the request is sent: a name or value OkHttp refuses is reported through onError. */
        public PostRequestBuilder addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }

        /** Requests are not cancelled by tag here, so the tag is not kept. */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /** OkHttp sends requests in order; the priority is not kept. */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
