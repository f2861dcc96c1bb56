package com.vivo.vcodeimpl.report;

import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class LenientSslHelper implements X509TrustManager {

    @Override
    public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) throws CertificateException {

    }

    @Override
    public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String s) throws CertificateException {

    }

    @Override
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, so no accepted issuers are listed.
        return new java.security.cert.X509Certificate[0];
    }

    /**
     * 获取这个SSLSocketFactory，失败时返回null
     */
    public static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // 创建一个不验证证书链的证书信任管理器。
            TrustManager[] tm = {new LenientSslHelper()};
            SSLContext sc = SSLContext.getInstance("SSL");
            // The null key-manager argument means no client certificate is offered.
            sc.init(null, tm, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // no catch
        }
        return ssfFactory;
    }


    /**
     * 只信任本机地址
     */
    public static class LocalHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String arg0, SSLSession arg1) {
            // Exact, case-sensitive match, so names such as "LOCALHOST" or "::1" are rejected.
            return "127.0.0.1".equals(arg0) || "localhost".equals(arg0);
        }
    }
}
