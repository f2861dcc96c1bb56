/*
 * Central entry point that initialises the SDK once per process and then hands out managers.
 * performDoInit first runs the common builder, which records the module's base context and package
 * name and picks the super context. It then runs any optional builders registered through
 * useSuperRms, useSuperAms or useSuperPms, in index order. The manager getters return null until
 * the common step has set the module context. Result codes: 0 for success, 4 for a null
 * application, 5 when already initialised, 3 when a builder needs async init on the sync path, or
 * a failing builder's own code.
 */
package com.sp.sdk;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.sp.sdk.log.SdkLog;
import com.sp.sdk.reflect.FtBuildDelegate;
import com.sp.sdk.threadpool.Job;
import com.sp.sdk.threadpool.ThreadPool;
import com.sp.sdk.util.ProcessUtil;

/**
 * 此为项目的统一管理
 */
public class SuperSdk {
    private static final int BUILDER_INDEX_FIRST = 0;
    private static final int BUILDER_INDEX_RMS = BUILDER_INDEX_FIRST;
    private static final int BUILDER_INDEX_AMS = BUILDER_INDEX_RMS + 1;
    private static final int BUILDER_INDEX_PMS = BUILDER_INDEX_AMS + 1;

    /**
     * The loop in performDoInit stops at this index, so any new builder index must not exceed it.
     */
    private static final int BUILDER_INDEX_LAST = BUILDER_INDEX_PMS;

    /**
     * Written only by the constructor, so code that reads it before getInstance has first run sees
     * false.
     */
    public static boolean HIGHER_THAN_ROM13 = false;

    public interface InitCallBack {
        void onInitCallBack(int code);
    }

    private Context moduleBaseContext;

    private String modulePackageName;

    private Context superContext;

    private final CommonBuilder mCommonBuilder = new CommonBuilder();

    private SparseArray<Buildable> mBuilders = new SparseArray<>();

    /**
     * Read once, when the singleton is built; RUN_ON_SPS compares it with the super process name
     * to decide how the super context is obtained.
     */
    private final String CUR_PROCESS_NAME = ProcessUtil.getCurrentProcessNameByActivityThread();
    /**
     * 判断当前是否为SuperProcess
     */
    private final boolean RUN_ON_SPS = "com.vivo.sps".equals(CUR_PROCESS_NAME);

    private class CommonBuilder extends Buildable {

        @Override
        public int doInit(boolean runOnSps, Application application) throws IllegalArgumentException {
            moduleBaseContext = application.getBaseContext();

            modulePackageName = moduleBaseContext.getPackageName();

            // If the super application is missing this returns 2 after moduleBaseContext is
            // already set. The manager getters then stop returning null, while isInited stays
            // false, so a later init can retry.
            if (runOnSps) {
                Application spApplication = ProcessUtil.getSuperApplication();

                if (spApplication == null) return 2;

                superContext = spApplication.getBaseContext();
            } else {
                // Outside the super process the module's own context serves as the super context.
                superContext = moduleBaseContext;
            }

            isInited = true;

            return 0;
        }

        @Override
        public boolean needInitAsync() {
            // The common step is never deferred, so the synchronous init path never rejects it
            // with code 3.
            return false;
        }
    }

    private SuperSdk() {

        SdkLog.i("SuperSdk, curretnProcessName:" + CUR_PROCESS_NAME);

        HIGHER_THAN_ROM13 = FtBuildDelegate.getInstance().isRom13OrHigher();
    }

    public int init(Application application) {
        return performDoInit(false, application);
    }

    public void initAsync(final Application application, final InitCallBack back) {
        ThreadPool.getInstance().submit(new Job<Object>() {
            @Override
            public Object doJob() {
                // Passing true lets builders that need async init run; the callback is invoked
                // from inside the submitted job with the resulting code.
                int code = performDoInit(true, application);

                back.onInitCallBack(code);

                return null;
            }
        });
    }

    public SpSceneEventManager getSceneEventManager() {
        if (moduleBaseContext == null) return null; ///< not init

        return ManagerFactory.createSceneEventManager();
    }

    public SpSystemStateManager getSystemStateManager() {
        if (moduleBaseContext == null) return null; ///< not init

        return ManagerFactory.createSystemStateManager();
    }

    public SpSpeedUpManager getSpeedupManager() {
        if (moduleBaseContext == null) return null; ///< not init

        return ManagerFactory.createSpeedUpManager();
    }

    public SpProtectManager getProtectManager() {
        if (moduleBaseContext == null) return null; ///< not init

        return ManagerFactory.createProtectManager();
    }

    /**
     * Calling it again replaces the builder at the same index. Register before init, because
     * performDoInit reads only the builders present when it runs.
     */
    public synchronized SuperSdk useSuperRms() {
        mBuilders.put(BUILDER_INDEX_RMS, new DefaultBuilder());

        return this;
    }

    public synchronized SuperSdk useSuperAms() {
        mBuilders.put(BUILDER_INDEX_AMS, new DefaultBuilder());

        return this;
    }

    public synchronized SuperSdk useSuperPms() {
        mBuilders.put(BUILDER_INDEX_PMS, new DefaultBuilder());

        return this;
    }

    public synchronized Context getModuleContext() {
        return moduleBaseContext;
    }

    public synchronized String getModulePackageName() {
        return modulePackageName;
    }

    /**
     * Fills superContext lazily when init has not set it; it stays null while no super application
     * exists.
     */
    public synchronized Context getSuperContext() {
        if (superContext == null ) {
            if((ProcessUtil.getSuperApplication() != null)) {
                superContext = ProcessUtil.getSuperApplication().getBaseContext();
            }
        }

        return superContext;
    }

    public boolean isRunOnSuperProcess() {
        return RUN_ON_SPS;
    }

    public boolean isRom13OrHigher() {
        return HIGHER_THAN_ROM13;
    }

    final int performDoInit(boolean async, Application application) {
        if (application == null) {
            return 4;
        }

        // A repeated init returns 5 and skips every optional builder.
        if (mCommonBuilder.isInited()) {
            return 5;
        }

        int ret = mCommonBuilder.doInit(RUN_ON_SPS, application);

        if (ret != 0) { ///< 如果初始化失败
            return ret;
        }

        // Example: after useSuperAms and useSuperPms only, indices 1 and 2 run in that order and
        // index 0 is skipped. A builder failure stops the loop with the common builder already
        // marked done, so a second call returns 5 instead of retrying.
        for (int i = BUILDER_INDEX_FIRST; i <= BUILDER_INDEX_LAST; i++) {
            Buildable builder =  mBuilders.get(i);

            if (builder == null) continue;

            if (builder.isInited()) {
                return 5;
            }

            // Earlier builders in the loop have already run when this aborts with 3.
            if (!async && builder.needInitAsync()) {
                return 3;
            }

            ret = builder.doInit(RUN_ON_SPS, application);

            if (ret != 0) { ///< 如果初始化失败
                return ret;
            }
        }

        // Always 0 here, since every non-zero result has already returned.
        return ret;
    }

    private static class Instance {
        private static final SuperSdk INSTANCE = new SuperSdk();
    }

    public static SuperSdk getInstance () {
        return Instance.INSTANCE;
    }
}
