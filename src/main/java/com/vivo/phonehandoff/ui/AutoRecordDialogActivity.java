/*
 * Dialog-style activity whose confirm button applies the isChecked extra as the feature switch and
 * reports the click, while cancel just closes it.
 */
package com.vivo.phonehandoff.ui;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.business.BusinessManager;
import com.vivo.phonehandoff.util.VLog;
import com.vivo.phonehandoff.util.event.VDCUtils;

/**
 * 打开通话接力时自动通话录音已开启的提示：确认后按extra isChecked设置开关
 */
public class AutoRecordDialogActivity extends Activity {
    private static final String TAG = "AutoRecordDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_record_dialog);
        // A stray touch outside does not dismiss it without a choice.
        setFinishOnTouchOutside(false);
        boolean isChecked = getIntent().getBooleanExtra("isChecked", false);
        findViewById(R.id.auto_record_confirm).setOnClickListener(v -> {
            VLog.i(TAG, "confirm " + isChecked);
            BusinessManager.getInstance().setFeatureSwitch(isChecked);
            // The second value is "1" for on and "0" for off.
            VDCUtils.uploadGuideSwitchClick("1", isChecked ? "1" : "0");
            finish();
        });
        findViewById(R.id.auto_record_cancel).setOnClickListener(v -> finish());
    }
}
