/*
 * Abstract result of a produce or fetch, carrying cmd, schema, version, payload in several forms
 * and an error code. Each static factory builds a SimpleLiveData. Success depends only on the
 * error code being 0, and getStatus reports ERROR for any failure, whatever mStatus holds.
 */
package com.vivo.vipc.livedata;

import com.vivo.vipc.internal.livedata.SimpleLiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class LiveData
  implements Serializable
{
  protected Status mStatus;
  
  public LiveData() {}
  
  public static LiveData copy(LiveData data)
  {
    // The cast means data must be a SimpleLiveData; any other subclass throws ClassCastException.
    return new SimpleLiveData((SimpleLiveData)data);
  }
  
  public static LiveData obtain()
  {
    // Error code 0, so the result counts as a success.
    return new SimpleLiveData(null, 0, null);
  }
  
  public static LiveData obtain(int errorCode, String errorMessage)
  {
    return new SimpleLiveData(null, errorCode, errorMessage);
  }
  
  public static LiveData obtain(int errorCode, String errorMessage, Exception exception)
  {
    return new SimpleLiveData(null, errorCode, errorMessage, exception);
  }
  
  public abstract int getCmd();
  
  public abstract byte[] getDataAsBlob();
  
  public abstract JSONObject getDataAsJSONObject();
  
  public abstract NuwaJsonContent getDataAsNuwaJsonContent();
  
  public abstract String getDataAsString();
  
  public abstract int getErrorCode();
  
  public abstract String getErrorMessage();
  
  public abstract Long getId();
  
  public abstract String getNuwaLayoutPath();
  
  public abstract String getPackageName();
  
  public abstract String getSchema();
  
  /**
   * With error code -6, this returns ERROR even if mStatus is UPDATED; only a successful result
   * exposes mStatus.
   */
  public Status getStatus()
  {
    if (!isSuccess()) {
      return Status.ERROR;
    }
    return mStatus;
  }
  
  public abstract long getUpdateTime();
  
  public abstract int getVersion();
  
  public boolean isSuccess()
  {
    return getErrorCode() == 0;
  }
  
  public abstract LiveData setData(NuwaJsonContent data);
  
  public abstract LiveData setData(String data);
  
  public abstract LiveData setData(JSONObject data);
  
  public abstract LiveData setData(byte[] data);
  
  public static abstract interface ChangedListener
  {
    public abstract void onChanged(int cmd, LiveData data);
  }
  
  /**
   * Only SUCCESS (0) makes isSuccess true; every negative code is a failure.
   */
  public static abstract interface ErrorCode
  {
    public static final int ERROR_C = -2;
    public static final int ERROR_C_APPLICATION_IS_DEAD = -4;
    public static final int ERROR_C_TIME_OUT = -6;
    public static final int ERROR_FIND_PROCUDER_FAIL = -5;
    public static final int ERROR_P = -3;
    public static final int SUCCESS = 0;
    public static final int UNKNOW = -1;
  }
  
  public static abstract interface GetListener
  {
    public abstract void onGet(boolean success, LiveData data);
  }
  
  public static enum Status
  {
    NEW,  UPDATED,  DELETE,  ERROR;
    
    private Status() {}
  }
}
