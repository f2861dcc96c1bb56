/*
 * Wraps one file upload as an HttpRequest. The raw bytes are posted as an octet stream, neither
 * encrypted nor compressed. The file name goes URL-encoded into the fn query parameter of the
 * configured upload URL, and the response is parsed as JSON for the callback.
 */
package com.vivo.vcodeimpl.upload;

import androidx.annotation.NonNull;

import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.http.HttpRequest;
import com.vivo.vcodeimpl.http.IdentityJsonConverter;
import com.vivo.vcodeimpl.http.RequestParams;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文件上传请求
 *
 * 上传文件并获取uri
 */
public class FileUploadRequest extends HttpRequest<JSONObject> {
    private byte[] data;
    private String fileName;

    public FileUploadRequest(String moduleId, String eventId, byte[] data, String fileName, @NonNull ResponseCallback<JSONObject> callback) {
        super(moduleId, eventId, callback);
        this.data = data;
        this.fileName = fileName;
    }

    @NonNull
    @Override
    protected RequestParams getParams() {
        // A null name gives an empty fn value, and a name such as "a b.log" is sent as "a+b.log".
        String fileUrl = ConfigManager2.getFileUploadUrl().concat("?fn=").concat(encodeFileName(fileName));
        return new RequestParams.Builder()
                .setContentType("application/octet-stream")
                .setUrl(fileUrl)
                .setEncrypted(false)
                .setCompressed(false)
                .build();
    }

    private static String encodeFileName(String name) {
        if (name == null) {
            return "";
        }
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding is reported as unsupported, the raw name is used unencoded.
            return name;
        }
    }

    @Override
    protected byte[] getPostData() {
        return data;
    }

    @NonNull
    @Override
    protected ResponseParser<JSONObject> getParser() {
        return new IdentityJsonConverter();
    }

    @Override
    protected int getRequestType() {
        return 3;
    }
}
