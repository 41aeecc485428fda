package app.book.data

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.Label

interface LabelDao {
    fun getLabel(flag: String): Label?

    fun getActiveLabels(): List<Label>

    /** Labels of the language not marked deleted. */
    fun getAllLabels(): MutableList<Label>

    /** Labels of the language that a note not marked deleted carries. */
    fun getAllRefLabels(): MutableList<Label>

    fun getAllLabelsLD(): LiveData<List<Label>>

    fun queryLabelsOfNote(noteFlag: String, lang: String): List<Label>

    /**
     * 查询名称以 name 开头、status 不为 2 且语言为 lang 的标签。
     */
    fun queryRelatedLabels(name: String?, lang: String?): List<Label>

    fun saveLabel(label: Label)

    fun update(status: UpdateStatus)

    fun delete(label: Label)

    fun deleteByFlag(flag: String)

    fun getAll(): List<Label>

    /** After an upload: removes the rows marked deleted and marks the others as synced. */
    fun clearSynced()

    fun deleteAll()
}
