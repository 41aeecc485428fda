/*
 * Makes each label's name distinct from the names of related labels in its language, then saves
 * the label through the DAO. Labels are handled in flag order, and each one gets its own
 * related-label query before it is renamed.
 */
package app.book.data

import org.ElvaNor.arch.api.model.Label

class LabelRenameTask(
    private val dao: LabelDao,
    private val labels: List<Label>
) : Runnable {
    override fun run() {
        val sortedLabels = labels.sortedWith(FlagComparator())
        sortedLabels.forEach{label->

            val name = label.name
            val relatedLabels = dao.queryRelatedLabels(label.name, label.lang)
            var count = 1
            var unRenamed = name

            // 名称已存在时依次追加 " 1"、" 2"……直到不重复
            val renamedLabelsSet = relatedLabels.mapTo(mutableSetOf()){it.name}
            // Example: name "A" with related names {"A", "A 1"} becomes "A 1" here (count 2), then
            // "A 2" in the loop (count 3), and "A 2" is kept.
            if(unRenamed  in renamedLabelsSet){
                unRenamed += " ${count++}"
                while(unRenamed in renamedLabelsSet){
                    unRenamed="$name $count"
                    count ++
                }
            }

            label.name=unRenamed

            // Status 0 becomes 1 before saving; any other status is saved unchanged.
            if(label.status == 0){
                label.status =1
            }
            dao.saveLabel(label)
        }

    }
}
