/*
 * Receives the list of event ids whose first occurrence gets reported.
 */
package com.vivo.vcodeimpl.event.firstlaunch;

import java.util.ArrayList;

public interface FirstLaunchListener {

    /**
     * 设置全链路事件ID
     *
     * @param eventIds 全链路事件id集合
     */
    void setEventIds(ArrayList<String> eventIds);

}
