/*
 * Creates sockets from a TLS context whose only trust manager performs no checks. The constructor
 * builds that context once and keeps its socket factory. Every other method forwards to that
 * factory unchanged, so cipher suites and socket creation follow the platform TLS implementation;
 * only certificate checking differs.
 */
package com.branorio.network.mock;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory for mock mode that accepts any server certificate, so test servers with
 * self-signed certificates can be reached. Never use it outside mock mode.
 */
public class MockSSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public MockSSLSocketFactory(Context context) throws Exception {
        // Both check methods return without throwing, and returning is how an X509TrustManager
        // accepts, so every chain and auth type passes.
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports no accepted issuers, returning an empty array rather than null.
                return new X509Certificate[0];
            }
        };
        // getInstance may throw NoSuchAlgorithmException and init may throw
        // KeyManagementException; the constructor passes both on through its declared Exception.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // The trust manager array holds only trustAll, so the default trust store is not
        // consulted.
        sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
