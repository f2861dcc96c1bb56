/*
 * Abstract URL description: subclasses supply the host and path, and callers chain setters to
 * choose scheme, HTTP method and content type. build then joins scheme, host and path into a URL
 * string. Method and content type are only stored for callers to read, and build does not use
 * them.
 */
package com.vivo.vcodecommon.net;

public abstract class UrlConfig {

    public enum HttpMethod {
        GET, POST
    }

    private static final String SCHEME_HTTP = "http";

    private static final String SCHEME_HTTPS = "https";

    private HttpMethod mMethod;

    private String mContentType;

    /**
     * The scheme is HTTPS unless useHttps(false) is called.
     */
    private boolean mIsUseHttps = true;

    protected abstract String getHost();

    protected abstract String getPath();

    public UrlConfig useHttps(boolean use) {
        mIsUseHttps = use;
        return this;
    }


    public UrlConfig setMethod(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public UrlConfig setContentType(String contentType) {
        mContentType = contentType;
        return this;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public String getContentType() {
        return mContentType;
    }

    public String build() {
        StringBuilder url = new StringBuilder();
        // 构建scheme部分
        if (mIsUseHttps) {
            url.append(SCHEME_HTTPS).append("://");
        } else {
            url.append(SCHEME_HTTP).append("://");
        }

        // 构建host部分
        url.append(getHost());

        // 构建base path
        url.append(getPath());

        return url.toString();
    }
}
