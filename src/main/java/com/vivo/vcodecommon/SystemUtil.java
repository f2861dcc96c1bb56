/*
 * Gathers device, build, storage and app facts, mostly by reading system properties through
 * reflection on the hidden SystemProperties class, hidden vendor classes, shell getprop and sysfs
 * files, and falls back to a default or the public Build fields when a source is missing. A set of
 * static volatile opt-out switches, filled from one bit mask by setIdentifier, lets callers turn
 * off single identifiers, and getSN checks its switch before reading anything. The storage id is
 * cached after the first success with a bounded number of retries, and the StatFs used for
 * free-space checks is built once and re-read afterwards.
 */
package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemUtil {

	private SystemUtil() {
	}

	public static final String DEFAULT_IMEI = "123456789012345";

	public static final String UNKNOWN = "unknown";
	public static final String DEFAULT_IMEI_Q = "100000000000010";

	private static final String TAG = RuleUtil.genTag(SystemUtil.class);
	/**
	 * Monitor for getUfsId, so that concurrent callers do not read the sysfs id files at the same
	 * time; the empty array serves only as a lock object.
	 */
	private static final byte[] LOCK = new byte[0];
	private static String mImei = "";
	/**
	 * Cached storage id; while it stays empty, getUfsid keeps trying to look it up, within the
	 * failure limit below.
	 */
	private static String mUfsid = "";
	private static String mBrand = "";
	private static final String DEVICE_TYPE_TABLET = "tablet";
	/**
	 * Compared with a strict greater-than in getUfsid, so lookups stop only after four attempts
	 * have all come back empty.
	 */
	private static final int GET_EMM_FAIL_COUNT = 3;
	private static AtomicInteger getEmmFailCount = new AtomicInteger();
	/**
	 * Set only by setOverSea and never cleared, so once set, isOversea stays true for the life of
	 * the process.
	 */
	private static volatile boolean mOverSea = false;
	private static volatile boolean mVivoIdentifier = false;
	/**
	 * Opt-out switches, all written together by setIdentifier; volatile so that a change made on
	 * one thread is seen by readers on other threads.
	 */
	private static volatile boolean mStopImei = false;
	private static volatile boolean mStopEmmcid = false;
	private static volatile boolean mStopVaid = false;
	private static volatile boolean mStopAaid = false;
	private static volatile boolean mStopGuid = false;
	private static volatile boolean mStopOaid = false;
    private static volatile boolean mStopAndrInfo = false;
	private static volatile boolean mStopSn = false;
	private static volatile boolean mMoveToSec = false;
	public static boolean getStopImei() {
		return mStopImei;
	}

	public static void setStopImei(boolean stopImei) {
		mStopImei = stopImei;
	}

	public static boolean getStopEmmcid() {
		return mStopEmmcid;
	}

	public static void setStopEmmcid(boolean stopEmmcid) {
		mStopEmmcid = stopEmmcid;
	}

	public static boolean isStopVaid() {
		return mStopVaid;
	}

	public static boolean isStopGuid() {
		return mStopGuid;
	}

	public static boolean isStopOaid() {
		return mStopOaid;
	}

	public static boolean isStopAaid() {
		return mStopAaid;
	}

    public static boolean isStopAndrInfo() {
        return mStopAndrInfo;
    }
	public static boolean isStopSn() {
		return mStopSn;
	}

	/**
	 * Built on the first getStatFs call for whatever path it is given; later calls re-stat this
	 * same object, and mBlockSize is taken only when it is created.
	 */
	private static StatFs mStatFs;
	private static long mBlockSize = 0;

	/**
	 * Returns free bytes on mounted external storage, and 0 when storage is not mounted, the path
	 * is missing or any step throws.
	 */
	public static long getAvailableMemorySize() {
		long available = 0;

		try {
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				String path = Environment.getExternalStorageDirectory()
						.getPath();

				if (new File(path).exists()) {
					StatFs stat = getStatFs(path);
					// Free bytes are available blocks times the cached block size, e.g. 1000
					// blocks of 4096 bytes give 4,096,000.
					available = stat.getAvailableBlocksLong() * mBlockSize;
				}

				LogUtil.i(TAG, "availableMemorySize = " + available);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "get disk free space error", e);
		}

		return available;
	}

	private static StatFs getStatFs(String path) {
		if (mStatFs == null) {
			mStatFs = new StatFs(path);
			mBlockSize = mStatFs.getBlockSizeLong();
		} else {
			mStatFs.restat(path);
		}

		return mStatFs;
	}

	public static String getBrand() {
		return Build.BRAND == null ? UNKNOWN : Build.BRAND;
	}

	public static String getPDName() {
		return SystemUtil.getSystemProperties("ro.vivo.product.model", UNKNOWN);
	}

	/**
	 * Tries the internet-name property first, then the market-name property, then Build.MODEL. It
	 * adds the fixed brand prefix, checked case-insensitively, only to the property values: a
	 * market name of "X9" gains the prefix, while Build.MODEL is returned unchanged.
	 */
	public static String getModelName() {
		String modelInternetName = SystemUtil.getSystemProperties(
				"ro.vivo.internet.name", UNKNOWN);
		String modelName = null;
		if (TextUtils.isEmpty(modelInternetName)
				|| UNKNOWN.equals(modelInternetName)) {
			modelName = SystemUtil.getSystemProperties("ro.vivo.market.name",
					UNKNOWN);
			if (UNKNOWN.equals(modelName) || TextUtils.isEmpty(modelName)) {
				modelName = Build.MODEL;
			} else {
				if (!modelName.toLowerCase().contains("vivo")) {
					modelName = "vivo " + modelName;
				}
			}
		} else {
			modelName = modelInternetName;
			if (!modelName.toLowerCase().contains("vivo")) {
				modelName = "vivo " + modelName;
			}
		}
		return modelName;
	}

	public static String getAndroidVer() {
		return Build.VERSION.RELEASE == null ? UNKNOWN
				: Build.VERSION.RELEASE;
	}

	public static String getElapsedTime() {
		return String.valueOf(SystemClock.elapsedRealtime());
	}

	private static String mSoftwareVersion;

	public static String getSoftwareVersion() {
		if (mSoftwareVersion == null) {
			mSoftwareVersion = SystemUtil.getSystemProperties(
					"ro.vivo.product.version", UNKNOWN);
		}
		// getSystemProperties returns the very UNKNOWN reference when the property is missing,
		// which this identity check matches, so Build.DISPLAY replaces it and is cached from then
		// on.
		if (mSoftwareVersion == null || mSoftwareVersion == UNKNOWN) {
			mSoftwareVersion = Build.DISPLAY;
		}
		return mSoftwareVersion;
	}

	public static String getAppPkgName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionCode(Context context) {
		return String.valueOf(PackageUtil.getAppVersionCode(context));
	}

	public static String getAppVersionName(Context context) {
		return PackageUtil.getAppVersionName(context);
	}

	private static final String KEY_OPPO = "ro.build.version.opporom";
	private static final String KEY_HUAWEI = "ro.build.version.emui";
	private static final String KEY_XIAOMI = "ro.miui.ui.version.name";

	public static final String BRAND_OPPO = "oppo";
	public static final String BRAND_HUAWEI = "huawei";
	public static final String BRAND_XIAOMI = "xiaomi";

	public static String getRomVersion() {
		String value = SystemUtil.getSystemProperties("ro.vivo.rom.version",
				UNKNOWN);
		// Only when the own ROM property is missing does it query one of three other brands'
		// properties through getprop; any other brand keeps UNKNOWN, and a failed getprop yields
		// null.
		if (UNKNOWN.equals(value)) {
			// Fall back to the ROM version property of other brands
			String brand = getBrand();
			if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
				value = SystemUtil.getProp(KEY_HUAWEI);
			} else if (BRAND_OPPO.equalsIgnoreCase(brand)) {
				value = SystemUtil.getProp(KEY_OPPO);
			} else if (BRAND_XIAOMI.equalsIgnoreCase(brand)) {
				value = SystemUtil.getProp(KEY_XIAOMI);
			}

		}
		return value;
	}

	public static String getProcessName(Context context) {
		return getProcessNameByPID(context, android.os.Process.myPid());
	}

	/**
	 * Scans the running app processes for a matching pid; it returns UNKNOWN when there is no
	 * match, no ActivityManager or an exception.
	 */
	public static String getProcessNameByPID(Context context, int pid) {
		String processName = UNKNOWN;
		try {
			final ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			if (am != null) {
				List<RunningAppProcessInfo> pInfoList = am
						.getRunningAppProcesses();
				if (pInfoList != null) {
					for (RunningAppProcessInfo info : pInfoList) {
						if (info.pid == pid) {
							processName = info.processName;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getProcessName error", e);
		}
		return processName;
	}

	/**
	 * Tries two region properties and then the locale's country, so the result can still be empty
	 * if the locale has no country set.
	 */
	public static String getCountryCode(Context context) {
		String countrsCode = SystemUtil.getSystemProperties(
				"ro.product.country.region", "");
		if (TextUtils.isEmpty(countrsCode)) {
			countrsCode = SystemUtil.getSystemProperties(
					"ro.product.customize.bbk", "");
		}
		if (TextUtils.isEmpty(countrsCode)) {
			countrsCode = context.getResources().getConfiguration().locale
					.getCountry();
		}
		return countrsCode;
	}

	public static String getCustomName() {
		return SystemUtil.getSystemProperties("ro.build.gn.custom", UNKNOWN);
	}

	/**
	 * Reads a hidden vendor build class through reflection; any failure is swallowed and gives
	 * null, and getTier gives -1 in the same case.
	 */
	public static String getOsName() {
		String result = null;
		try {
			Class<?> selfClass = Class.forName("android.os.FtBuild");
			Method method = selfClass.getMethod("getOsName");
			result = (String) method.invoke(null);
		} catch (Exception e) {
		}
		return result;
	}

	public static String getOsVersion() {
		String result = null;
		try {
			Class<?> selfClass = Class.forName("android.os.FtBuild");
			Method method = selfClass.getMethod("getOsVersion");
			result = (String) method.invoke(null);
		} catch (Exception e) {
		}
		return result;
	}

	public static int getTier() {
		int tier = -1;
		try {
			Class<?> selfClass = Class.forName("android.os.FtBuild");
			Method method = selfClass.getMethod("getTierLevel");
			tier = ((Integer) method.invoke(null)).intValue();
		} catch (Exception e) {
		}
		return tier;
	}

	public static boolean getPcTestConnection() {
		// True only when the property is exactly "1"; a missing property falls to the default "0".
		return "1".equals(SystemUtil.getSystemProperties("log.tag.vcode_tool",
				"0"));
	}

	/**
	 * Calls the hidden SystemProperties.get(String) through reflection. A failed call, a null
	 * result or an empty result all yield defaultValue, so callers cannot tell an absent property
	 * from an empty one.
	 */
	public static String getSystemProperties(String property,
			String defaultValue) {
		String value = defaultValue;
		try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

			Method method = SystemProperties.getMethod("get", String.class);
			value = (String) method.invoke(null, property);
		} catch (Exception e) {
			LogUtil.e(TAG, "getSystemProperties key = " + property + " error ", e);
		}

		if (value == null || value.length() == 0) {
			value = defaultValue;
		}

		return value;
	}
	
	public static boolean isOversea() {
		String oversea = SystemUtil.getSystemProperties(
				"ro.vivo.product.overseas", "");
		// Either the build property saying "yes" or a prior setOverSea call makes this true.
		return "yes".equals(oversea) || mOverSea;
	}
	
	public static boolean isOtherBrandOversea(){
	    return mOverSea;
	}
	
	public static void setOverSea() {
		mOverSea = true;
	}
	
	public static void setVivoIdentifier() {
		mVivoIdentifier = true;
	}
	public static boolean isDefaultVivoIdentifier() {
		return mVivoIdentifier;
	}

    public static boolean equalOrAboveAndroidQ(){
        // SDK levels above P, that is Q and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

	public static String getDefaultImei() {
        if (equalOrAboveAndroidQ())
            return DEFAULT_IMEI_Q;
        else
            return DEFAULT_IMEI;
	}

	/**
	 * Returns the cached id at once when present. Otherwise it tries, in order, the reflective UFS
	 * id and eMMC id (on P and later only), then the sysfs files, and counts a failure when all of
	 * them are empty. The counter starts at 0 and must exceed 3, so the fifth call after four
	 * failures returns empty without trying again.
	 */
	public static String getUfsid() {
		String ufsId = null;
		if (!TextUtils.isEmpty(mUfsid)) {
			return mUfsid;
		} else if (getEmmFailCount.get() > GET_EMM_FAIL_COUNT) {
			return mUfsid;
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ufsId = getUFSIdForAndroidP();
				mUfsid = ufsId;
				if (TextUtils.isEmpty(ufsId)) {
					mUfsid = getEmmcIdForAndroidP();
				}
			}
			if (TextUtils.isEmpty(mUfsid)) {
				mUfsid = getUfsId();
			}
			if (TextUtils.isEmpty(mUfsid)) {
				getEmmFailCount.getAndIncrement();
			}
			return mUfsid;
		}
	}

	/**
	 * Reads the eMMC id from a hidden vendor class by reflection; it gives "" below P or on any
	 * reflection failure.
	 */
	private static String getEmmcIdForAndroidP() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return "";
		}
		String acEmmcId = "";
		try {
			Class<?> selfClass = Class.forName("android.util.FtDeviceInfo");
			Method method = selfClass.getMethod("getEmmcId");
			acEmmcId = (String) method.invoke(null);
		} catch (Exception e) {
			LogUtil.i(TAG, "getEmForAndroidP failed " + e);
		}
		return acEmmcId;
	}

	private static String getUFSIdForAndroidP() {
		String ufId = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return ufId;
		}
		try {
			Class<?> selfClass = Class.forName("android.util.FtDeviceInfo");
			Method method = selfClass.getMethod("getUFSId");
			ufId = (String) method.invoke(null);
		} catch (Exception e) {
			LogUtil.i(TAG, "getUfForAndroidP failed " + e);
		}
		return ufId;
	}

	/**
	 * Reads the UFS id file first and the eMMC cid file only if that comes back empty.
	 * readTextFile turns any failure into "", so this fallback is driven by an empty result rather
	 * than by the catch blocks.
	 */
	private static String getUfsId() {
		synchronized (LOCK) {
			String ufsId = "";
			try {
				File file = new File("/sys/ufs/ufsid");
				ufsId = readTextFile(file, 0, null).trim();
			} catch (IOException e) {
				LogUtil.i(TAG, "getUf error " + e.getMessage());
			}
			if (TextUtils.isEmpty(ufsId)) {
				try {
					File file = new File("/sys/block/mmcblk0/device/cid");
					ufsId = readTextFile(file, 0, null).trim();
				} catch (IOException e) {
					LogUtil.i(TAG, "getEm error " + e.getMessage());
				}
			}
			return ufsId;
		}
	}

	public static String getDeviceType() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return "";
		}
		String type = "";
		try {
			Class<?> selfClass = Class.forName("android.util.FtDeviceInfo");
			Method method = selfClass.getMethod("getDeviceType");
			type = (String) method.invoke(null);
		} catch (Exception e) {
			LogUtil.i(TAG, "getDeviceType failed " + e);
		}
		return type;
	}

	/**
	 * Empty when the SN switch is off or the device is not reported as a tablet; getDeviceType is
	 * always empty below P, so there the serial property is never read.
	 */
	public static String getSN() {
		if (mStopSn) {
			return "";
		}
		String deviceType = getDeviceType();
		if (DEVICE_TYPE_TABLET.equals(deviceType)) {
			return getSystemProperties("ro.vendor.vivo.serialno", "");
		}
		return "";
	}

	private static final String KEY_SN = "ro.vendor.vivo.serialno";

	/**
	 * Runs "getprop name" as a child process and returns only the first line of its output, or
	 * null on an IOException.
	 */
	public static String getProp(String name) {
		String line = null;
		BufferedReader input = null;
		try {
			String cmdSb = "getprop " + name;
			Process p = Runtime.getRuntime().exec(cmdSb);
			input = new BufferedReader(new InputStreamReader(
					p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			LogUtil.e(TAG, "Unable to read prop " + name, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	/**
	 * Three modes chosen by max: a positive max (or 0 with a known length) reads the head, a
	 * negative max keeps the last -max bytes, and 0 with an unknown length streams the whole file.
	 * Any exception inside, including opening the file, gives "". Callers in this class pass 0 and
	 * no ellipsis.
	 */
	private static String readTextFile(File file, int max, String ellipsis)
			throws IOException {
		InputStream input = null;
		InputStream fileInput = null;
		try {
			input = new FileInputStream(file);
			fileInput = new BufferedInputStream(input);
            long fileLegth = file.length();
			if (max > 0 || (fileLegth > 0 && max == 0)) { // "head" mode: read the first N bytes
                // With max 0 and a 10-byte file, max becomes 10; a file shorter than a positive
                // max also caps max to its length.
                if (fileLegth > 0 && (max == 0 || fileLegth < max))
					max = (int) fileLegth; // > 0
				// One spare byte lets a read longer than max reveal that the content was cut.
				byte[] data = new byte[max + 1];
				int b_read = fileInput.read(data);
				if (b_read <= 0)
					return "";
				if (b_read <= max) {
					return new String(data, 0, b_read);
				} else {// possible trancation
					if (ellipsis == null)
						return new String(data, 0, max);// no ellipsis
					return new String(data, 0, max) + ellipsis;
				}
			} else if (max < 0) { // "tail" mode: keep the last N
				int len;
				boolean rolled = false;
				byte[] last = null, data = null;
				do {
					if (last != null)
						rolled = true;
					last = data;
					// Example with max -4 and 10 bytes "abcdefghij": reads abcd and efgh fill the
					// buffer and loop, and ij ends the loop with len 2 and last holding efgh.
					data = new byte[-max];
					len = fileInput.read(data);
				} while (len == data.length);

				if (last == null && len <= 0)
					return "";
				if (last == null)
					return new String(data, 0, len);
				if (len > 0) {
					rolled = true;
					// Shifting last left by len gives ghgh, then copying the len new bytes to its
					// end gives ghij, the final four bytes.
					System.arraycopy(last, len, last, 0, last.length - len);
					System.arraycopy(data, 0, last, last.length - len, len);
				}
				// The ellipsis is prefixed only when earlier bytes were dropped.
				if (ellipsis == null || !rolled)
					return new String(last);
				return ellipsis + new String(last);
			} else { // "cat" mode: size unknown, read it all in streaming
						// fashion
				ByteArrayOutputStream contents = new ByteArrayOutputStream();
				int len;
				byte[] data = new byte[1024];
				do {
					len = fileInput.read(data);
					if (len > 0)
						contents.write(data, 0, len);
				} while (len == data.length);
				return contents.toString();
			}
		} catch (Exception e) {
			return "";
		}  finally {
			IoUtil.closeQuietly(fileInput);
			IoUtil.closeQuietly(input);
		}
	}
	/**
	 * Overwrites all eight switches on each call, so a status of 0 turns every identifier back on;
	 * bits above 7 are ignored.
	 */
	public static void setIdentifier(int identifierStatus) {
		// Each bit of the status switches off one identifier
		mStopImei = isBitSet(identifierStatus, 0);
		mStopEmmcid = isBitSet(identifierStatus, 1);
		mStopVaid = isBitSet(identifierStatus, 2);
		mStopOaid = isBitSet(identifierStatus, 3);
		mStopAaid = isBitSet(identifierStatus, 4);
		mStopGuid = isBitSet(identifierStatus, 5);
		mStopAndrInfo = isBitSet(identifierStatus, 6);
		mStopSn = isBitSet(identifierStatus, 7);
	}

	private static boolean isBitSet(int n, final int pos) {
		// Shifts the wanted bit down and tests the low bit: for status 5 (binary 101), positions 0
		// and 2 are set, so the IMEI and VAID switches turn on.
		int tmp = n >> pos;
		return tmp % 2 == 1;
	}

	/**
	 * Only stored here and read back by isMoveToSec.
	 */
	public static void setSqlSec(boolean sqlSec) {
		mMoveToSec = sqlSec;
	}

	public static boolean isMoveToSec() {
		return mMoveToSec;
	}

}
