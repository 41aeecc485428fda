package app.book.label.sync

// opType 0 adds the label to the note, any other value removes it
class NoteLabelOp(
    val opType: Int,
    val noteFlag: String,
    val labelFlag: String
)
