/*
 * File-event record in which each of the file, uri and retry fields has two accessor names over
 * one backing field; for example, setFileId and setFileName both write fileName. getType returns
 * file, so labels read like file#7.
 */
package com.vivo.vcodeimpl.db.record;

import com.vivo.vcodeimpl.db.base.DbEntity;

import java.util.Map;

/**
 * 文件事件的记录: 本地文件名(file_id)，上传后的uri(url)，重试次数(file_retry)和事件参数
 */
public class FileDbEntity extends DbEntity {
    private String fileName;
    private String uri;
    private int retryCount;
    private Map<String, String> params;

    /**
     * Same field as getFileName.
     */
    public String getFileId() {
        return fileName;
    }

    public void setFileId(String fileId) {
        this.fileName = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Same field as getUri.
     */
    public String getUrl() {
        return uri;
    }

    public void setUrl(String url) {
        this.uri = url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Same field as getRetryCount.
     */
    public int getFileRetry() {
        return retryCount;
    }

    public void setFileRetry(int fileRetry) {
        this.retryCount = fileRetry;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getType() {
        return "file";
    }
}
