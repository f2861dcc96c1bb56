/*
 * Callbacks, delivered through NuwaViewMeta, for clicks and exposure changes on a Nuwa card's
 * views.
 */
package com.vivo.vipc.livedata;

public abstract interface NuwaViewListener
{
  public abstract void onClick(String schema, int cmd, String viewId, String action, String extra);
  
  public abstract void onExposure(String schema, int cmd, boolean exposed, String viewId, String extra);
}
