/*
 * X509TrustManager that delegates client and server chain checks to the platform's default X509
 * trust manager. A fresh factory initialised with the system key store is created for each check.
 */
package com.renvenix.britannia.farmerapp.webapi;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        getDefaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
                                   String authType) throws CertificateException {
        getDefaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Platform trust manager that performs the real certificate validation
    private X509TrustManager getDefaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default CA store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned. If there is none, the method throws
            // the CertificateException below.
            for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Security failures are wrapped as CertificateException so they surface through the
            // check methods' declared exception type.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
