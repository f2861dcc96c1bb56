package com.sp.sdk;

import android.os.Bundle;
import android.os.Process;

/**
 * App报告情景管理
 *
 * @hide
 */
public abstract class SpSceneEventManager {
	// 应用主动现场
	public static class AppScene {
		/**
		 * App scenes are offset from this base: MAJOR_CAMERA is 2001 and MAJOR_SCREEN_SHOT is
		 * 2002. The camera values below are small sub-scene numbers with no offset.
		 */
		public static final int APP_SCENE_BASE = 2000;
		// 主打功能 - 拍照
		public static final int MAJOR_CAMERA = APP_SCENE_BASE + 1;
		// 主打功能 - 截屏
		public static final int MAJOR_SCREEN_SHOT = APP_SCENE_BASE + 2;
		// 拍照相关 - 相机用
		// 拉起相机 - 进入相机界面
		public static final int CAMERA_LAUNCH = 1;
		// 普通拍照 - 拍照预览
		public static final int CAMERA_SHOT_PREVIEW = 2;
		// 普通拍照 - 正在拍照
		public static final int CAMERA_SHOT_ING = 3;
		// 录像 - 录像预览
		public static final int CAMERA_VIDEO_PREVIEW = 4;
		// 录像 - 正在录像
		public static final int CAMERA_VIDEO_ING = 5;
		public static final int CAMERA_NO_SCENE = -1;
	}

	/**
	 * APP上报当前情景
	 *
	 * @param appScene 应用情景
	 * @param subScene 子情景
	 * @param active   是否进入该情景 true 进入 false 取消
	 * @param bundle   扩展参数，键值对bundle
	 */
	public void reportAppScene(int appScene, int subScene, boolean active, Bundle bundle) {
		// Fills in this process's uid, pid and module package name before the abstract call.
		doReportAppScene(Process.myUid(), Process.myPid(),
				SuperSdk.getInstance().getModulePackageName(),
				appScene, subScene, active, bundle);
	}

	/**
	 * 主动上报app情景
	 *
	 * @param callerUid  调用进程
	 * @param callerPid  调用进程
	 * @param callerPkgName
	 * @param appScene 应用情景
	 * @param subScene 子情景
	 * @param active   是否进入该情景 true 进入 false 取消
	 * @param bundle   扩展参数，键值对bundle
	 */
	public abstract void doReportAppScene(int callerUid,
								   int callerPid,
								   String callerPkgName,
								   int appScene,
								   int subScene,
								   boolean active,
								   Bundle bundle);
}
