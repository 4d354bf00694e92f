/*
 * A single yes-or-no check over a whole server certificate chain.
 */
package com.branorio.network.http;

import java.security.cert.X509Certificate;

/**
 * Decides whether a server certificate chain is accepted.
 */
public interface CertificateFilter {

    boolean accept(X509Certificate[] chain);
}
