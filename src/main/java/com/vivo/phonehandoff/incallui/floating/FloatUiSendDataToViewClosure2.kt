package com.vivo.phonehandoff.incallui.floating

import com.vivo.phonehandoff.socket.data.CallInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FloatUiSendDataToViewClosure2(
    private val ui: FloatUi,
    private val call: CallInfoModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000)
        if (ui.mIsIncoming) {
            ui.onActive(call)
        }
    }
}
