/*
 * Stores a request via setRequest, then makeRequest sends it and reports success and a result.
 */
package com.beltavia.karaoke.recording.latency

interface INetworkService {
    fun makeRequest(callback: (Boolean, Any?) -> Unit)
    fun setRequest(request: NetworkRequest)
}
