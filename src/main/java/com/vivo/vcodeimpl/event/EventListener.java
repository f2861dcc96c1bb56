package com.vivo.vcodeimpl.event;

/**
 * 事件监听器
 */
public interface EventListener {

    /**
     * @param name 事件名称
     */
    void onEvent(String name);
}
