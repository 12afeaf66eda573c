/*
 * Validates client and server certificate chains through the platform's standard X509TrustManager,
 * resolved once in the constructor. Resolution builds a TrustManagerFactory with the default
 * algorithm, initialises it with a null KeyStore so that the system trust store is used, and
 * returns the first X509 manager found. While that field is null, each check throws
 * CertificateException and getAcceptedIssuers returns an empty array.
 */
package com.privilix.privilix.socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// ПРОВЕРЯЕТ СЕРТИФИКАТЫ СТАНДАРТНЫМ МЕНЕДЖЕРОМ ДОВЕРИЯ ПЛАТФОРМЫ
class PlatformTrustManager2 implements X509TrustManager {

    final SocketClient owner;
    private final X509TrustManager platformManager;


    PlatformTrustManager2(SocketClient owner) {
        this.owner = owner;
        this.platformManager = findPlatformManager();
    }

    private static X509TrustManager findPlatformManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Null is returned after a GeneralSecurityException or when the factory offers no X509
        // manager; every later check then fails instead of passing.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformManager == null) {
            throw new CertificateException("Platform trust manager unavailable");
        }
        platformManager.checkClientTrusted(chain, authType);
    }


    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformManager == null) {
            throw new CertificateException("Platform trust manager unavailable");
        }
        platformManager.checkServerTrusted(chain, authType);
    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformManager != null ? platformManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
