/*
 * Builds a Gson with the BaseCategoryModel and Track deserializers and parses small JSON samples
 * through it. The tests check which model class each home section becomes and that a track's order
 * number, sent as a string, is read as an integer.
 */
package org.ElvaNor.arch.api

import app.data.BookCategoryModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeBannerModel
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Gson mapping AppClient registers: home sections by category, tracks with their numeric order. */
@RunWith(RobolectricTestRunner::class)
class ApiJsonTest {
    private val gson = GsonBuilder()
        .registerTypeAdapter(BaseCategoryModel::class.java, BaseCategoryModelDeserializer())
        .registerTypeAdapter(Track::class.java, TrackDeserializer())
        .create()

    @Test
    fun homeSectionsTakeTheTypeOfTheirCategory() {
        // Five sections. Classic and Banner get their own models, a missing category and Tricks
        // both become HomeNormalModel, and an unknown category becomes BookCategoryModel.
        val json = """[{"category":"Classic","title":"C","bookId":"b1"},{"category":"Banner","banner":"u.png"},
            {"title":"no category","id":3},{"category":"Tricks","title":"T"},{"category":"Unknown"}]"""
        val list: List<BaseCategoryModel> = gson.fromJson(json, object : TypeToken<List<BaseCategoryModel>>() {}.type)
        assertEquals("b1", (list[0] as HomeClassicModel).bookId)
        assertEquals("u.png", (list[1] as HomeBannerModel).banner)
        assertEquals(3, (list[2] as HomeNormalModel).id)
        assertEquals("T", (list[3] as HomeNormalModel).title)
        assertTrue(list[4] is BookCategoryModel)
    }

    @Test
    fun trackKeepsItsOrderNumber() {
        // orderNumber arrives as the string "12", and orderNumberInt must read it as 12.
        val track = gson.fromJson("""{"title":"Hymn","orderNumber":"12"}""", Track::class.java)
        assertEquals("Hymn", track.title)
        assertEquals(12, track.orderNumberInt)
    }
}
