package com.vivo.vcodeimpl.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 描述：服务器请求参数
 *
 */
public class RequestParams {
    private String host;
    private String path;
    private String url;
    private String contentType;
    private boolean useHttps = true;//是否使用https
    private boolean encrypted;//是否加密
    private boolean compressed;//是否压缩

    private RequestParams(Builder builder) {
        this.host = builder.host;
        this.path = builder.path;
        this.encrypted = builder.encrypted;
        this.compressed = builder.compressed;
        this.contentType = builder.contentType;
        // An explicit url wins, and useHttps is then derived from its prefix while the builder's
        // flag is ignored.
        if (builder.url != null) {
            this.url = builder.url;
            this.useHttps = url.startsWith("https");
            return;
        }
        this.useHttps = builder.useHttps;
        StringBuilder sb = new StringBuilder();
        if (useHttps) {
            sb.append("https://");
        } else {
            sb.append("http://");
        }
        sb.append(host).append("/").append(path);//封装路径
        this.url = sb.toString();
    }

    public static class Builder {
        private String host;
        private String path;
        private String url;
        private String contentType;
        private boolean useHttps = true;//是否使用https
        private boolean encrypted;//是否加密
        private boolean compressed;//是否压缩

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }


        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        /**
         * Requires a non-empty content type and either a non-empty url or both host and path;
         * otherwise it throws NullPointerException.
         */
        public RequestParams build() {
            if (TextUtils.isEmpty(contentType) ||
                    (TextUtils.isEmpty(url) && (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)))) {
                throw new NullPointerException("params illegal! plz check!");
            }
            RequestParams params = new RequestParams(this);
            return params;
        }
    }

    public String getContentType() {
        return contentType;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isCompressed() {
        return compressed;
    }
}
