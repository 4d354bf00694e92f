/*
 * Carries the pinning settings: the host names to pin, the asset holding the pinned certificates,
 * the certificates parsed from it, an enabled flag and a lazily built system trust manager.
 * loadCertificates and initTrustManager catch their own errors, so a failure leaves certificates
 * or trustManager unchanged. CertTrustManager treats null certificates as "use the system check"
 * and a null trustManager as "reject".
 */
package com.jd.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslConfig {
    public boolean enabled = true;
    public X509TrustManager trustManager;
    public ArrayList<Certificate> certificates;
    String certAssetName;
    public String[] hostNames;

    public SslConfig(String[] cHostNames, String cassetName) {
        hostNames = cHostNames;
        certAssetName = cassetName;
    }


    public void loadCertificates(Context context) {
        InputStream inputStream = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            inputStream = context.getAssets().open(certAssetName);// 得到证书的输入流
            // Parses every X.509 certificate in the asset, in order. If the returned collection is
            // not an ArrayList, the cast throws and the Throwable branch catches it, leaving
            // certificates unset.
            certificates = (ArrayList) certificateFactory.generateCertificates(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void initTrustManager() {
        try {
            TrustManagerFactory tf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tf.init((KeyStore) null);  //参数传空,返回系统默认KeyStore
            TrustManager[] trustManagers = tf.getTrustManagers();
            // Only the first trust manager returned by the factory is used.
            if (trustManagers.length > 0) {
                trustManager = (X509TrustManager) trustManagers[0];
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }
}
