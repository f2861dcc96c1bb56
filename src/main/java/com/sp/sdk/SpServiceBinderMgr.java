/*
 * Caches one proxy to the "sps_rms" service and hands it out as each of the SDK's service
 * interfaces, since the single ISpServiceManager proxy is returned for all of them. The first
 * lookup may block while it waits for the service to be published; later lookups are single
 * checks. A death recipient, linked once per binder, clears the cached proxy, so the next getter
 * call looks the service up again and links to the new binder.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.sp.sdk.ams.ISpAms;
import com.sp.sdk.log.SdkLog;
import com.sp.sdk.proc.ISpProcessManager;
import com.sp.sdk.protect.ISpProtectManager;
import com.sp.sdk.reflect.ServiceManagerDelegate;
import com.sp.sdk.scene.ISpSceneEventManager;
import com.sp.sdk.scene.ISpSystemStateManager;
import com.sp.sdk.speedup.ISpSpeedUpManager;

/**
 * 持有服务端binder并监听其死亡
 * 所有IPC请使用此类
 *
 * @see com.sp.sdk.SpSceneEventManager
 * @see com.sp.sdk.SpSystemStateManager
 * @see com.sp.sdk.SpProtectManager
 * @see com.sp.sdk.ams.ISpAms
 * @see com.sp.sdk.proc.ISpProcessManager
 * @hide
 */
public class SpServiceBinderMgr {

	public static SpServiceBinderMgr getInstance() {
		return Instance.INSTANCE;
	}

	private static class Instance {
		private static final SpServiceBinderMgr INSTANCE = new SpServiceBinderMgr();
	}

	private final DeathListener mLinster = new DeathListener();
	/**
	 * Volatile, so getters on any thread see the proxy, or its clearing after a death, without
	 * taking the lock.
	 */
	private volatile ISpServiceManager mRemote;
	private boolean mDeathListening = false;
	/**
	 * Set once the first polling loop ends, whether it succeeded or not, so only the first lookup
	 * ever waits.
	 */
	private boolean hasCheckServiceRetried = false;

	private SpServiceBinderMgr() {

	}

	public ISpProcessManager getProcessManager() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	public ISpAms getAms() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	public ISpSceneEventManager getSceneEventManager() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	public ISpSystemStateManager getSystemStateManager() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	public ISpProtectManager getProtectManager() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	public ISpSpeedUpManager getSpeedUpManager() {
		if (mRemote != null) {
			return mRemote;
		} else {
			return getService();
		}
	}

	private ISpServiceManager getService() {
		IBinder binder = null;
		// Worst case: the checks at retryTime 0 through 20 all fail, which makes 21 checks and 20
		// sleeps of 200 ms. That blocks the calling thread for about 4 seconds.
		if (!hasCheckServiceRetried) {
			int retryTime = 0;
			while (true) {
				binder = ServiceManagerDelegate.getInstance().checkService("sps_rms");
				if (binder != null) {
					if (retryTime > 0) {
						SdkLog.e("check sps_rms successed, has retried count=" + retryTime);
					}
					hasCheckServiceRetried = true;
					break;
				} else {
					SdkLog.e("check sps_rms failed, retried count=" + retryTime);
					if (++retryTime > 20) {
						hasCheckServiceRetried = true;
						SdkLog.e("check sps_rms finally failed, retried count=" + retryTime);
						break;
					} else {
						SystemClock.sleep(200);
					}
				}
			}
		} else {
			binder = ServiceManagerDelegate.getInstance().checkService("sps_rms");
		}
		if (binder != null) {
			leakToDeathIfNeed(binder);
			mRemote = SpServiceStub.asInterface(binder);
		}
		// When the check fails, the current field is returned unchanged. That value is null after
		// a death and before a later successful lookup.
		return mRemote;
	}

	private void leakToDeathIfNeed(IBinder remote) {
		synchronized (this) {
			// The flag is set before linking so a second caller cannot link again. It is cleared
			// if linking throws, so a later lookup tries the link again.
			if (!mDeathListening) {
				mDeathListening = true;
				try {
					remote.linkToDeath(mLinster, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
					mDeathListening = false;
				}
			}
		}
	}

	private class DeathListener implements IBinder.DeathRecipient {

		@Override
		public void binderDied() {
			SdkLog.e("SpService has died");
			// Clearing both fields under the same monitor that leakToDeathIfNeed uses lets the
			// next getService link the new binder.
			synchronized (SpServiceBinderMgr.this) {
				mDeathListening = false;
				mRemote = null;
			}
		}
	}

}
