/*
 * Builds a TextView that gets a medium sans-serif typeface when inflated from XML, and offers a
 * helper that turns on a marquee scroll.
 */
package com.vivo.phonehandoff.incallui.floating.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.vivo.phonehandoff.R
import com.vivo.phonehandoff.util.TypefaceHelper

class FloatTextView : TextView {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // The styled attributes are obtained and recycled without reading any value from them.
        attrs?.let { context.obtainStyledAttributes(attrs, R.styleable.FloatTextView).recycle() }
        // Only this constructor applies the typeface, so views built in code with just a Context
        // keep the default face.
        TypefaceHelper.setViewTypeFace(
            Typeface.create("sans-serif-medium", Typeface.NORMAL),
            this
        )
    }

    fun setMarquee(repeatLimit: Int) {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = repeatLimit
        // A TextView marquee only scrolls while the view is selected, so without this the text
        // would only be ellipsized.
        isSelected = true
    }

}
