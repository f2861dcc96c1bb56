/*
 * Supplies one shared HostnameVerifier that defers each host check to the platform's default HTTPS
 * hostname verifier.
 */
package com.vivo.vcodeimpl.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SslVerifiers {
    public static HostnameVerifier getDefaultVerifier() {
        return DefaultHostnameVerifier.INSTANCE;
    }

    private static class DefaultHostnameVerifier implements HostnameVerifier {
        private static DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // The default is fetched on every call, so a later
            // HttpsURLConnection.setDefaultHostnameVerifier change takes effect here too.
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            return hv.verify(s, sslSession);
        }
    }
}
