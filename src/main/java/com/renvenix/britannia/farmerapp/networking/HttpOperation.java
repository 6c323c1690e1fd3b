/*
 * Sends HTTPS POST requests and packs text for transport. request posts the body taken from an
 * HttpObject, with optional extra headers, returns the reply text and also stores it on that
 * HttpObject; any failure yields a fixed error reply instead. generateParams builds an
 * ampersand-joined string from a map, and compress and decompress turn text into gzipped Base64
 * and back.
 */
package com.renvenix.britannia.farmerapp.networking;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpOperation {

    /**
     * Each entry becomes &key=value in the map's iteration order, so a non-empty result always
     * starts with & and an empty map gives an empty string; {a=x y} gives &a=x%20y.
     */
    public static String generateParams(Map<String, String> params) {
        Log.e("PARAMS:", new JSONObject(params).toString());
        String str = "";
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                str += ("&" + key + "=" + params.get(key));
            }
        }
        // Only spaces, tabs, carriage returns and newlines are changed, a pair of newlines
        // collapses to a single %20, and no other characters are escaped.
        str = str.replaceAll(" ", "%20").replaceAll("\\r", "")
                .replaceAll("\\t", "").replaceAll("\\n\\n", "%20")
                .replaceAll("\\n", "%20");
        return str;
    }

    public String request(HttpObject httpInfo, Map<String, String> params) {

        String response_string = null;
        // The URL gets the same whitespace clean-up as generateParams before it is parsed.
        String request_url = httpInfo.getUrl().replaceAll(" ", "%20").replaceAll("\\r", "").replaceAll("\\t", "").replaceAll("\\n\\n", "%20").replaceAll("\\n", "%20");
        HttpsURLConnection httpConnection = null;
        try {

            URL url = new URL(request_url);
            Log.e("URL: ", request_url);
            SSLContext sc = null;
            try {
                sc = SSLContext.getInstance("SSL");
                sc.init(null, null, new SecureRandom());
            } catch (Exception e) {
            }

            Log.i("@PARAMS VALUE=", httpInfo.getCombineParams());
            // The body is the combined parameter string from httpInfo as UTF-8 bytes; their byte
            // count, not the character count, becomes Content-Length below.
            byte[] postData = httpInfo.getCombineParams().getBytes("UTF-8");
            int postDataLength = postData.length;

            // This replaces the process-wide default socket factory, so it applies to every
            // HttpsURLConnection opened afterwards, not just this one.
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
            httpConnection = (HttpsURLConnection) url.openConnection();
            // Only connecting is limited to 60 s; the read timeout is left at its default.
            httpConnection.setConnectTimeout(60000);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Language", "en-US");

            // PUT EXTRA HEDERS
            if (params != null) {
                // Extra headers must be set before getOutputStream opens the connection; after
                // that setRequestProperty throws IllegalStateException.
                for (String key : params.keySet()) {
                    httpConnection.setRequestProperty(key, params.get(key));
                }
            }
            httpConnection.setUseCaches(true);
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setRequestProperty("charset", "utf-8");
            httpConnection.setRequestProperty("Content-Length",
                    Integer.toString(postDataLength));

            DataOutputStream dos = new DataOutputStream(
                    httpConnection.getOutputStream());
            dos.write(postData);
            dos.flush();
            dos.close();

            // For an HTTP error status this throws an IOException, so error bodies are never read
            // and the caller gets the fixed reply.
            InputStream iStream = httpConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(

                    iStream));

            StringBuffer buffer = new StringBuffer();

            String line = "";

            while ((line = reader.readLine()) != null) {
                // readLine drops the original line breaks and each line is followed by \r, so a
                // two-line body a, b becomes a\rb\r.
                buffer.append(line).append('\r');
            }
            reader.close();

            response_string = buffer.toString();

            Log.e("TIMESTOP REQUEST =", "" + System.currentTimeMillis());

            // httpInfo is updated only on success; on failure its earlier response string stays as
            // it was.
            httpInfo.setResponseString(response_string);
            return response_string;
        } catch (SocketTimeoutException e) {
            // Timeouts and all other exceptions return the same hard-coded reply with SC 11, so
            // callers cannot tell them apart by its content.
            return "{'Data':[],'Status':{'SC':11,'SM':'Please Try Again'}}";
        } catch (Exception e) {
            e.printStackTrace();
            return "{'Data':[],'Status':{'SC':11,'SM':'Please Try Again'}}";
        } finally {
            // Runs on success and failure alike, releasing the connection after the return value
            // is fixed.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }

    }

    public static String decompress(String s) throws IOException {
        // Reverses compress: the Base64 text becomes gzip bytes, which are then read back out in
        // 1024-byte chunks.
        byte bytes[] = Base64.decode(s.getBytes("UTF-8"), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        GZIPInputStream gzip = new GZIPInputStream(bais,1024);
        // The bytes are decoded once at the end, so a character split between reads stays whole.
        ByteArrayOutputStream decompressed = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        int temp = 0;
        while ((temp = gzip.read(buffer)) != -1) {
            decompressed.write(buffer, 0, temp);
        }
        gzip.close();
        bais.close();
        Log.e("Uncompresssed data:", decompressed.toString());
        // toString uses the platform default charset, the same one compress uses through
        // s.getBytes() on the same device.
        return decompressed.toString();
    }

    /**
      * Compress (GZIP) an ASCII text string.
      * (Use this function on the string you want to store or transfer!)
      *
      * @param s ASCII text input to be compressed.
      * @return A Base64 string representing the compressed data.
      * @throws IOException
      */
    public static String compress(String s) throws IOException {
        // s.length() only sizes the initial buffer; the stream grows as needed.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(s.length());
        GZIPOutputStream gzip = new GZIPOutputStream(byteStream);
        gzip.write(s.getBytes());
        // close writes the gzip trailer, so it must come before toByteArray or the bytes would be
        // incomplete.
        gzip.close();
        byte[] compressedBytes = byteStream.toByteArray();
        byteStream.close();
        // NO_WRAP keeps the Base64 on one line, with no newline inside or at the end.
        byte[] encodedBytes = Base64.encode(compressedBytes, Base64.NO_WRAP);
        return new String(encodedBytes,"UTF-8");
    }
}
