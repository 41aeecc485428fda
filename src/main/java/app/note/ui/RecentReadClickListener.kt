package app.note.ui

import android.view.View
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.entity.RecentRead
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.ElvaNor.book.model.ReadPosition
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

internal class RecentReadClickListener(
    private val holder: ScreenViewHolder, private val owner: ScreenListAdapter<RecentRead>, private val read: RecentRead
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position and the title both come from the read this listener was built with, so
        // they always describe the same record.
        BookReadActivity.start(
            ReadPosition(
                read.bookId, read.pieceId, read.position
            ), pieceName = this.read.idName
        )
    }
}
