package com.vivo.connect;

/**
*零接触Touched 回调
 */
public interface TagTouchedCallback {
  /**
   * This method takes no arguments; to tell tags apart, register a separate callback per tag.
   */
  void onTouched();
}
