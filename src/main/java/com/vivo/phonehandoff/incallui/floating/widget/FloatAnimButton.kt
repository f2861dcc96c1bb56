/*
 * Extends AnimButton so that a label read from XML attributes is installed as a TalkBack
 * accessibility delegate; only the constructor that receives attributes installs one.
 */
package com.vivo.phonehandoff.incallui.floating.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.vivo.phonehandoff.R
import com.vivo.phonehandoff.incallui.floating.TalkBackAccessibilityDelegate
import com.vivo.vivowidget.AnimButton

class FloatAnimButton : AnimButton {

    private var mAccessibilityDelegateText: String? = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        var typedArray: TypedArray? = null
        if (attrs != null) {
            typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.FloatAnimButton)
            mAccessibilityDelegateText = typedArray.getString(0)
            typedArray.recycle()
        }
        // getString returns null when the attribute is unset, and then no delegate is installed
        // and the button keeps its default accessibility behaviour.
        mAccessibilityDelegateText?.let {
            ViewCompat.setAccessibilityDelegate(this,
                TalkBackAccessibilityDelegate(it)
            )
        }
    }
}
