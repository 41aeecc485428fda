/*
 * Builds a FirstItem from a JSON object by reading its two string fields and then, when a list is
 * present, deserializing it and attaching it as the item's children.
 */
package org.ElvaNor.arch.api.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import app.view2.i_2

class FirstItemDeserializer : JsonDeserializer<FirstItem> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FirstItem {
        // A null element throws here, and a missing sectionName or pieceId key makes the asString
        // calls below throw.
        val asJsonObject = json!!.asJsonObject
        val sectionName = asJsonObject["sectionName"].asString
        val pieceId = asJsonObject["pieceId"].asString
        val firstItem = FirstItem(sectionName, pieceId)
        //判断是否有list
        if (asJsonObject["list"] != null) {
            val children = context!!.deserialize<List<*>>(asJsonObject["list"], i_2.c(SecondItem::class.java))
            firstItem.addChildren(children)
        }
        return firstItem
    }
}
