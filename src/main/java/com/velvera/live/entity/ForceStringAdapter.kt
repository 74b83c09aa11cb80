/*
 * Gson deserializer that turns any JSON element into a String by taking its JSON text through
 * toString, so objects and arrays arrive in serialized form. A null element or any thrown
 * exception gives an empty string.
 */
package com.velvera.live.entity

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ForceStringAdapter : JsonDeserializer<String> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String {
        try {
            return if (json != null) json.toString() else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
