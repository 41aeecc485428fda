/*
 * Gson deserializer that builds a SecondItem from a JSON object's title and pieceId, then
 * deserializes any nested list as ThirdItems.
 */
package org.ElvaNor.arch.api.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import app.view2.GsonUtils

import java.lang.reflect.Type

class SecondItemDeserializer : JsonDeserializer<SecondItem> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SecondItem {
        val obj = json!!.asJsonObject
        val secondItem = SecondItem(
                obj["title"].asString,
                obj["pieceId"].asString
        )

        // The list key is optional: without it the item comes back with no children. A missing
        // title or pieceId makes the constructor call above throw.
        if (obj["list"] != null) {
            val list = obj["list"]
            secondItem.addChildren(context!!.deserialize<List<ThirdItem>>(list,
                    GsonUtils.getListType(ThirdItem::class.java)))
        }
        return secondItem
    }

}
