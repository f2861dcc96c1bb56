/*
 * Sends one POST request for a module and reports either a parsed result or an error code to a
 * ResponseCallback. Subclasses supply the request parameters, body, parser and request type.
 * execute checks the module id and asks ConfigUtils whether a request is allowed, then runs
 * sendRequest on NetworkExecutor. sendRequest optionally compresses and encrypts the body, appends
 * query parameters, writes the body and reads a possibly gzipped reply. It counts request and
 * response bytes through TrafficCounter and maps each failure to a NetworkException code that
 * execute forwards to the callback.
 */
package com.vivo.vcodeimpl.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigUtils;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.quality.TrafficCounter;
import com.vivo.vcodeimpl.net.NetworkExecutor;
import com.vivo.vcodeimpl.security.SecUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * 描述：Http Request
 *
 */
public abstract class HttpRequest<T> {
    static final String TAG = RuleUtil.genTag(HttpRequest.class);
    protected String moduleId;//模块id
    protected String eventId;//事件id
    protected int connectTimeout;
    protected int readTimeout;
    /**
     * Number of extra attempts sendRequest makes after a non-200 status or an unclassified
     * exception; the public constructor always sets it to 0.
     */
    protected int maxRetries;
    /**
     * Filled by execute from getParams before the background task starts; sendRequest and
     * countTraffic read it from that task.
     */
    protected RequestParams params;
    protected ResponseCallback<T> listener;
    protected ResponseParser<T> parser;

    public HttpRequest(String moduleId, String eventId, @NonNull ResponseCallback<T> unetListener) {
        this(moduleId, eventId, unetListener, 0);
    }

    /**
     * Throws NullPointerException for a null callback despite the annotation, and leaves
     * maxRetries at 0 when a negative count is passed.
     */
    private HttpRequest(String moduleId, String eventId, @NonNull ResponseCallback<T> unetListener, int maxRetries) {
        if (unetListener == null) {
            throw new NullPointerException("Request construct unetListener cannot be null!!!");
        }
        this.moduleId = moduleId;
        this.eventId = eventId;
        // Timeouts are in milliseconds: 20 s to connect and 10 s to read.
        connectTimeout = 20000;
        readTimeout = 10000;
        this.maxRetries = 0;
        if (maxRetries >= 0) {
            this.maxRetries = maxRetries;
        }
        this.listener = unetListener;
    }

    /**
     * Failures found before the network call (an illegal module id, or ConfigUtils refusing the
     * request) reach the callback with code 3 on the caller's thread; all other outcomes reach it
     * from the NetworkExecutor task.
     */
    public void execute() {
        // Params and parser are captured first so both are set before the background task reads
        // them.
        this.params = getParams();
        this.parser = getParser();
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            LogUtil.e(TAG, "moduleId illegal!");
            listener.onError(3, "moduleId illegal!");
            return;
        }

        // 熔断监测，熔断了就直接返回the module is fusing
        if (!ConfigUtils.canRequestConfig(moduleId)) {
            LogUtil.e(TAG, "is fusing or tracker not enable");
            listener.onError(3, "is fusing or tracker not enable");
            return;
        }
        NetworkExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = sendRequest();
                    // The HTTP body must be a JSON object whose own code field, defaulting to 0
                    // when absent, decides success, so a 200 status carrying code 500 in the body
                    // still ends in onError(500, ...).
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.optInt("code", 0);
                    LogUtil.i(TAG, this + " response code = " + code);
                    if (code != 200) {
                        listener.onError(code, "response code is " + code);
                    } else {
                        T result = parser.parse(jsonObj);
                        listener.onSuccess(result);
                        return;
                    }
                } catch (NetworkException e) {
                    LogUtil.e(TAG, "request error: " + e.getMessage());
                    listener.onError(e.getErrorCode(), e.getMessage());
                } catch (JSONException e) {
                    LogUtil.e(TAG, "parse response error: ", e);
                    listener.onError(1, e.getMessage());
                } catch (Exception e) {
                    LogUtil.e(TAG, "request unexpected error: ", e);
                    listener.onError(4, e.getMessage());
                }
            }
        });
    }

    /**
     * 统计请求消耗的流量
     *
     * @param length 消耗流量
     */
    private void countTraffic(int length) {

        // Nothing is recorded while FuseManager reports the module as fusing.
        if (FuseManager.getInstance().isFusing(moduleId)) {
            LogUtil.d(TAG, moduleId + " is fusing, can not countTraffic");
            return;
        }
        // 生成trafficType
        int trafficType;
        int requestType = getRequestType();
        // Request type 1 maps to traffic type 1, 2 maps to 0 and 3 maps to 4; any other type is
        // logged and not counted.
        switch (requestType) {
            case 1:
                trafficType = 1;
                break;
            case 2:
                trafficType = 0;
                break;
            case 3:
                trafficType = 4;
                break;
            default:
                LogUtil.w(TAG, "do not support this type httpRequest yet!");
                return;
        }
        TrafficCounter.countTraffic(moduleId, length, trafficType);
    }

    /**
     * http请求相关
     */
    private String sendRequest() throws NetworkException {
        String response = null;
        int tryCount = 0;
        // Each pass rebuilds the body and URL, so a retry repeats compression and encryption. Only
        // a non-200 status or an exception not turned into a NetworkException loops back. With
        // maxRetries at 0, the first such failure throws code 1.
        while (true) {
            URL url = null;
            HttpURLConnection conn = null;
            BufferedOutputStream out = null;
            OutputStream os = null;
            try {
                if (tryCount > 0) {
                    LogUtil.d(TAG, "request retry time: " + tryCount);
                }
                String urlString = params.getUrl();
                byte[] data = getPostData();
                // An empty body fails with code 6 before any connection opens.
                if (data == null || data.length == 0) {
                    throw new NetworkException(6, "GET POST DATA EMPTY!");
                }
                // 压缩
                if (params.isCompressed()) {
                    data = ZipUtil.compress(data);
                }
                // Compression and encryption each signal failure by returning null, which maps to
                // codes 7 and 5 respectively.
                if (data == null) {
                    LogUtil.e(TAG, "compress error!!!");
                    throw new NetworkException(7, "COMPRESS ERROR!!");
                }

                // 加密
                if (params.isEncrypted()) {
                    data = SecUtils.encryptData(data, moduleId);
                    LogUtil.d(TAG, "encryptData");
                }
                if (data == null) {
                    throw new NetworkException(5, "ENCRYPT ERROR!!");
                }

                if (urlString.contains("?")) {
                    urlString = urlString + "&mid=" + moduleId;
                } else {
                    urlString = urlString + "?mid=" + moduleId;
                }
                if (eventId != null) {
                    urlString = urlString + "&eid=" + URLEncoder.encode(eventId);
                }
                if (params.isEncrypted()) {
                    urlString += "&ver=3";
                } else {
                    urlString += "&ver=2";
                }
                if (TestUtil.isLogSensitiveTestMode()) {
                    LogUtil.d(TAG, "request: " + urlString);
                }
                url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                // Set on the connection before the request is configured, so HTTPS calls use the
                // verifier from SslVerifiers instead of the platform default.
                applyHostnameVerifier(urlString, conn);
                conn.setRequestMethod("POST");
                configureConnection(conn);
                os = conn.getOutputStream();
                out = new BufferedOutputStream(os);
                out.write(data);
                out.flush();
                LogUtil.i(TAG, "traffic used " + data.length + " Bytes");
                // Request traffic counts the bytes actually written, that is, after compression
                // and encryption.
                countTraffic(data.length);

                int statusCode = conn.getResponseCode();
                LogUtil.i(TAG, "response statusCode = " + statusCode);
                // 非200响应进入重试
                if (statusCode == 200) {
                    response = readResponse(conn);
                    if (TestUtil.isLogSensitiveTestMode()) {
                        LogUtil.d(TAG, "response = " + response);
                    }
                    // This count covers the decoded text re-encoded in the default charset, after
                    // gunzip and without line breaks, so it can differ from the bytes received.
                    countTraffic(response.getBytes().length);
                    return response;
                }
            } catch (SSLException e) {
                throw new NetworkException(2, e.getMessage());
            } catch (NetworkException e) {
                throw e;
            } catch (UnsupportedEncodingException e) {
                throw new NetworkException(6, "GET DATA ERROR!!");
            } catch (SocketTimeoutException e) {
                LogUtil.e(TAG, "doRequest timeout." + e.getMessage());
                throw new NetworkException(1, "Http timeout!!");
            } catch (AssertionError e) {
                LogUtil.e(TAG, "doRequest AssertionError.", e);
                throw new NetworkException(8, "Http assertion error");
            } catch (Exception e) {
                LogUtil.e(TAG, "doRequest error.", e);
            } finally {
                // This runs on every pass, including the successful return, so each attempt
                // releases its own streams and connection.
                IoUtil.closeQuietly(out);
                IoUtil.closeQuietly(os);
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }

            tryCount++;
            if (tryCount > maxRetries) {
                throw new NetworkException(1, "retry max error!");
            }
        }
    }

    /**
     * Must return 1, 2 or 3 for this request's traffic to be counted.
     */
    protected abstract int getRequestType();

    @NonNull
    protected abstract RequestParams getParams();

    /**
     * A null or empty result fails the request with code 6, as does UnsupportedEncodingException.
     */
    protected abstract byte[] getPostData() throws UnsupportedEncodingException;

    @NonNull
    protected abstract ResponseParser<T> getParser();

    private void applyHostnameVerifier(String urlString, HttpURLConnection conn) {
        // The cast relies on a URL starting with https yielding an HttpsURLConnection.
        if (!TextUtils.isEmpty(urlString) && urlString.startsWith("https")) {
            HttpsURLConnection conn2 = (HttpsURLConnection) conn;
            conn2.setHostnameVerifier(SslVerifiers.getDefaultVerifier());
        }
    }

    private void configureConnection(HttpURLConnection conn) {
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // RequestParams.Builder.build guarantees this content type is non-empty.
        conn.setRequestProperty("Content-Type", params.getContentType());
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setUseCaches(false);
        conn.setDoOutput(true);
    }

    /**
     * 读取响应内容
     */
    private String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = null;
        InputStreamReader isr = null;
        GZIPInputStream gzipInputStream = null;
        BufferedReader br = null;
        try {
            // getContentLength returns -1 when the server sends no length; the value is only
            // logged.
            int size = conn.getContentLength();
            LogUtil.i(TAG, "getResponseData, size = " + size);
            is = conn.getInputStream();
            // 是否Gzip压缩
            String encode = conn.getContentEncoding();
            // Content-Encoding is compared in lower case, so GZIP and gzip both go through
            // GZIPInputStream.
            if (encode != null && encode.toLowerCase().equals("gzip")) {
                gzipInputStream = new GZIPInputStream(is);
                isr = new InputStreamReader(gzipInputStream);
            } else {
                isr = new InputStreamReader(is);
            }
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String s;
            // readLine strips line terminators, so a multi-line body is joined into a single line.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            LogUtil.i(TAG, "getResponseData, read size = " + sb.length());
            return sb.toString();

        } finally {
            // Readers are closed from the outermost wrapper inward, and each close ignores its own
            // failure.
            IoUtil.closeQuietly(br);
            IoUtil.closeQuietly(isr);
            IoUtil.closeQuietly(gzipInputStream);
            IoUtil.closeQuietly(is);
        }
    }

}
