package com.vivo.connect;

import com.vivo.connbase.nfc.Scene;

/**
*跨设备场景同步的信息交换接口
 */
public interface ScenceSync {

  /**
  * 场景信息交换
  *
  *@param scene 需同步的场景
  */
  void sync(Scene scene);

  /**
   * The argument is a boxed Boolean, so a null argument throws NullPointerException if an
   * implementation unboxes it.
   */
  void localBtOn(Boolean btOn);

  /**
  *设置零接触回调接口
  *@param tag 零接触tag
  *@param callback 零接触的回调接口
  */
  void setTagTouchedCallBack(String tag, TagTouchedCallback callback);
}
