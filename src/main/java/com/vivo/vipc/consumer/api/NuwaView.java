/*
 * Pairs a view with its NuwaTag so the view's exposure state can be pushed to the producer the tag
 * names, through the live-data event channel.
 */
package com.vivo.vipc.consumer.api;

import android.content.ContentValues;
import android.view.View;

import com.vivo.vipc.internal.consumer.nuwa.NuwaTag;
import com.vivo.vipc.internal.livedata.LiveDataMananger;

/**
 * 牛娃View消费类，业务层把需要暴露的可以侦听的所有View都绑定NuwaTag，生成NuwaView，用于和VIPC对接
 */
public class NuwaView {
    private final View view;
    private final NuwaTag nuwaTag;

    public NuwaView(View view, NuwaTag nuwaTag) {
        this.view = view;
        this.nuwaTag = nuwaTag;
    }

    public View getView() {
        return view;
    }

    /**
     * 这里是对外使用的方法，可以把View的曝光状态发送给对应的生产者
     *
     * @param exposureStatus
     */
    public void sendExposureStatus(boolean exposureStatus) {
        // Both view and nuwaTag are dereferenced, so neither may be null; each event carries the
        // exposure flag plus the tag's JSON string under one fixed event name.
        ContentValues values = new ContentValues();
        values.put("exposure", exposureStatus);
        values.put("nuwaJsonContent", nuwaTag.getNuwaString());

        LiveDataMananger.getInstance().sendEvent(view.getContext(), nuwaTag.getTargetPackageName(), nuwaTag.getSchema(), nuwaTag.getCmd(), "___NUWA_VIEW_ON_EXPOSURE", values);
    }

}
