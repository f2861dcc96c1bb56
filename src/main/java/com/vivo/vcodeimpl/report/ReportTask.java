/*
 * Base class for one-shot uploads. execute hands doRequest to NetworkExecutor; doRequest asks the
 * subclass for a body and POSTs it as JSON over HTTPS to a fixed loopback port, using
 * LenientSslHelper's socket factory and hostname verifier. Errors are logged and dropped, nothing
 * is retried, and no result goes back to the caller.
 */
package com.vivo.vcodeimpl.report;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.net.NetworkExecutor;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class ReportTask {

    /**
     * Returns at once; the request runs later through NetworkExecutor.execute2.
     */
    public void execute() {
        NetworkExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        });
    }

    /**
     * Final so that subclasses change only the body, never the transport.
     */
    final void doRequest() {

        BufferedOutputStream out = null;
        OutputStream os = null;
        HttpsURLConnection conn = null;
        try {
            long start = System.currentTimeMillis();
            // The body is built on the worker thread, so subclasses read their event there, not in
            // execute.
            byte[] bodyBytes = buildRequestBody();
            // A null or empty body stops here, before any connection is opened.
            if (bodyBytes == null || bodyBytes.length == 0) {
                return;
            }
            String urlStr = "https://127.0.0.1:10280/postData";
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d("VisualizationReport", "request: " + urlStr);
            }

            URL url = new URL(urlStr);
            conn = (HttpsURLConnection) url.openConnection();
            // If the factory is null, HttpsURLConnection rejects it with IllegalArgumentException,
            // which the catch below logs.
            conn.setSSLSocketFactory(LenientSslHelper.createSslSocketFactory());
            // The verifier accepts only the loopback names, matching the host in urlStr.
            conn.setHostnameVerifier(new LenientSslHelper.LocalHostnameVerifier());
            conn.setRequestMethod("POST");
            // 连接超时
            conn.setConnectTimeout(5000);
            //从主机读取数据的超时时间
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-type", "application/json");
            // With redirects off, a 3xx reply surfaces as its status code instead of being
            // followed.
            conn.setInstanceFollowRedirects(false);//关闭redirect url重定向
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.setUseCaches(false);// 不允许使用缓存
            // 发送body参数
            os = conn.getOutputStream();
            out = new BufferedOutputStream(os);
            out.write(bodyBytes);
            out.flush();
            // 读取响应
            int statusCode = conn.getResponseCode();
            LogUtil.i("VisualizationReport", "response statusCode = " + statusCode);
            if (statusCode == 200) {
                // The response text is only logged; nothing else uses it.
                String response = readResponse(conn);
                LogUtil.d("VisualizationReport", "response = " + response);
            }
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d("VisualizationReport", "get response spend:" + (System.currentTimeMillis() - start));
            }

        } catch (Exception e) {
            // Catches every failure, including the 5-second connect and read timeouts, so the
            // worker thread never sees an exception.
            LogUtil.e("VisualizationReport", "doRequest error.", e);
        } finally {
            // The buffered stream is closed before the raw stream it wraps.
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(os);
            // 关闭连接
            if (conn != null) {
                try {
                    // Errors from disconnect are ignored so that cleanup cannot throw.
                    conn.disconnect();
                } catch (Exception e) {
                    //no catch
                }

            }
        }

    }


    /**
     * Subclasses return the UTF-8 JSON bytes to send, or null to skip the request.
     */
    protected abstract byte[] buildRequestBody() throws UnsupportedEncodingException;

    /**
     * 读取响应流
     *
     * @param connection connection
     * @return responseStr
     */
    private String readResponse(HttpsURLConnection connection) throws IOException {
        InputStream stream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            LogUtil.i("VisualizationReport", "getResponseData, size = " + connection.getContentLength());
            stream = connection.getInputStream();
            streamReader = new InputStreamReader(stream);
            bufferedReader = new BufferedReader(streamReader);
            StringBuilder stringBuffer = new StringBuilder();
            String inputLine;
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuffer.append(inputLine);
            }
            return stringBuffer.toString();
        } finally {
            IoUtil.closeQuietly(bufferedReader);
            IoUtil.closeQuietly(streamReader);
            IoUtil.closeQuietly(stream);
        }
    }
}
