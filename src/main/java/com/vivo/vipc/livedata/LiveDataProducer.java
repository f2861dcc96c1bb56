/*
 * Base class for producing data for one schema. Subclasses supply the schema and version and
 * implement produce, which turns a cmd and params into LiveData. getNuwaViewMeta returns null
 * unless overridden, and the encrypt flag starts at 1.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;

public abstract class LiveDataProducer
{
  private int encryptFlag = 1;
  
  public LiveDataProducer() {}
  
  public NuwaViewMeta getNuwaViewMeta(Context context, int cmd)
  {
    return null;
  }
  
  public abstract String getSchema();
  
  public abstract int getVersion();
  
  public int isEncryptEnable()
  {
    return encryptFlag;
  }
  
  public abstract LiveData produce(Context context, int cmd, ContentValues params);
  
  public void setEncryptFlag(int encryptFlag)
  {
    this.encryptFlag = encryptFlag;
  }
}
