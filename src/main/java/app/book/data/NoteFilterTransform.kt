/*
 * Filters a note list and returns the kept notes in a new MutableLiveData whose value is set
 * before returning, so apply must run on the main thread. A non-empty bookId keeps only notes
 * whose book id matches it exactly. An empty bookId selects notes by the part of their book id
 * before the first hyphen.
 */
package app.book.data

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.common.LocaleUtil
import org.ElvaNor.arch.api.model.Note

class NoteFilterTransform(
    val bookId: String,
    val language: String,
    val supportedLanguages: List<String>
) : Function<List<Note>, LiveData<List<Note>>> {

    override fun apply(all: List<Note>): LiveData<List<Note>> {
        val result = MutableLiveData<List<Note>>()
        val data = ArrayList<Note>()
        if (bookId.isEmpty()) {
            for (note in all) {
                var required = false
                // For "cn", keep notes whose prefix is not in supportedLanguages; otherwise keep
                // notes whose prefix equals the current locale language. For example, "en-12"
                // gives the prefix "en", and an id with no hyphen is its own prefix.
                if (language == "cn") {
                    val lang = note.bookId.split("-")
                    if (!supportedLanguages.contains(lang[0])) {
                        required = true
                    }
                } else {
                    val lang = note.bookId.split("-")
                    if (lang[0] == LocaleUtil.currentLanguage()) {
                        required = true
                    }
                }
                if (required) {
                    data.add(note)
                }
            }
        } else {
            for (note in all) {
                if (note.bookId == bookId) {
                    data.add(note)
                }
            }
        }
        result.value = data
        return result
    }
}
