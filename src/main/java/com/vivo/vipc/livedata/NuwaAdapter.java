/*
 * Change listener that renders successful LiveData as a NuwaView in an optional container.
 * LiveDataConsumer.bindNuwaAdpater sets the accepted cmd through setCmd. On each onChanged, a
 * success builds a fresh card and then calls doSuccess, while a failure keeps the current card and
 * calls doError. Subclasses customise behaviour through the two empty hooks or by overriding
 * createCardView.
 */
package com.vivo.vipc.livedata;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.utils.LogUtils;

public class NuwaAdapter
  implements LiveData.ChangedListener
{
  private static final String TAG = "NuwaAdapter";
  private Context context;
  private Integer mAcceptCmd = null;
  private ViewGroup mAppletContainer;
  protected NuwaView mCardView;
  
  public NuwaAdapter(@NonNull Context context, @Nullable ViewGroup appletContainer)
  {
    this.context = context;
    mAppletContainer = appletContainer;
  }
  
  public boolean accept(int cmd)
  {
    // Before setCmd has run, no cmd is accepted.
    if (mAcceptCmd == null) {
      return false;
    }
    // The body returns on the first pass, so this acts as a single comparison.
    while (mAcceptCmd.intValue() != cmd) {
      return false;
    }
    return true;
  }
  
  protected NuwaView createCardView(LiveData data, ViewGroup container)
  {
    // Passes a null context; if no manager comes back, this logs and returns null, and that null
    // then replaces mCardView.
    ConsumerManager consumerManager = ConsumerManager.getInstance(null);
    if (consumerManager == null)
    {
      LogUtils.i("NuwaAdapter", "consumerManager null");
      return null;
    }
    return consumerManager.createAndBindCard(context, container, data);
  }
  
  public void despose()
  {
    mCardView = null;
  }
  
  protected void doError(LiveData data, ViewGroup container) {}
  
  protected void doSuccess(LiveData data, ViewGroup container) {}
  
  public NuwaView getNuwaView()
  {
    return mCardView;
  }
  
  @Override
  public final void onChanged(int cmd, LiveData data)
  {
    // Checked first, so the message string is built only when debug logging is on.
    if (LogUtils.enableDebugLog()) {
      LogUtils.d("NuwaAdapter", "onChanged(), cmd = " + cmd + ", data = " + data);
    }
    if (data.isSuccess())
    {
      // Each success replaces the previous card reference, even when creation returns null.
      mCardView = createCardView(data, mAppletContainer);
      doSuccess(data, mAppletContainer);
      return;
    }
    doError(data, mAppletContainer);
  }
  
  public void setCmd(int cmd)
  {
    mAcceptCmd = Integer.valueOf(cmd);
  }
}
