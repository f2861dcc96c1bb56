package com.vivo.phonehandoff.incallui.floating

import com.vivo.phonehandoff.App

internal class FloatUiSendDataToViewClosure(private val ui: FloatUi) : Runnable {

    override fun run() {
        val context = App.getContext()
        ui.resetCallNameParent(context, true, 1.0f)
    }
}
