/*
 * Builds a Track from a JSON object by parsing its full text with GsonUtils, then sets
 * orderNumberInt from the raw orderNumber field.
 */
package org.ElvaNor.arch.api

import app.view2.GsonUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.ElvaNor.arch.api.entity.Track
import java.lang.reflect.Type

class TrackDeserializer : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): Any {
        val jsonObject = json!!.asJsonObject
        val track = GsonUtils.fromJson(jsonObject.toString(), Track::class.java)
        // A missing orderNumber gives null here, so asInt on the next line throws.
        val orderNumber = jsonObject["orderNumber"]
        track.orderNumberInt = orderNumber.asInt
        return track
    }
}
