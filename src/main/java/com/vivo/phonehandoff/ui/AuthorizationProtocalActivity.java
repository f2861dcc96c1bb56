/*
 * Shows one of two fixed texts chosen by the intent extra extra_data_index, with an optional title
 * from extra_data_title.
 */
package com.vivo.phonehandoff.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.vivo.phonehandoff.R;

/**
 * 用户协议（extra_data_index 0）与隐私政策（1）的正文
 */
public class AuthorizationProtocalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorization_protocal);
        int index = getIntent().getIntExtra("extra_data_index", 0);
        String title = getIntent().getStringExtra("extra_data_title");
        if (title != null) {
            setTitle(title);
        }
        TextView content = findViewById(R.id.protocal_content);
        // Only 1 selects the privacy policy; 0, which is the default when the extra is absent, and
        // any other value show the user protocol.
        content.setText(index == 1 ? R.string.phone_handoff_privacy_policy_content : R.string.phone_handoff_user_protocol_content);
    }
}
