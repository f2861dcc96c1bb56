/*
 * Accessibility delegate that keeps a view's default node info and adds a click action labelled
 * with the given text, which screen readers such as TalkBack announce.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public class TalkBackAccessibilityDelegate extends AccessibilityDelegateCompat {
    private final String mContent;

    public TalkBackAccessibilityDelegate(String content) {
        mContent = content;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, final AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        // Reuses the standard click action id, so only the spoken label changes, not what the
        // click does.
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                mContent));
    }
}
