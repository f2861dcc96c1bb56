/*
 * Consumer-side entry point bound to one target package. It lazily creates one
 * SchemaLiveDataConsumer per schema, attaches each to LiveDataMananger when it is created, and
 * forwards listener, adapter, fetch and card-update calls to it. After dispose the map and context
 * are null, so any later call that reaches getSchemaLiveDataConsumer throws NullPointerException.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.livedata.SchemaLiveDataConsumer;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.HashMap;

public final class LiveDataConsumer
{
  private static final String TAG = "LiveDataConsumer";
  private ConsumerManager manager;
  private Context mContext;
  private final String mTargetPkgName;
  private HashMap<String, SchemaLiveDataConsumer> schemeConsuerrMap = new HashMap<>();
  
  private LiveDataConsumer(Context context, ConsumerManager consumerManager, String targetPkgName)
  {
    mTargetPkgName = targetPkgName;
    manager = consumerManager;
    mContext = context;
  }
  
  public static LiveDataConsumer create(Context context, String targetPkgName)
  {
    // getInstance is called before context is checked, so it may receive null.
    ConsumerManager consumerManager = ConsumerManager.getInstance(context);
    // A null manager or context throws a bare NullPointerException; a null or empty package name
    // throws RuntimeException.
    if ((consumerManager == null) || (context == null)) {
      throw new NullPointerException();
    }
    if (TextUtils.isEmpty(targetPkgName)) {
      throw new RuntimeException("targetPkgName is empty!");
    }
    return new LiveDataConsumer(context, consumerManager, targetPkgName);
  }
  
  private SchemaLiveDataConsumer getSchemaLiveDataConsumer(String schema)
  {
    // The field is read into a local first, so a consumer already disposed fails here before
    // taking the lock.
    HashMap<String, SchemaLiveDataConsumer> consumerMap = schemeConsuerrMap;
    if (consumerMap == null) {
      throw new NullPointerException("may be LiveDataConsumer is dispose!!!");
    }
    // Check-and-create runs under the monitor dispose uses, so concurrent calls for one schema get
    // a single consumer. mContext is checked again here because dispose may have run after the map
    // was read.
    synchronized (this)
    {
      if (mContext == null) {
        throw new NullPointerException(" LiveDataConsumer is dispose!!!");
      }
      SchemaLiveDataConsumer consumer = consumerMap.get(schema);
      if (consumer == null)
      {
        LogUtils.d("LiveDataConsumer", "create SchemaLiveDataConsumer()");
        consumer = new SchemaLiveDataConsumer(schema, mContext, mTargetPkgName);
        // Attaching happens only once per schema, when its consumer is first created.
        LiveDataMananger.getInstance().attachDataConsumer(mContext, consumer);
        consumerMap.put(schema, consumer);
      }
      return consumer;
    }
  }
  
  public final void addChangeListener(String schema, LiveData.ChangedListener listener)
  {
    getSchemaLiveDataConsumer(schema).addChangeListener(listener);
  }
  
  public final void bindNuwaAdpater(String schema, int cmd, NuwaAdapter adapter)
  {
    // Sets the cmd before binding, so the adapter's accept matches only this cmd; binding the same
    // adapter again overwrites the earlier cmd.
    adapter.setCmd(cmd);
    getSchemaLiveDataConsumer(schema).bindNuwaAdpater(adapter);
  }
  
  public final void dispose()
  {
    // Fields are nulled under the lock, and the captured consumers are then disposed outside it. A
    // second call sees a null map and does nothing more.
    HashMap<String, SchemaLiveDataConsumer> consumerMap = schemeConsuerrMap;
    synchronized (this)
    {
      schemeConsuerrMap = null;
      mContext = null;
      manager = null;
    }
    if (consumerMap != null)
    {
      for (SchemaLiveDataConsumer consumer : consumerMap.values()) {
        consumer.dispose();
      }
      consumerMap.clear();
    }
  }
  
  public final void fetchData(FetchRequest request, LiveData.GetListener listener)
  {
    if (TextUtils.isEmpty(request.getSchema())) {
      throw new RuntimeException("fetch schema not allow empty.");
    }
    // A timeout of 0 or any negative value is rejected before a consumer is created.
    if (request.getFetchTimeout() < 1L) {
      throw new RuntimeException("fetch timeout must be > 0");
    }
    getSchemaLiveDataConsumer(request.getSchema()).dofetch(request.getCmd(), request.getParmas(), request.getFetchTimeout(), listener);
  }
  
  public final void fetchData(String schema, int cmd, ContentValues params, LiveData.GetListener listener)
  {
    // Unlike the FetchRequest overload, these skip validation and use a fixed 5000 timeout, which
    // matches FetchRequest's default.
    getSchemaLiveDataConsumer(schema).dofetch(cmd, params, 5000L, listener);
  }
  
  public final void fetchData(String schema, int cmd, LiveData.GetListener listener)
  {
    getSchemaLiveDataConsumer(schema).dofetch(cmd, null, 5000L, listener);
  }
  
  public final void removeChangeListener(String schema, LiveData.ChangedListener listener)
  {
    getSchemaLiveDataConsumer(schema).removeChangeListener(listener);
  }
  
  public final void unbindNuwaAdapter(String schema, NuwaAdapter adapter)
  {
    getSchemaLiveDataConsumer(schema).unbindNuwaAdapter(adapter);
  }
  
  public final void updateNuwaCard(String schema, int cmd)
  {
    getSchemaLiveDataConsumer(schema).updateNuwaCard(cmd);
  }
  
  public final void updateNuwaCard(String schema, int cmd, ContentValues params)
  {
    getSchemaLiveDataConsumer(schema).updateNuwaCard(cmd, params);
  }
}
