/*
 * Mutable value object of five version strings. equals and hashCode compare all five with the
 * null-safe Objects helpers, so two instances with the same strings act as the same hash key.
 * Changing a field after the object is used as a key changes its hash, and a map would then fail
 * to find it. The copy constructor copies the five references.
 */
package com.vivo.vcodeimpl.db.helper;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 事件的版本信息(系统、sdk、实现、模块版本)，随事件存入数据库(versionInfo，json)；版本相同的事件一起上传
 */
public class DbHelper {
    private String svs;
    private String sdk;
    private String implVer;
    private String mvc;
    private String mvn;

    public DbHelper() {
    }

    /**
     * Strings are immutable, so copying the references leaves nothing shared that could change
     * under the original.
     */
    public DbHelper(@NonNull DbHelper copy) {
        svs = copy.svs;
        sdk = copy.sdk;
        implVer = copy.implVer;
        mvc = copy.mvc;
        mvn = copy.mvn;
    }

    public String getSvs() {
        return svs;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getImplVer() {
        return implVer;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public String getMvc() {
        return mvc;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public String getMvn() {
        return mvn;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check means a subclass instance with the same five fields also counts as
        // equal.
        if (!(o instanceof DbHelper)) {
            return false;
        }
        DbHelper other = (DbHelper) o;
        return Objects.equals(svs, other.svs) && Objects.equals(sdk, other.sdk)
                && Objects.equals(implVer, other.implVer) && Objects.equals(mvc, other.mvc)
                && Objects.equals(mvn, other.mvn);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(svs, sdk, implVer, mvc, mvn);
    }

    @Override
    public String toString() {
        return "DbHelper{svs=" + svs + ", sdk=" + sdk + ", implVer=" + implVer + ", mvc=" + mvc + ", mvn=" + mvn + "}";
    }
}
