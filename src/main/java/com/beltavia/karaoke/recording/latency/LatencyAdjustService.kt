/*
 * Sends the user's final latency value to the latency endpoint as a POST, along with the suggested
 * value and the device and headphone details. A LatencyAdjustRequest builds its parameter list
 * when it is constructed. setRequest stores that request and makeRequest posts it.
 */
package com.beltavia.karaoke.recording.latency

import com.github.kittinunf.fuel.httpPost
import com.beltavia.common.EndpointBuilder
import com.beltavia.state.AppSettings

class LatencyAdjustService : INetworkService {

    // Concrete Subclass
    class LatencyAdjustRequest(deviceInfo: DeviceInfo, suggestedValue: Int, finalValue: Int, type: String) : NetworkRequest() {
        override var url: String = EndpointBuilder.getLatencyUrl()

        init {
            val headphonesName = AppSettings.accessors.headphonesName
            val headphonesId = AppSettings.accessors.headphonesId
            val defaultParams = mutableListOf<Pair<String, Any?>>(
                "value_suggested" to suggestedValue,
                "value_final" to finalValue,
                "type" to type,
                "device_brand" to deviceInfo.brand,
                "device_model" to deviceInfo.model,
                "device_buildNum" to deviceInfo.buildNum,
                "device_buildId" to deviceInfo.buildId,
                "device_androidVer" to deviceInfo.androidVer,
            )
            // Both headphone fields are added only when a name is set; the id may still be null,
            // which the nullable pair type allows.
            if (headphonesName != null) {
                defaultParams += "headphonesName" to headphonesName
                defaultParams += "headphonesId" to headphonesId
            }
            params = defaultParams
        }
    }

    private var myRequest: NetworkRequest? = null

    // TODO: Currently doing nothing with this response info
    override fun makeRequest(callback: (Boolean, Any?) -> Unit) {
        // Does nothing until setRequest has stored a request.
        myRequest?.let {
            // Fuel sends the parameter pairs as a form body with POST.
            it.url.httpPost(it.params)
                .response { request, response, result ->
                }
        }
    }


    override fun setRequest(request: NetworkRequest) {
        this.myRequest = request
    }
}
