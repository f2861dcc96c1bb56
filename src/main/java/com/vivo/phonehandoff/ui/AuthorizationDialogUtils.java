/*
 * Builds and shows the first-use consent dialog and forwards the user's choice to one
 * OnAuthorizationDialogListener. The message joins the auth text with a protocol line, and agree,
 * disagree and cancel each call the matching listener method if a listener is set at that moment.
 * The last dialog is kept, so repeated showDialog calls while it is visible do nothing.
 */
package com.vivo.phonehandoff.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.util.VLog;

/**
 * 首次打开通话接力时的授权弹窗：同意、不同意、取消
 */
public class AuthorizationDialogUtils {
    private static final String TAG = "AuthorizationDialogUtils";

    public interface OnAuthorizationDialogListener {
        void setPositiveAction();

        void setNegtiveAction();

        /**
         * Called when the dialog is cancelled by back or an outside touch, not after either
         * button.
         */
        void setonCancel();
    }

    private final Context mContext;
    private OnAuthorizationDialogListener mListener;
    private AlertDialog mDialog;

    public AuthorizationDialogUtils(Context context) {
        mContext = context;
    }

    public void setOnAuthorizationDialogListener(OnAuthorizationDialogListener listener) {
        mListener = listener;
    }

    public void showDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // Placeholders are swapped by literal replace, not String.format, so the resource text
        // only needs %1$s and %2$s as plain markers.
        String protocols = mContext.getString(R.string.phone_handoff_protocols)
                .replace("%1$s", mContext.getString(R.string.user_protocol))
                .replace("%2$s", mContext.getString(R.string.privacy_policy));
        mDialog = new AlertDialog.Builder(mContext)
                .setIcon(R.drawable.vivo_handoff_auth_dialog_logo)
                .setTitle(R.string.phone_handoff_auth_title)
                .setMessage(mContext.getString(R.string.phone_handoff_auth_message) + "\n" + protocols)
                .setPositiveButton(R.string.phone_handoff_auth_agree, (dialog, which) -> {
                    VLog.i(TAG, "agree");
                    if (mListener != null) {
                        mListener.setPositiveAction();
                    }
                })
                .setNegativeButton(R.string.phone_handoff_auth_disagree, (dialog, which) -> {
                    VLog.i(TAG, "disagree");
                    if (mListener != null) {
                        mListener.setNegtiveAction();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (mListener != null) {
                        mListener.setonCancel();
                    }
                })
                .create();
        mDialog.show();
    }
}
