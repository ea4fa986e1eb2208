/*
 * Turns the latency endpoint's JSON into LatencyDeviceEntity objects for Fuel's responseObject.
 * The nested variants read the payload from a top-level "data" field and fall back to an empty
 * result when that field is absent or has the wrong shape. The plain variant maps the whole body
 * directly. Each nested ResponseDeserializable builds a Gson with the matching JsonDeserializer
 * registered, and Fuel calls it with the response reader.
 */
package com.beltavia.karaoke.recording.latency

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.github.kittinunf.fuel.core.ResponseDeserializable
import java.lang.reflect.Type

/**
 * Because every parameter has a default, a no-arg constructor exists, so Gson keeps value at 0
 * when the key is missing; an explicit JSON null still yields null.
 */
data class LatencyDeviceEntity (
    @SerializedName("value") var value: Int? = 0,
    ){

    /** Nested JSON custom deserializer **/
    class NestedDeserializer : ResponseDeserializable<LatencyDeviceEntity> {
        override fun deserialize(reader: java.io.Reader): LatencyDeviceEntity {
            val gson: Gson = GsonBuilder().registerTypeAdapter(LatencyDeviceEntity::class.java, NestedGsonDeserializer())
                .create()
            return gson.fromJson(reader, LatencyDeviceEntity::class.java)
        }
    }
    class NestedGsonDeserializer : JsonDeserializer<LatencyDeviceEntity> {
        /**
         * For example, {"data":{"value":120}} gives value 120, while {"value":120}, a null data,
         * or an array data gives value 0.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): LatencyDeviceEntity {
            //Check if json & data is not null for returning proper Kotlin array data
            if (json != null && json.isJsonObject && json.asJsonObject["data"] != null && !json.asJsonObject["data"].isJsonNull) {
                val dataElement:JsonElement = json.asJsonObject["data"]
                if(dataElement.isJsonObject){
                    // A fresh Gson without the adapter maps the inner object; reusing the
                    // registered one would route the inner object back into this deserializer.
                    return Gson().fromJson<LatencyDeviceEntity>(dataElement, LatencyDeviceEntity::class.java)
                }
            }
            return LatencyDeviceEntity(

            )
        }
    }

    /** Plain deserializer **/
    class Deserializer : ResponseDeserializable<LatencyDeviceEntity> {
        override fun deserialize(reader: java.io.Reader) : LatencyDeviceEntity {
            // Expects the entity fields at the top level, e.g. {"value":120}.
            return Gson().fromJson(reader, LatencyDeviceEntity::class.java)
        }
    }


    /** Nested list **/
    class ListDeserializer : ResponseDeserializable<List<LatencyDeviceEntity>> {

        override fun deserialize(reader: java.io.Reader) : List<LatencyDeviceEntity> {
            // TypeToken keeps the List element type that erasure would otherwise lose, so the
            // adapter is registered for exactly List<LatencyDeviceEntity>.
            val type = object: TypeToken<List<LatencyDeviceEntity>>() {}.type
            val gson: Gson = GsonBuilder().registerTypeAdapter(type, NestedListDeserializer())
                .create()
            return gson.fromJson(reader, type)
        }
    }
    class NestedListDeserializer : JsonDeserializer<List<LatencyDeviceEntity>> {

        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<LatencyDeviceEntity> {

            val listToReturn = ArrayList<LatencyDeviceEntity>()
            //Check if json & data is not null for returning proper Kotlin array data
            if (json != null && json.isJsonObject && json.asJsonObject["data"] != null && !json.asJsonObject["data"].isJsonNull) {
                val dataElement: JsonElement = json.asJsonObject["data"]
                if (dataElement.isJsonArray) {
                    for (jsonElement: JsonElement in dataElement.asJsonArray) {
                        // Elements are skipped when there is no context; otherwise the context
                        // maps each one with default handling, since the adapter is registered
                        // only for the list type.
                        if (context != null) {
                            listToReturn.add(context.deserialize(jsonElement, LatencyDeviceEntity::class.java))
                        }
                    }
                }
            }

            // The list is empty when data is missing, is not an array, or no context was given.
            return listToReturn
        }
    }


}
