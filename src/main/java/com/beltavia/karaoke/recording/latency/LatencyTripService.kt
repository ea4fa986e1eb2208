/*
 * Requests a suggested latency for this device with a GET to the latency endpoint and hands the
 * parsed LatencyDeviceEntity to the caller. LatencyTripRequest assembles the device and headphone
 * parameters at construction. setRequest stores the request, and makeRequest sends it, reporting
 * true with the entity or false with null.
 */
package com.beltavia.karaoke.recording.latency

import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.beltavia.common.EndpointBuilder
import com.beltavia.state.AppSettings

class LatencyTripService : INetworkService {

    // Concrete Subclass
    class LatencyTripRequest(deviceInfo: DeviceInfo) : NetworkRequest() {
        override var url: String = EndpointBuilder.getLatencyUrl()

        init {
            val headphonesName = AppSettings.accessors.headphonesName
            val headphonesId = AppSettings.accessors.headphonesId
            // Keys here are unprefixed, unlike the device_ keys of the adjust request, which uses
            // the same URL builder.
            val defaultParams = mutableListOf<Pair<String, Any?>>(
                "brand" to deviceInfo.brand,
                "model" to deviceInfo.model,
                "buildNum" to deviceInfo.buildNum,
                "buildId" to deviceInfo.buildId,
                "androidVer" to deviceInfo.androidVer,
            )
            // Headphone fields are sent only when a name is set.
            if (headphonesName != null) {
                defaultParams += "headphonesName" to headphonesName
                defaultParams += "headphonesId" to headphonesId
            }
            params = defaultParams
        }
    }

    private var myRequest: NetworkRequest? = null

    override fun makeRequest(callback: (Boolean, Any?) -> Unit) {
        myRequest?.let {
            // With GET, Fuel appends the parameters to the URL as a query string; if no request is
            // stored, no call is made and no callback runs.
            it.url.httpGet(it.params)
               .responseObject(LatencyDeviceEntity.NestedDeserializer()) { _, _, result ->
                   when (result) {
                       is Result.Failure -> {
                           callback(false, null)
                       }
                       is Result.Success -> {
                           val entity = result.value
                           callback(true, entity)
                       }
                       else -> callback(false, null)
                   }
               }
        }
    }

    override fun setRequest(request: NetworkRequest) {
        this.myRequest = request
    }
}
