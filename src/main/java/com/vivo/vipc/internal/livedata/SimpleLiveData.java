/*
 * A mutable data record that holds one payload together with its error code, error message,
 * routing fields and timestamps. The payload is kept as a single untyped Object, and it is only
 * converted to the requested form when one of the getDataAs… accessors is called. The setData
 * overloads and the constructors fill the payload. Each accessor accepts only certain stored types
 * and throws a RuntimeException for the others, so the reader has to ask for a form that matches
 * the one that was stored.
 */
package com.vivo.vipc.internal.livedata;

import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleLiveData extends LiveData {

    /**
     * Stays null until something assigns it, so getId can return null.
     */
    protected Long _id = null;

    /**
     * Holds a String, JSONObject, NuwaJsonContent or byte[] as stored by setData, and is not
     * converted at storage time.
     */
    protected Object data;

    protected String nuwaLayoutPath;

    protected int errorCode;

    protected String errorMsg;

    protected String schema;

    protected String packageName;

    /**
     * -1 means no update time has been set.
     */
    protected long updateTime = -1;

    protected int cmd;

    private long expiredTime;

    protected String fetchFromPkgName;

    /**
     * Starts at 0 when no fetch has been recorded.
     */
    protected long fetchId = 0;

    protected int version;

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    /**
     * Copies every field by reference, so the copy and the source share the same data object;
     * mutating a stored JSONObject through one is visible through the other.
     */
    public SimpleLiveData(SimpleLiveData source) {
        this.mStatus = source.mStatus;
        this.data = source.data;
        this.errorCode = source.errorCode;
        this._id = source._id;
        this.nuwaLayoutPath = source.nuwaLayoutPath;
        this.schema = source.schema;
        this.packageName = source.packageName;
        this.updateTime = source.updateTime;
        this.fetchId = source.fetchId;
        this.version = source.version;
        this.errorMsg = source.errorMsg;
        this.cmd = source.cmd;
        this.expiredTime = source.expiredTime;
        this.fetchFromPkgName = source.fetchFromPkgName;
    }

    public SimpleLiveData(Object data, int errorCode, String errorMsg) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Appends the exception to the message after a newline, for example "timeout" plus an
     * IOException gives "timeout\njava.io.IOException"; an empty or null message leaves only
     * String.valueOf(e), which is "null" when e is null.
     */
    public SimpleLiveData(Object data, int errorCode, String partErrorMessage, Exception e) {
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = TextUtils.isEmpty(partErrorMessage) ? String.valueOf(e) : partErrorMessage + "\n" + e;
    }

    @Override
    public JSONObject getDataAsJSONObject() {
        JSONObject rlt = null;

        if (data == null) {
            return null;
        }

        if (data instanceof JSONObject) {
            rlt = (JSONObject) data;
        }

        if (data instanceof String) {
            try {
                rlt = new JSONObject((String) data);
            } catch (JSONException err) {
                throw new RuntimeException(err);
            }
        }

        if (rlt == null) {
            throw new RuntimeException("can't convert,err type = " + data.getClass());
        }

        return rlt;
    }

    @Override
    public Long getId() {
        return _id;
    }


    @Override
    public String getDataAsString() {
        String rlt = null;

        if (data == null) {
            return null;
        }

        if (data instanceof String) {
            rlt = (String) data;
        }

        if (data instanceof JSONObject) {
            rlt = ((JSONObject) data).toString();
        }

        if (data instanceof NuwaJsonContent) {
            try {
                rlt = ((NuwaJsonContent) data).toJsonObj().toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        if (rlt == null) {
            throw new RuntimeException("can't convert,err type = " + data.getClass());
        }

        return rlt;

    }

    @Override
    public byte[] getDataAsBlob() {
        byte[] rlt = null;

        if (data == null) {
            return null;
        }

        if (data instanceof byte[]) {
            rlt = (byte[]) data;
        }

        if (rlt == null) {
            throw new RuntimeException("can't convert,err type = " + data.getClass());
        }

        return rlt;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    @Override
    public String getNuwaLayoutPath() {
        return this.nuwaLayoutPath;
    }

    @Override
    public NuwaJsonContent getDataAsNuwaJsonContent() {

        if (data == null) {
            return null;
        }

        if (data instanceof NuwaJsonContent) {
            return (NuwaJsonContent) data;
        }

        JSONObject jsonObject = getDataAsJSONObject();

        if (jsonObject == null) {
            throw new RuntimeException("can't convert,err type = " + data.getClass());
        }

        return NuwaJsonContent.staticFrom(jsonObject);
    }

    @Override
    public String getSchema() {
        return this.schema;
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }


    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public SimpleLiveData setData(NuwaJsonContent data) {
        this.data = data;
        return this;
    }

    @Override
    public SimpleLiveData setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public SimpleLiveData setData(JSONObject data) {
        this.data = data;
        return this;
    }

    @Override
    public SimpleLiveData setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        // The payload is printed through its own toString, so a byte[] appears as an array
        // reference and JSON text appears in full.
        return "LiveData{" +
                "_id=" + _id +
                ", data=" + data +
                ", nuwaLayoutPath='" + nuwaLayoutPath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", schema='" + schema + '\'' +
                ", status='" + this.getStatus() + '\'' +
                ", packageName='" + packageName + '\'' +
                ", updateTime=" + updateTime +
                ", cmd=" + cmd +
                ", expiredTime=" + expiredTime +
                ", fetchFromPkgName='" + fetchFromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", version=" + version +
                '}';
    }
}
