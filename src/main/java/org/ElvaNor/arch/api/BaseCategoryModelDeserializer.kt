/*
 * Turns each home-page entry into a concrete BaseCategoryModel subclass chosen by its "category"
 * string. It hands most entries back to Gson's context with that subclass, and AppClient registers
 * it on the shared Gson.
 */
package org.ElvaNor.arch.api

import app.data.BookCategoryModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeBannerModel
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.api.model.HomeContinuedModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.api.model.HomeTwentyTruthsModel
import org.ElvaNor.arch.api.model.HomeVideoModel
import java.lang.reflect.Type

/**
 * Picks the concrete home model type from the "category" field of each entry.
 */
class BaseCategoryModelDeserializer : JsonDeserializer<BaseCategoryModel> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): BaseCategoryModel {
        val obj = json?.asJsonObject
        var category = obj?.get("category")?.asString
        // An entry with no category is parsed as HomeNormalModel instead of failing.
        if (category == null) {
            // Each branch passes a concrete subclass, never BaseCategoryModel, so Gson does not
            // send the entry back into this deserializer and recurse.
            return context!!.deserialize(json, HomeNormalModel::class.java)
        }
        return when (category) {
            "Continued"-> context!!.deserialize(json, HomeContinuedModel::class.java)
            "Rescue",
            "Return",
            "Tricks",
            "Winner",
            "Wonderful",
            "Gospel-quiz" -> context!!.deserialize(json, HomeNormalModel::class.java)
            "Twenty-truths" -> context!!.deserialize(json, HomeTwentyTruthsModel::class.java)
            "Classic" -> context!!.deserialize(json, HomeClassicModel::class.java)
            "Life",
            "Poke",
            "Three-truths" -> context!!.deserialize(json, HomeNormalModel::class.java)
            "Banner"-> {
                // Banner entries are built by hand from category and banner only, so any other
                // fields in the entry are dropped.
                var url = obj!!.get("banner").asString
                HomeBannerModel(category, url)
            }
            "Video"-> context!!.deserialize<BaseCategoryModel>(
                json,
                HomeVideoModel::class.java
            )

            "Reveals" -> context!!.deserialize<BaseCategoryModel>(
                json,
                HomeVideoModel::class.java
            )

            else -> {
                // An unrecognised category does not stop parsing of the list, but that entry
                // becomes an empty BookCategoryModel and loses its fields.
                BookCategoryModel()
            }
        }
    }
}
