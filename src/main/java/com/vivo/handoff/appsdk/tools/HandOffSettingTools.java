/*
 * Reads and watches handoff feature switches held by a settings content provider: per-app rows
 * under handoff_app_setting and global switches under handoff_setting. A switch counts as on only
 * when its first row has enable equal to 1 and the cursor extras grant
 * key_connect_base_permission. Several checks also require a parent or global switch. Each
 * observer helper returns a HandOffDisposable that collects the ContentObservers registered for
 * that request, and HandOffCompositeDisposable groups many of these so they can be unregistered
 * together. A query that throws is printed and read as off.
 */
package com.vivo.handoff.appsdk.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.vivo.vsync.log.SyncLogger;

import java.util.ArrayList;
import java.util.List;

public final class HandOffSettingTools {
    public final static String HAND_OFF_SETTING_PAGE_ACTION = "vivo.intent.action.ACTION_HANDOFF_SETTING";

    public static final String APP_SETTING_URI = String.format("content://%s/handoff_app_setting", "com.vivo.handoff.settings");
    /**
     * 连续互通总开关
     */
    private static final String HOFFSETTING_APP = "hoffsetting_app";

    /**
     * 内容同步
     */
    private static final String HOFFSETTING_CONTENT_SYN = "hoffsetting_content_syn";
    /**
     * 验证码已读同步开关
     */
    private static final String HOFFSETTING_VERIFICATION_CODE_CONTENT_SYN = "hoffsetting_verification_code_content_syn";
    /**
     * 【连续互通】WLAN内容同步
     */
    private static final String HOFFSETTING_WLAN_CONTENT_SYN = "hoffsetting_wlan_content_syn";
    /**
     * 全局视频接续功能
     */
    private static final String HANDOFF_MOVIE = "handoff_movie";
    /**
     * 跨设备续看功能
     */
    private static final String HOFFSETTING_VIEW_ACROSS_DEVICES = "hoffsetting_view_across_devices";

    /**
     * Optional cursor extra that carries the parent switch state. When it is absent,
     * isAppHandOffEnable falls back to a second query of the global hoffsetting_app switch.
     */
    private static final String KEY_PARENT_ENABLE = "key_parent_enable";
    public static final String SETTING_URI = String.format("content://%s/handoff_setting", "com.vivo.handoff.settings");

    /**
     * 获取 {content://xx_authorize/handoff_app_setting/xxAppId}
     *
     * @param context 上下文
     * @param xxAppId 目标 app id
     * @return 该应用的接续开关是否开启
     */
    public static boolean isAppHandOffEnable(@NonNull Context context, int xxAppId) {
        // A null context reads as disabled.
        if (context == null) {
            return false;
        }
        String tag = "HandOffSettingTools";
        Uri uri = Uri.parse(String.format("%s/%s", APP_SETTING_URI, xxAppId));
        boolean appHandOffEnable = false;
        boolean connectBaseHasPermission;
        boolean parentEnable;
        try (Cursor query = context.getApplicationContext().getContentResolver().query(uri,
                null,
                null,
                null,
                null
        )) {
            // Only the first row is read. A null or empty cursor leaves the result false.
            if (query != null && query.moveToNext()) {
                connectBaseHasPermission = query.getExtras().getBoolean("key_connect_base_permission", false);
                if (query.getExtras().containsKey(KEY_PARENT_ENABLE)) {
                    // When the provider supplies the parent flag it is used directly; otherwise
                    // isHandOffEnable queries the provider a second time.
                    parentEnable = query.getExtras().getBoolean(KEY_PARENT_ENABLE, true);
                } else {
                    parentEnable = isHandOffEnable(context);
                }
                // All three conditions must hold: enable is 1, the base permission is granted, and
                // the parent switch is on. For example, enable=1 with the permission granted but
                // the parent off gives false.
                appHandOffEnable = query.getInt(query.getColumnIndex("enable")) == 1 && connectBaseHasPermission && parentEnable;
                SyncLogger.logDebug(tag, String.format("isAppHandOffEnable handOffId:%s enable:%s connectBaseHasPermission:%s parentEnable:%s", xxAppId, appHandOffEnable, connectBaseHasPermission, parentEnable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appHandOffEnable;
    }

    public static HandOffDisposable observeSetting(@NonNull Context context, @NonNull String subSetting, @NonNull ContentObserver contentObserver) {
        // notifyForDescendants is true, so changes on child URIs of this setting also reach the
        // observer.
        Uri uri = Uri.parse(String.format("%s/%s", SETTING_URI, subSetting));
        try {
            context.getApplicationContext().getContentResolver().registerContentObserver(uri, true, contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The disposable is returned even when registration threw; dispose catches any error from
        // unregistering.
        return new HandOffDisposable(contentObserver);
    }

    /**
     * Same rule as the per-app check but with no parent switch: enable must be 1 and the base
     * permission must be granted.
     */
    public static boolean isSettingEnabled(@NonNull Context context, String setting) {
        boolean appHandOffEnable = false;
        Uri uri = Uri.parse(String.format("%s/%s", SETTING_URI, setting));
        try (Cursor query = context.getApplicationContext().getContentResolver().query(uri,
                null,
                null,
                null,
                null
        )) {
            if (query != null && query.moveToNext()) {
                boolean connectBaseHasPermission = query.getExtras().getBoolean("key_connect_base_permission", false);
                appHandOffEnable = query.getInt(query.getColumnIndex("enable")) == 1 && connectBaseHasPermission;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appHandOffEnable;
    }

    /**
     * @return 系统的互通总开关
     */
    public static boolean isHandOffEnable(@NonNull Context context) {
        // Global master switch, which isAppHandOffEnable also uses as its parent when the provider
        // gives no parent flag.
        return isSettingEnabled(context, HOFFSETTING_APP);
    }

    /**
     * @return 系统的同步总开关
     */
    public static boolean isSyncEnable(@NonNull Context context) {
        return isSettingEnabled(context, HOFFSETTING_CONTENT_SYN);
    }

    /**
     * @return 系统的验证码同步开关
     */
    public static boolean isSyncSMSEnable(@NonNull Context context) {
        // Requires both the code-sync switch and the general content-sync switch, which costs two
        // provider queries.
        return isSettingEnabled(context, HOFFSETTING_VERIFICATION_CODE_CONTENT_SYN) && isSyncEnable(context);
    }

    /**
     * @return wifi同步
     */
    public static boolean isSyncWLANEnable(@NonNull Context context) {
        return isSettingEnabled(context, HOFFSETTING_WLAN_CONTENT_SYN) && isSyncEnable(context);
    }

    /**
     * @return 系统视频接续开关
     */
    public static boolean isVideoHandoffEnable(@NonNull Context context) {
        // Video handoff also needs the global handoff switch to be on.
        return isSettingEnabled(context, HANDOFF_MOVIE) && isHandOffEnable(context);
    }

    /**
     * @return 跨设备续看开关
     */
    public static boolean isViewAcrossDeviceEnable(@NonNull Context context) {
        return isSettingEnabled(context, HOFFSETTING_VIEW_ACROSS_DEVICES);
    }

    /**
     * 注册监听器，当App互通开关发生改变时会回调该监听
     *
     * @param context         应用程序上下文
     * @param appId           上层App的AppId
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerAppHandOffEnable(@NonNull Context context, String appId, @NonNull ContentObserver contentObserver) {
        Uri uri = Uri.parse(String.format("%s/%s", APP_SETTING_URI, appId));
        try {
            context.getContentResolver().registerContentObserver(uri, true, contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HandOffDisposable handOffDisposable = new HandOffDisposable(contentObserver);
        // The same observer is also registered on the global hoffsetting_app switch, so it fires
        // when either the app row or the global switch changes. Because it is the same object,
        // merge keeps a single entry in the list.
        HandOffDisposable appUpdate = observerSyncEnable(context, contentObserver);
        handOffDisposable.merge(appUpdate);
        return handOffDisposable;
    }

    /**
     * 观察文件管理相关开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerFileManageEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        // Passing hoffsetting_app as the app id registers on handoff_app_setting/hoffsetting_app,
        // and observerAppHandOffEnable then adds the global hoffsetting_app switch as well.
        HandOffDisposable handOffDisposable = observerAppHandOffEnable(context, HOFFSETTING_APP, contentObserver);
        HandOffDisposable handOffDisposableWLAN = observeSetting(context, HOFFSETTING_WLAN_CONTENT_SYN, contentObserver);
        // The merge direction only decides which object is returned, since the observer list is
        // de-duplicated either way.
        handOffDisposableWLAN.merge(handOffDisposable);
        return handOffDisposableWLAN;
    }

    /**
     * 观察系统互通总开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerSyncEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        return observeSetting(context, HOFFSETTING_APP, contentObserver);
    }

    /**
     * 观察验证码同步及操作开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerSyncSMSEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        // Watches both switches that isSyncSMSEnable combines, so a change to either one notifies
        // the observer.
        HandOffDisposable handOffDisposable = observeSetting(context, HOFFSETTING_CONTENT_SYN, contentObserver);
        HandOffDisposable handOffDisposableSMS = observeSetting(context, HOFFSETTING_VERIFICATION_CODE_CONTENT_SYN, contentObserver);
        handOffDisposableSMS.merge(handOffDisposable);
        return handOffDisposableSMS;
    }

    /**
     * 观察WLAN同步及操作开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerSyncWLANEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        // Watches the same pair of switches that isSyncWLANEnable reads: content sync and WLAN
        // sync.
        HandOffDisposable handOffDisposable = observeSetting(context, HOFFSETTING_CONTENT_SYN, contentObserver);
        HandOffDisposable handOffDisposableWLAN = observeSetting(context, HOFFSETTING_WLAN_CONTENT_SYN, contentObserver);
        handOffDisposableWLAN.merge(handOffDisposable);
        return handOffDisposableWLAN;
    }

    /**
     * 观察视频接续开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerVideoEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        // Watches the same pair that isVideoHandoffEnable reads: the global handoff switch and the
        // video switch.
        HandOffDisposable handOffDisposable = observerSyncEnable(context,
                contentObserver
        );
        HandOffDisposable handOffDisposableVideo = observeSetting(context, HANDOFF_MOVIE, contentObserver);
        handOffDisposableVideo.merge(handOffDisposable);
        return handOffDisposableVideo;
    }

    /**
     * 观察指定应用跨设备续看开关
     *
     * @param appId           app id
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerViewAcrossDevicesAppEnable(@NonNull String appId, @NonNull Context context, @NonNull ContentObserver contentObserver) {
        // Registers on the app's own row first, then on the global view-across-devices switch.
        Uri uri = Uri.parse(String.format("%s/%s", APP_SETTING_URI, appId));
        try {
            context.getContentResolver().registerContentObserver(uri, true, contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HandOffDisposable handOffDisposable = new HandOffDisposable(contentObserver);
        HandOffDisposable appUpdate = observeSetting(context, HOFFSETTING_VIEW_ACROSS_DEVICES, contentObserver);
        appUpdate.merge(handOffDisposable);
        return appUpdate;
    }

    /**
     * 全局跨设备续看开关
     *
     * @param context         应用程序上下文
     * @param contentObserver 内容处理器
     * @return 返回用于取消注册该监听的disposables
     */
    public static HandOffDisposable observerViewAcrossDevicesEnable(@NonNull Context context, @NonNull ContentObserver contentObserver) {
        return observeSetting(context, HOFFSETTING_VIEW_ACROSS_DEVICES, contentObserver);
    }


    /**
     * 有些App需要订阅很多开关状态的回调，可以用此类去做统一的管理。
     */
    public static class HandOffCompositeDisposable {
        public final List<HandOffDisposable> mContentObserverDisposables;
        public boolean isDisposable;

        public HandOffCompositeDisposable() {
            isDisposable = false;
            mContentObserverDisposables = new ArrayList<>();
        }

        public void addDisposable(@NonNull HandOffDisposable disposable) {
            // Entries that are already disposed or already present are skipped, so each disposable
            // is held at most once.
            if (disposable.isDisposable() || mContentObserverDisposables.contains(disposable)) {
                return;
            }
            mContentObserverDisposables.add(disposable);
        }

        /**
         * 取消所有已添加的监听，只会执行一次。
         *
         * @param context 应用程序上下文
         */
        public void disposable(@NonNull Context context) {
            if (isDisposable) {
                return;
            }
            // The flag is set before the loop so a repeated call returns at once, and the list is
            // cleared once every item has been disposed.
            isDisposable = true;
            for (HandOffDisposable item : mContentObserverDisposables) {
                item.dispose(context);
            }
            mContentObserverDisposables.clear();
        }

        public boolean isDisposable() {
            return isDisposable;
        }

        /**
         * Removing an item does not unregister anything; disposing the removed item is left to the
         * caller.
         */
        public void removeDisposable(@NonNull HandOffDisposable disposable) {
            mContentObserverDisposables.remove(disposable);
        }
    }

    public static class HandOffDisposable {

        /**
         * Holds each distinct observer registered for one request. This is usually a single entry,
         * because the helpers pass the same observer to every registration.
         */
        public final List<ContentObserver> mContentObserver;
        public boolean isDisposable;

        /**
         * Only the outer class creates these, starting with the one observer it has just
         * registered.
         */
        private HandOffDisposable(ContentObserver contentObserver) {
            mContentObserver = new ArrayList<>();
            mContentObserver.add(contentObserver);
        }

        /**
         * Copies the other disposable's observers, skipping any already present by equals. The
         * other disposable is not marked disposed.
         */
        private void merge(HandOffDisposable disposable) {
            for (ContentObserver observer : disposable.mContentObserver) {
                if (!this.mContentObserver.contains(observer)) {
                    this.mContentObserver.add(observer);
                }
            }
        }

        public void dispose(Context context) {
            // A null context, an empty list or an earlier dispose makes this a no-op. If an
            // earlier call was skipped because its context was null, a later call with a valid
            // context still disposes.
            if (context == null || mContentObserver.isEmpty() || isDisposable) {
                return;
            }
            // Each unregister is caught on its own, so one failure does not stop the rest.
            // isDisposable is set even when some unregisters failed.
            for (ContentObserver observer : mContentObserver) {
                try {
                    context.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isDisposable = true;
        }

        public boolean isDisposable() {
            return isDisposable;
        }
    }
}
