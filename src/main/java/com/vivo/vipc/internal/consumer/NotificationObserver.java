/*
 * Turns content changes under a producer's notification URIs into messages on a worker Handler.
 * observe registers this observer, including descendants, for each module path and remembers the
 * paths. onChange matches the changed URI to the longest registered path. It then picks the
 * message code from the query parameters and from whether the URI ends in a row id, packs the
 * details into SomeArgs and sends them. unobserve drops all registrations and paths, and dispose
 * also clears the context and handler so later changes are ignored.
 */
package com.vivo.vipc.internal.consumer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;
import com.vivo.vipc.producer.provider.VipcProvider;

import java.util.List;

/**
 * 监听producer端notification表中已订阅模块的变化，并把变化转成工作线程消息交给ConsumerManager处理：
 * LiveData 8103；带行id的插入/更新/删除 6105/6107/6109；不带id的插入/更新/删除 6104/6106/6108；其他 6110
 */
public class NotificationObserver extends ContentObserver {
    private static final String TAG = "NotificationObserver";
    /**
     * The db version used when a change with a row id carries no numeric version parameter.
     */
    private static final int OLD_DB_VERSION = -1;

    private Context mContext;
    private Handler mWorkHandler;
    private String mProducerPkgName;
    /**
     * Starts empty so that onChange matches nothing before observe is called.
     */
    private String[] mModulePaths = new String[0];

    private NotificationObserver(Context context, Handler workHandler, String producerPkgName) {
        // No handler is given to ContentObserver, so onChange runs directly on the delivering
        // thread, and the work is then moved to mWorkHandler.
        super(null);
        mContext = context;
        mWorkHandler = workHandler;
        mProducerPkgName = producerPkgName;
    }

    public static NotificationObserver from(Context context, Handler workHandler, String producerPkgName) {
        return new NotificationObserver(context, workHandler, producerPkgName);
    }

    /**
     * 监听所给模块路径（""为整张表）及其下的通知
     */
    public void observe(String... modulePaths) {
        if (mContext == null || modulePaths == null) {
            return;
        }
        // The new array replaces any earlier paths, but registrations from an earlier observe call
        // stay active until unobserve.
        mModulePaths = modulePaths;
        for (String modulePath : modulePaths) {
            Uri uri = NotificationTable.buildNotifyUriWithModulePathSegments(mProducerPkgName, modulePath).build();
            LogUtils.d(TAG, "observe: uri=" + uri);
            // notifyForDescendants is true, so changes to URIs below a module path, such as one
            // ending in a row id, are also delivered.
            mContext.getContentResolver().registerContentObserver(uri, true, this);
        }
    }

    public void unobserve() {
        if (mContext != null) {
            // A single unregister call removes every URI this observer was registered for.
            mContext.getContentResolver().unregisterContentObserver(this);
        }
        mModulePaths = new String[0];
    }

    public void dispose() {
        unobserve();
        mContext = null;
        mWorkHandler = null;
    }

    /**
     * 找出路径段是uri前缀的已监听模块路径（取最长的），返回其路径段数，-1为没有
     */
    private int matchModulePath(List<String> segments, String[] result) {
        int matched = -1;
        for (String modulePath : mModulePaths) {
            List<String> moduleSegments = NotificationTable.buildNotifyUriWithModulePathSegments(mProducerPkgName, modulePath)
                    .build().getPathSegments();
            // Prefix test on path segments. For a module path with segments [a, b] and a URI with
            // [a, b, 42], the sublist [a, b] matches, so the method returns 2 and stores the path.
            // Only a strictly larger size replaces an earlier match, so the longest path wins and
            // ties keep the earlier one.
            if (moduleSegments.size() > matched && moduleSegments.size() <= segments.size()
                    && segments.subList(0, moduleSegments.size()).equals(moduleSegments)) {
                matched = moduleSegments.size();
                result[0] = modulePath;
            }
        }
        return matched;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        LogUtils.d(TAG, "onChange: uri=" + uri);
        // The handler is read once into a local, so a dispose between the check and the send
        // cannot turn it null mid-method.
        Handler workHandler = mWorkHandler;
        if (uri == null || workHandler == null) {
            return;
        }
        List<String> segments = uri.getPathSegments();
        String[] modulePath = new String[1];
        int matched = matchModulePath(segments, modulePath);
        if (matched < 0) {
            LogUtils.d(TAG, "onChange: not an observed module");
            return;
        }

        SomeArgs args = SomeArgs.obtain();
        args.arg2 = mProducerPkgName;
        int what;
        // A LiveData tag in the query takes precedence: the whole URI is passed on, and neither id
        // nor action is examined.
        if (!TextUtils.isEmpty(uri.getQueryParameter(NotificationTable.ARG_LIVE_DATA_TAG))) {
            what = 8103;
            args.arg1 = uri;
        } else {
            args.arg3 = modulePath[0];
            long id = -1;
            // A row id is looked for only when the URI has more segments than the matched module
            // path. For example, a match of 2 segments with URI [a, b, 42] gives id 42, while a
            // non-numeric last segment leaves id at -1.
            if (segments.size() > matched) {
                try {
                    id = Long.parseLong(uri.getLastPathSegment());
                } catch (NumberFormatException e) {
                    LogUtils.d(TAG, "onChange: no id in " + uri);
                }
            }
            String action = uri.getQueryParameter(NotificationTable.ARG_TRIGGER_ACTION);
            if (NotificationTable.ARG_TRIGGER_ACTION_INSERT.equals(action)) {
                what = id >= 0 ? 6105 : 6104;
            } else if (NotificationTable.ARG_TRIGGER_ACTION_UPDATE.equals(action)) {
                what = id >= 0 ? 6107 : 6106;
            } else if (NotificationTable.ARG_TRIGGER_ACTION_DELETE.equals(action)) {
                what = id >= 0 ? 6109 : 6108;
            } else {
                what = 6110;
            }
            // Row-level messages also carry the producer's db version from the query, or -1 when
            // it is missing or not numeric (parseInt throws NumberFormatException on null).
            if (id >= 0) {
                args.arg1 = id;
                int dbVersion = OLD_DB_VERSION;
                try {
                    dbVersion = Integer.parseInt(uri.getQueryParameter(VipcProvider.KEY_DB_VERSION));
                } catch (NumberFormatException e) {
                    LogUtils.d(TAG, "onChange: producer without db version");
                }
                args.arg4 = dbVersion;
            }
        }
        LogUtils.d(TAG, "onChange: what=" + what + ", modulePath=" + modulePath[0]);
        // Message fields: arg1 holds the URI or the row id, arg2 the producer package, arg3 the
        // module path and arg4 the db version.
        workHandler.obtainMessage(what, args).sendToTarget();
    }
}
