/*
 * Parcelable snapshot of one app process: identity, package data, state values, a bit field in
 * states, timing, death details and an optional nested record in bindToMe. It is either built from
 * an ActivityManager.RunningAppProcessInfo, which fills only some fields, or read from a parcel
 * that starts with a version int 1. The helpers test bits of states or measure time since
 * lastActivityTime.
 */
package com.sp.sdk.proc;

import android.app.ActivityManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.sp.sdk.reflect.RunningAppProcessInfoDelegate;
import com.sp.sdk.util.ParcelUtils;

import java.util.Arrays;
import java.util.Locale;

/**
 * 进程描述
 * 
 */
public class SpProcessRecord implements Parcelable {

	/**
	 * 进程名
	 */
	public String processName;
	/**
	 * 进程ID
	 */
	public int pid;
	public String pkgName;
	public int pkgFlags;
	/**
	 * 进程uid
	 */
	public int uid;
	/**
	 * 总包
	 */
	public String pkgList[];
	/**
	 * 依赖包名
	 */
	public String depPkgList[];

	public int flags;
	/**
	 * 进程状态
	 */
	public int processState;
	/**
	 * 上次活跃时间
	 */
	public long lastActivityTime;

	public int adj;

	public int states;

	public int schedGroup;
	/**
	 * 该进程是否死亡
	 */
	public boolean isDeath;

	public String createReason;

	public String deathReason;

	public SpProcessRecord bindToMe;

	public boolean isForeground() {
		// The foreground, visible, shown-UI and activity checks each test a single bit of states:
		// 0x1, 0x8, 0x20 and 0x40.
		return (states & 0x1) != 0;
	}

	public boolean isVisible() {
		return (states & 0x8) != 0;
	}

	/**
	 * Returns 0 while visible; otherwise milliseconds since lastActivityTime on the
	 * SystemClock.uptimeMillis clock. Example: uptime 50000 and lastActivityTime 20000 give 30000.
	 */
	public int getInactiveTime() {
		if (isVisible())
			return 0;
		return (int) (SystemClock.uptimeMillis() - lastActivityTime);
	}

	/**
	 * Same value as getInactiveTime, but kept as a long instead of being narrowed to int.
	 */
	public long getInvisibleTime() {
		if (isVisible())
			return 0;
		return SystemClock.uptimeMillis() - lastActivityTime;
	}

	public boolean hasShownUI() {
		return (states & 0x20) != 0;
	}

	public boolean hasActivity() {
		return (states & 0x40) != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		//版本号
		dest.writeInt(1);

		ParcelUtils.writeString(dest, processName);
		dest.writeInt(pid);
		ParcelUtils.writeString(dest, pkgName);

		dest.writeInt(pkgFlags);
		dest.writeInt(uid);
		dest.writeStringArray(pkgList);
		dest.writeStringArray(depPkgList);
		// The parameter flags hides the field here, so this.flags is needed, while bindToMe below
		// is written with the parameter.
		dest.writeInt(this.flags);
		dest.writeInt(processState);

		dest.writeLong(lastActivityTime);
		dest.writeInt(adj);
		dest.writeInt(states);
		dest.writeInt(schedGroup);
		dest.writeInt(isDeath ? 1 : 0);

		ParcelUtils.writeString(dest, createReason);
		ParcelUtils.writeString(dest, deathReason);
		// bindToMe is parceled recursively through this same method; writeTypedObject marks a null
		// so that readTypedObject can restore it as null.
		dest.writeTypedObject(bindToMe, flags);
	}

	public void readFromParcel(Parcel in) {
		//版本号
		int version = in.readInt();

		// Reads must mirror the write order exactly; a version of 0 or below leaves every field at
		// its default.
		if (version > 0) {
			processName = ParcelUtils.readString(in);
			pid = in.readInt();
			pkgName = ParcelUtils.readString(in);

			pkgFlags = in.readInt();
			uid = in.readInt();
			pkgList = in.createStringArray();
			depPkgList = in.createStringArray();
			flags = in.readInt();
			processState = in.readInt();

			lastActivityTime = in.readLong();
			adj = in.readInt();
			states = in.readInt();
			schedGroup = in.readInt();
			isDeath = in.readInt() == 1 ? true : false;

			createReason = ParcelUtils.readString(in);
			deathReason = ParcelUtils.readString(in);

			bindToMe = in.readTypedObject(SpProcessRecord.CREATOR);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SpProcessRecord() {

	}

	public SpProcessRecord(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Only the name, pid, uid, pkgList and the three values read through the delegate are set, and
	 * pkgName, depPkgList, adj, states and the rest keep their defaults. pkgList is copied, so
	 * later changes to the source array do not reach this record.
	 */
	public SpProcessRecord(ActivityManager.RunningAppProcessInfo appProcess) {
		processName = appProcess.processName;
		pid = appProcess.pid;
		uid = appProcess.uid;
		pkgList = appProcess.pkgList == null ? null : Arrays.copyOf(appProcess.pkgList, appProcess.pkgList.length);
		flags = RunningAppProcessInfoDelegate.getFlags(appProcess);
		processState = RunningAppProcessInfoDelegate.getProcessState(appProcess);
		lastActivityTime = RunningAppProcessInfoDelegate.getLastActivityTime(appProcess);
	}

	@Override
	public String toString() {
		// bindToMe is formatted with %s, so a nested record prints through its own toString and a
		// missing one prints as null.
		return String.format(Locale.getDefault(), "processName:%s\tpid:%d\tpkgName:%s\tpkgFlags:%d\tuid:%d\tpkgList:%s\tdepPkgList:%s\t"
				+ "flags:%d\tprocessState:%d\tlastActivityTime:%d\tadj:%d\tstates:%d\t"
				+ "schedGroup:%d\tisDeath:%s\tcreateReason:%s\tdeathReason:%s\n---" + "bindToMe:\n%s", processName, pid, pkgName, pkgFlags, uid,
				Arrays.toString(pkgList), Arrays.toString(depPkgList), flags, processState, lastActivityTime, adj, states, schedGroup, isDeath, createReason,
				deathReason, bindToMe);
	}

	public static final Creator<SpProcessRecord> CREATOR = new Creator<SpProcessRecord>() {

		@Override
		public final SpProcessRecord createFromParcel(Parcel in) {
			return new SpProcessRecord(in);
		}

		@Override
		public final SpProcessRecord[] newArray(int size) {
			return new SpProcessRecord[size];
		}
	};
}
