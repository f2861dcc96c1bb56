/*
 * Reports account sign-in and sign-out as single tracker events, keeping the open account in
 * CommonPrefs between the two calls. reportBegin stores the encrypted id and type, then emits a
 * sign-in event. reportEnd reads them back, decrypts the id, emits a sign-out event and clears the
 * stored account. Both methods are synchronized on the singleton, so a begin and an end cannot
 * interleave their prefs reads and writes.
 */
package com.vivo.vcodeimpl.event.account;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.prefs.CommonPrefs;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.HashMap;
import java.util.Map;

public final class AccountEventReporter {
    private static final String TAG = RuleUtil.genTag(AccountEventReporter.class);

    private AccountEventReporter() {
    }

    private static class SingletonHolder {
        private static final AccountEventReporter instance = new AccountEventReporter();
    }

    public static AccountEventReporter getInstance() {
        return SingletonHolder.instance;
    }

    public final synchronized void reportBegin(String id, int type, long time, long extra1, long extra2) {
        if (id == null || type <= 0 || time <= 0) {
            LogUtil.e(TAG, "AccountEvent begin invalid params");
            return;
        }

        // 已有登录账号时忽略
        String accountId = CommonPrefs.AccountPrefs.getAccountId();
        int accountType = CommonPrefs.AccountPrefs.getAccountType();
        // A stored non-empty id with a non-zero type means a sign-in is still open. A second begin
        // is dropped until reportEnd clears it.
        if (!TextUtils.isEmpty(accountId) && accountType != 0) {
            LogUtil.w(TAG, StringUtil.concat("AccountEvent has signed in [id:", accountId, ", type:", accountType, "]"));
            return;
        }

        // Only the encrypted id is persisted, while the event carries the plain id. If encryption
        // yields nothing, nothing is stored or reported.
        String encryptId = SecUtils.encryptData(id);
        if (!TextUtils.isEmpty(encryptId)) {
            CommonPrefs.AccountPrefs.setAccountId(encryptId);
            CommonPrefs.AccountPrefs.setAccountType(type);
        } else {
            LogUtil.e(TAG, "encrypted Id error, discard");
            return;
        }

        reportEvent(id, type, true, time);
    }

    public final synchronized void reportEnd(long time, long extra1, long extra2) {
        int accountType = CommonPrefs.AccountPrefs.getAccountType();
        // reportBegin only stores positive types, so zero here means there is no open sign-in.
        if (accountType <= 0) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got type is " + accountType);
            return;
        }

        String encryptId = CommonPrefs.AccountPrefs.getAccountId();
        if (TextUtils.isEmpty(encryptId)) {
            LogUtil.e(TAG, "AccountEvent end: ignore caused by got id is empty");
            return;
        }

        String id = SecUtils.decryptData(encryptId);
        if (!TextUtils.isEmpty(id)) {
            reportEvent(id, accountType, false, time);
        } else {
            LogUtil.e(TAG, "AccountEvent end: ignore caused id decrypt fail");
        }

        // 置空缓存
        CommonPrefs.AccountPrefs.clearAccount();
    }

    /**
     * In the params, in is 1 for sign-in and 0 for sign-out, and tp is the account type. The event
     * is filed under the configured module id.
     */
    private void reportEvent(String id, int type, boolean isSignIn, long time) {
        String moduleId = TrackerConfigImpl.getInstance().getModuleId();
        String eventId = CommonEventUtil.getAccountEventId(moduleId);
        Map<String, String> params = new HashMap<>(4);
        params.put("v", "1");// 参数版本号
        params.put("id", id);
        params.put("in", isSignIn ? "1" : "0");
        params.put("tp", String.valueOf(type));
        SingleEvent event = new SingleEvent(moduleId, eventId, time, 0, params);
        TrackerImpl.getInstance().onSingleEvent(event);
    }
}
