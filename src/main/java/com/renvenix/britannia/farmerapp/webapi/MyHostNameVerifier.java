/*
 * Accepts an HTTPS host only when it appears in a list rebuilt on every call and the platform's
 * default verifier also matches the session certificate to that host. The list holds a fixed API
 * host, the host of GlobalUtils' configured API base URL, and two crashlytics hosts.
 */
package com.renvenix.britannia.farmerapp.webapi;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        List<String> hostNames = new ArrayList<String>();
        hostNames.add("farmerapi.dairyapp.example");
        hostNames.add(getHostName(GlobalUtils.getInstance().getAPIBaseUrl()));
        hostNames.add("api.crashlytics.com");
        hostNames.add("settings.crashlytics.com");
        // Only allowed hosts, and the certificate must still match the host
        return hostNames.contains(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Returns the host part of url. Any failure, including a null or malformed URL, falls back to
     * the fixed API host, so the list built in verify gets that host instead of an error.
     */
    public String getHostName(String url) {
        try {
            URL sURL = new URL(url);
            return sURL.getHost();
        } catch (Exception ex) {
            return "farmerapi.dairyapp.example";
        }
    }

}
