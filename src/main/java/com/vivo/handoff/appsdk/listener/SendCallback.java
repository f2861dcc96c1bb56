package com.vivo.handoff.appsdk.listener;

/**
 * Progress and outcome of one write, matched to its request by id.
 */
public interface SendCallback {

  /**
   * 写入过程中的回调
   *
   * @param id 识别id
   */
  void onWritting(int id, long progress, long total);

  /**
   * @param id       识别id
   * @param errorNum 错误码
   */
  void onWriteFaied(int id, int errorNum);

  /**
   * @param id 识别id
   */
  void onWriteSuccess(int id);

}
