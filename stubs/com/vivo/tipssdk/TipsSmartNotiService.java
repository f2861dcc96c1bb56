package com.vivo.tipssdk;

/*
 * Stand-in for the smart-notification service of vivo's Tips app (com.vivo.Tips), a system app that can't be had here.
 * It keeps the smart notifications it is asked to run, and holds the two user settings the SDK asks it about.
 * The start and the tests answer bindService to the Tips service with it.
 */

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TipsSmartNotiService extends ISmartNotiHelper.Stub {
    /** One smart notification as the SDK handed it over. */
    public static final class Noti {
        public final String packageName;
        public final String content;
        public final int displayType;

        Noti(String packageName, String content, int displayType) {
            this.packageName = packageName;
            this.content = content;
            this.displayType = displayType;
        }
    }

    public final List<Noti> notis = new CopyOnWriteArrayList<>();
    public volatile boolean saveContinue = true;
    public volatile boolean showAieNoti;

    @Override
    public boolean smartNotiExcute(String packageName, String content, int displayType) {
        notis.add(new Noti(packageName, content, displayType));
        return true;
    }

    @Override
    public boolean isSaveContinue() {
        return saveContinue;
    }

    @Override
    public boolean isShowAieNoti() {
        return showAieNoti;
    }
}
