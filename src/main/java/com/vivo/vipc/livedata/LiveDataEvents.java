/*
 * Holds two string constants that name the click and exposure events of Nuwa views.
 */
package com.vivo.vipc.livedata;

public abstract interface LiveDataEvents
{
  public static final String NUWA_VIEW_ON_CLICK = "___NUWA_VIEW_ON_CLICK";
  public static final String NUWA_VIEW_ON_EXPOSURE = "___NUWA_VIEW_ON_EXPOSURE";
}
