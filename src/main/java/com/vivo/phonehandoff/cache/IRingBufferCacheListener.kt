/*
 * Callback that RingBufferCache invokes from put once enough data is buffered.
 */
package com.vivo.phonehandoff.cache

interface IRingBufferCacheListener {
    fun onEnque()
}
