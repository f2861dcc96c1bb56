/*
 * FrameLayout that inflates the given layout into itself at construction and keeps the layout id,
 * which getLayoutId returns so callers can tell which layout a view holds.
 */
package com.vivo.phonehandoff.incallui.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class FloatView extends FrameLayout {

    private int mLayoutId;

    public FloatView(Context context, int layoutId) {
        super(context, null);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mLayoutId = layoutId;
    }

    public int getLayoutId(){
        return mLayoutId;
    }
}
