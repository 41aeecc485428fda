package app.book.data

import org.ElvaNor.arch.api.model.Label

interface LabelDao {
    /**
     * 查询名称以 name 开头、status 不为 2 且语言为 lang 的标签。
     */
    fun queryRelatedLabels(name: String?, lang: String?): List<Label>

    fun addLabel(label: Label)
}
