/*
 * Gson deserializer that builds a ThirdItem from a JSON object's title and pieceId strings. Other
 * keys are ignored, and a missing key makes it throw.
 */
package org.ElvaNor.arch.api.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ThirdItemDeserializer : JsonDeserializer<ThirdItem> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ThirdItem {
        val obj = json!!.asJsonObject
        return ThirdItem(
                obj["title"].asString,
                obj["pieceId"].asString
        )
    }
}
