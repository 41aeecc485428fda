/*
 * Filters a bookmark list and wraps the result in a new MutableLiveData, so it fits where a
 * function from a list to LiveData is needed. A non-empty bookId keeps only that book's bookmarks.
 * An empty bookId decides by the part of each bookmark's bookId before the first dash.
 */
package app.book.data

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.ElvaNor.arch.api.model.Bookmark
import app.common.LocaleUtil

class BookmarkFilterFunction<I, O>(
    private val bookId: String,
    private val lang: String,
    private val allowedPrefixes: List<String>
) : Function<List<Bookmark>, LiveData<List<Bookmark>>> {

    override fun apply(input: List<Bookmark>): LiveData<List<Bookmark>> {
        val liveData = MutableLiveData<List<Bookmark>>()

        val filteredList = if (bookId.isEmpty()) {
            input.filter { bookmark ->
                if (lang == "cn") {
                    // 排除前缀在列表中的书签
                    val prefix = bookmark.bookId.split("-").first()
                    // Keeps the bookmark only when its prefix matches no entry; e.g. bookId
                    // "en-12" with allowedPrefixes ["en"] is dropped, and a bookId with no dash
                    // uses the whole string as its prefix.
                    allowedPrefixes.none { it == prefix }
                } else {
                    // Outside "cn", the prefix must equal LocaleUtil.getBookLang(); e.g. "en-12"
                    // passes only when that returns "en".
                    bookmark.bookId.split("-").first() == LocaleUtil.getBookLang()
                }
            }
        } else {
            input.filter { it.bookId == bookId }
        }

        // Setting value directly requires apply to run on the main thread.
        liveData.value = filteredList
        return liveData
    }
}
