/*
 * Carries one bus request between this app and a target provider over content-observer
 * notifications. The constructor derives a random sign, the target authority and the client URI
 * the matcher accepts. register() listens on that URI. run(), scheduled by execute() on the I/O
 * executor, stores the serialized request under a fresh keyword and notifies a server URI carrying
 * the schema, storage, keyword and sign. onChange() parses notifications, and onReceive() reads
 * the stored Response and hands it to the subscriber. unRegister() stops listening and recycles
 * the request.
 */
package com.vivo.vipc.databus.request;

import android.annotation.SuppressLint;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CallProxy extends ContentObserver implements Bus, Runnable {
	private static final String TAG = "CallProxy";
	/**
	 * 监听清单信息
	 */
	private UriMatcher mMatcher = new UriMatcher(-1);
	/**
	 * Never null: falls back to the shared subscriber that ignores responses.
	 */
	Subscriber mSubscriber;
	private Request mRequest;
	/**
	 * Random per-proxy token sent with each request; a RETURN_DATA notification is only accepted
	 * when it carries this same sign.
	 */
	private String mSign = null;
	private Uri mClientUri;
	/**
	 * Action code copied once from the request. onChange acts on NOTIFY_ONLY and NOTIFY_DATA only
	 * for 2 and 3, and unregisters after RETURN_DATA for 1.
	 */
	private int mAction;

	protected String mTargetAuthority;

	CallProxy(Subscriber subscriber, Request request) {
		// Without a Handler, notifications are not posted to a looper.
		super(null);
		mSubscriber = subscriber != null ? subscriber : Subscriber.Default();
		mRequest = request;
        mSign = BusUtil.getRandomStr(mRequest.getSchema());
		mAction = request.getAction();
		// Example: package com.example.app gives the authority com.example.app.vipc.
		mTargetAuthority = request.getContentProviderPkgName() + ".vipc";
		mClientUri = BusUtil.build(mTargetAuthority, request.getSchema(), BUS_CLIENT).build();
		// 匹配消息
		mMatcher.addURI(mClientUri.getAuthority(), mClientUri.getPath(), MATCH_SUCCESS);
		LogUtils.d(TAG, "init---mClientUri:" + mClientUri);
	}

	/**
	 * Builds the wire Param from a header map holding only the bus version, the body's bytes (null
	 * when there is no body) and the request bundle.
	 */
	private Param getParam(Request request) {
		HashMap<String, String> headers = new HashMap<>();
		headers.put(Param.KEY_VERSION, BUS_VERSION);
		Body body = request.getBody();
		byte[] data = body != null ? body.data() : null;
		Param param = Param.obtain(headers, data, request.getBundle());
		return param;
	}

	/**
	 * 判断本次请求是否是同一个
	 * 1.有消息进来，会首先判断是否是本次同步请求的消息
	 * 2.一次请求只能响应一次，其他相应直接无视
	 * 3.规则是发送消息是会生成一个sign，接收的消息匹配
	 */
	private boolean isMatch(String sign) {
		return TextUtils.equals(sign, mSign);
	}

	// 接收消息
	private void onReceive(final String storage, final String storageAuthority, final String schema, final String keyword) {
		BusConfig.getScheduler().io().execute(new Runnable() {
			@Override
			public void run() {
				Storage realStorage = BusConfig.getStorage(storage);
				if (realStorage == null) {
					onCallErrorResponse(-5,
							"onReceive--Schema=" + schema + " storage " + storage + " not found");
					return;
				}
				byte[] resultData = realStorage.take(storageAuthority, schema, keyword);
				if (resultData == null) {
					onCallErrorResponse(-5,
							"onReceive resultData=null--storage=" + storage + " authority=" + storageAuthority + " schema=" + schema + " keyword=" + keyword);
					return;
				}
				Response response = (Response) ParcelHelp.getParcelable(Response.class, resultData);
				if (response == null) {
					onCallErrorResponse(-5,
							"onReceive response = null" + storage + " authority=" + storageAuthority + " schema=" + schema + " keyword=" + keyword);
					return;
				}
				mSubscriber.onResponse(response);
			}
		});
	}

	/**
	 * Schedules run() on the I/O executor; a NOTIFY_ONLY notification calls this again, so the
	 * request is sent again.
	 */
	void execute() {
		BusConfig.getScheduler().io().execute(this);
	}

	public boolean isProviderExist() {
		return VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mTargetAuthority);
	}

	/**
	 * True only when the request's whitelist contains its own target package name; a null list
	 * gives false.
	 */
	public boolean isWhiteList() {
		ArrayList<String> whiteList = mRequest.getWhiteList();
		if (whiteList == null || !whiteList.contains(mRequest.getContentProviderPkgName())) {
			return false;
		}
		return true;
	}

	// 返回错误信息
	public void onCallErrorResponse(int code, String errorMsg) {
		LogUtils.d(TAG, "process--  errorMsg= " + errorMsg);
		mSubscriber.onResponse(Response.obtainError(code, errorMsg));
	}

	/**
	 * Does nothing when the request has no CallListener.
	 */
	public void onCallStatus(int status) {
		if (mRequest.getCallListener() == null) return;
		mRequest.getCallListener().onCallStatus(status);
	}

	/**
	 * APP进程消息接收，通过sign唯一标识,如果没有复用，会直接定制返回
	 */
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// Ignores any URI other than the registered client URI.
		if (mMatcher.match(uri) == -1)
			return;
		String authority = uri.getAuthority();
		String schema = uri.getQueryParameter(KEY_SCHEMA);
		String notifyAction = uri.getQueryParameter(KEY_ACTION);
		String targetSign = uri.getQueryParameter(KEY_SIGN);
		String storage = uri.getQueryParameter(KEY_STORAGE);
		String keyword = uri.getQueryParameter(KEY_WORD);
		LogUtils.d(TAG, "onChange---authority:" + authority + ",schema:" + schema +
				",targetSign:" + targetSign + ",notifyAction:" + notifyAction + ",keyword:" + keyword + " ,storage:" + storage);
		// Schema, sign, action and storage are required; if one is missing, the notification is
		// only logged and dropped.
		if (TextUtils.isEmpty(schema)) {
			LogUtils.e(TAG, "onChange---error schema");
			return;
		}
		if (TextUtils.isEmpty(targetSign)) {
			LogUtils.e(TAG, "onChange--- error targetSign");
			return;
		}
		if (TextUtils.isEmpty(notifyAction)) {
			LogUtils.e(TAG, "onChange--- error notifyAction");
			return;
		}
		if (TextUtils.isEmpty(storage)) {
			LogUtils.e(TAG, "onChange--- error storage");
			return;
		}
		// Without a keyword the sign serves as the storage key.
		if (TextUtils.isEmpty(keyword)) {
			keyword = targetSign;
		}
		// NOTIFY_ONLY and NOTIFY_DATA are handled for actions 2 and 3 whatever sign they carry.
		// RETURN_DATA is handled only when the sign matches this proxy's.
		if(TextUtils.equals(notifyAction, Action.NOTIFY_ONLY)) {
			if(mAction == 2 || mAction == 3){
				LogUtils.d(TAG, "onChange---NOTIFY_ONLY:ready proceed");
				execute();
			}
		} else if(TextUtils.equals(notifyAction, Action.NOTIFY_DATA)){
			if(mAction == 2 || mAction == 3){
				LogUtils.d(TAG, "onChange---NOTIFY_DATA--onReceive");
				onReceive(storage, authority, schema, keyword);
			}
		} else if(TextUtils.equals(notifyAction, Action.RETURN_DATA) && isMatch(targetSign)){
			LogUtils.d(TAG, "onReceive---authority:" + authority + ",schema:" + schema +
					",targetSign:" + targetSign + ",notifyAction:" + notifyAction);
			onReceive(storage, authority, schema, keyword);
			// Action 1 expects a single reply, so it stops listening after the first matching
			// RETURN_DATA, while onReceive still reads the data on the I/O thread.
			if(mAction == 1) {
				unRegister();
			}
		} else {
			LogUtils.d(TAG, "onChange---refuse--mSign=" + mSign + ", targetSign=" + targetSign);
		}
	}

	public void register() {
		BusConfig.registerContentObserver(mClientUri, false, this);
		LogUtils.d(TAG, "register---mClientUri:" + mClientUri);
	}

	/**
	 * Sends the request. A missing storage or a failed put reports error -7 and SYNC_SEND_FAILED.
	 * Otherwise the server URI is notified and SYNC_SEND_SUCCESS follows.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public void run() {
		LogUtils.d(TAG, "process-- mRequest=" + mRequest);
		Storage realStorage = BusConfig.getStorage(mRequest.getStorage());
		if (realStorage == null) {
			onCallErrorResponse(-7,
					"Schema=" + mRequest.getSchema() + " can't not find realStorage" + mRequest.getStorage());
			onCallStatus(CallListener.CallStatus.SYNC_SEND_FAILED);
			return;
		}
		Param param = getParam(mRequest);
		Bundle bundle = param.getBundle();
		// The bundle is read before recycle clears it. If parceling throws, data stays null and
		// that bundle goes through putComplex instead.
		byte[] data = null;
		try {
			data = ParcelHelp.parcelData(param);
			param.recycle();
		} catch (Exception e) {
			LogUtils.e(TAG, "run exception=" + e.getMessage());
		}
		// A fresh keyword per send, so a repeated run() stores under a new key.
		String keyword = BusUtil.getRandomStr(mRequest.getSchema());
		boolean result = false;
		if(data != null) {
			result = realStorage.put(mTargetAuthority, mRequest.getSchema(), keyword, data);
		} else{
			result = realStorage.putComplex(mTargetAuthority, mRequest.getSchema(), keyword, bundle);
		}
		if (!result) {
			onCallErrorResponse(-7,
					"Schema=" + mRequest.getSchema() + ", storage=" + mRequest.getStorage() + ", result=" + result);
			onCallStatus(CallListener.CallStatus.SYNC_SEND_FAILED);
			return;
		}
		// The server reads the schema, storage, keyword and sign from these query parameters.
		Uri serverUri = BusUtil.build(mTargetAuthority, mRequest.getSchema(), BUS_SERVER)
				.appendQueryParameter(KEY_SCHEMA, mRequest.getSchema())
				.appendQueryParameter(KEY_STORAGE, mRequest.getStorage())
				.appendQueryParameter(KEY_WORD, keyword)
				.appendQueryParameter(KEY_SIGN, mSign)
				.build();
		LogUtils.d(TAG, "proceed---serverUri=" + serverUri);
		BusConfig.notifyChange(BusConfig.getApplicationContext(), serverUri);
		onCallStatus(CallListener.CallStatus.SYNC_SEND_SUCCESS);
	}

	/**
	 * 解除注册, 解除后拿不到任何数据
	 */
	void unRegister() {
		BusConfig.unregisterContentObserver(this);
		mRequest.recycle();
	}
}
