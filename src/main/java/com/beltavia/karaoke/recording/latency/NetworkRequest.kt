/*
 * Base request holding a URL and optional name/value parameters, which subclasses set.
 */
package com.beltavia.karaoke.recording.latency

open class NetworkRequest {
    open var url: String = ""
    open var params: List<Pair<String, Any?>>? = null
}
