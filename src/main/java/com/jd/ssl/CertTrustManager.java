/*
 * Decides whether a server's certificate chain is accepted, using an SslConfig. A null config
 * rejects every chain. When pinning is enabled, certificates are loaded and the leaf names a
 * configured host, the chain passes only if verifyWithCertificate finds a chain certificate signed
 * by a pinned certificate; otherwise it is rejected. Other chains go to the platform's default
 * trust manager, which SslConfig builds on first use. Client certificates are not checked, and no
 * accepted issuers are reported.
 */
package com.jd.ssl;

import com.jd.http.group.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {

    /**
     * Read on every server check; verifyWithSystem may fill in its trustManager.
     */
    SslConfig config;
    String tag = getClass().getSimpleName();

    public CertTrustManager(SslConfig config) {
        this.config = config;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    /**
     * 原理:服务器证书主题包含 config.hostNames 中的主机名时，用 config.certificates 中的证书校验证书链；
     * 其他情况使用系统默认校验
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (config == null) {
            throw new CertificateException();
        }
        // With pinning switched off, only the system check applies.
        if (!config.enabled) {
            verifyWithSystem(chain, authType);
            return;
        }
        if (Logger.showLog) {
            Logger.d("https", "https verify begin");
        }
        // When no pinned certificates are loaded, for example because the asset failed to parse,
        // the result is a plain system check rather than a rejection.
        if (config.certificates == null) {
            verifyWithSystem(chain, authType);
            return;
        }
        // The leaf's subject DN and its DNS subject alternative names are tested, by substring
        // match against each host name (a "*." name also by its suffix), so a certificate that
        // names a configured host only among its alternative names is pinned too. An empty chain
        // or an exception leaves needVerify false, which leads to system validation.
        boolean needVerify = false;
        if (chain.length > 0) {
            try {
                String s = chain[0].getSubjectX500Principal().getName();
                //DN: CN=china,OU=china,O=china,ST=CN,C=CN
                if (Logger.showLog) {
                    Logger.d("https", s);
                }
                // The subject loop stops at the first hit. The alternative-name loop below ORs its
                // results, so a later non-match cannot clear an earlier match.
                for (String host : config.hostNames) {
                    needVerify = s.contains(host);
                    if (needVerify) {
                        break;
                    }
                }
                Collection<List<?>> altNames = chain[0].getSubjectAlternativeNames();
                for (List<?> altName : altNames == null ? Collections.<List<?>>emptyList() : altNames) {
                    // Type 2 is a DNS name.
                    if (!Integer.valueOf(2).equals(altName.get(0))) {
                        continue;
                    }
                    String name = String.valueOf(altName.get(1));
                    for (String host : config.hostNames) {
                        // Example: alternative name "*.x.y" with host "a.x.y". The host ends with
                        // ".x.y", so pinning applies even though the alternative name does not
                        // contain the host.
                        needVerify |= name.contains(host) || name.startsWith("*.") && host.endsWith(name.substring(1));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The pinned certificates are tried in order. The first one that validates the chain ends
        // the check with success; if none does, the connection is rejected.
        if (needVerify) {//客户自定义校验
            boolean verify = false;
            if (config.certificates != null) {
                for (int i = 0; i < config.certificates.size(); i++) {
                    verify = verifyWithCertificate(config.certificates.get(i), chain);
                    if (verify) {
                        if (Logger.showLog) {
                            Logger.d("https", "--- verify success:" + i + "----" + verify);
                        }
                        return;
                    } else {
                        if (Logger.showLog) {
                            Logger.d("https", " customize https verify failed:" + i + "----");
                        }
                    }
                }
            }
            throw new CertificateException();
        }
        //默认系统校验
        verifyWithSystem(chain, authType);
    }

    // 系统默认校验，无法创建系统 TrustManager 时拒绝
    private void verifyWithSystem(X509Certificate[] chain, String authType) throws CertificateException {
        // Builds the default trust manager on the first system check. If building fails, it stays
        // null and the chain is rejected.
        if (config.trustManager == null) {
            config.initTrustManager();
        }
        if (config.trustManager == null) {
            throw new CertificateException();
        }
        try {
            config.trustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException ce) {
            throw ce;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CertificateException(e);
        }
    }

    /**
     * Walks the chain from the leaf upward. Each certificate must be within its validity period
     * and, past the leaf, must have signed the certificate before it; the first such failure stops
     * the walk. The result is true as soon as one certificate verifies against the pinned key.
     * Example: for leaf, intermediate, root with only the intermediate signed by the pinned key,
     * step 0 fails the signature check. Step 1 checks that the intermediate signed the leaf, then
     * verifies the intermediate itself against the pinned key, giving true. An empty chain gives
     * false.
     */
    public boolean verifyWithCertificate(Certificate certificate, X509Certificate[] chain) {
        boolean checkResult = false;
        String errMsg = "";

        for (int i = 0; i < chain.length; i++) {
            X509Certificate x509Certificate = chain[i];
            boolean isError = false;
            try {
                x509Certificate.checkValidity();
                if (i > 0) {
                    // 前一张证书必须由当前证书签发
                    chain[i - 1].verify(x509Certificate.getPublicKey());
                }
            } catch (Exception e) {
                if (Logger.showLog) {
                    Logger.d("https", " customize https verify failed, chain broken:" + i + "----" + e.getMessage());
                }
                break;
            }
            try {
                x509Certificate.verify(certificate.getPublicKey());
            } catch (CertificateExpiredException e) { //证书失效
                isError = true;
                if (Logger.showLog) {
                    Logger.d("https", "--cert Expired");
                }
            } catch (CertificateNotYetValidException e) { //证书尚未生效
                isError = true;
                if (Logger.showLog) {
                    Logger.d("https", "--cert NotYetValid");
                }
            } catch (InvalidKeyException e) {
                isError = true;
                errMsg = e.getMessage();
            } catch (NoSuchAlgorithmException e) {
                isError = true;
                errMsg = e.getMessage();
            } catch (NoSuchProviderException e) {
                isError = true;
                errMsg = e.getMessage();
            } catch (SignatureException e) {
                isError = true;
                errMsg = e.getMessage();
            } catch (Exception e) {
                isError = true;
                e.printStackTrace();
            }

            // A failed signature check is only logged, and the loop moves on to the next
            // certificate in the chain.
            if (isError) {
                if (Logger.showLog) {
                    Logger.d("https", " customize https verify failed:----" + errMsg);
                }
            } else {
                if (Logger.showLog) {
                    Logger.d("https", "--- verify success:----" + x509Certificate.getSubjectDN());
                }
                checkResult = true;
                break;
            }
        }
        return checkResult;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers.
        return new X509Certificate[0];
    }
}
