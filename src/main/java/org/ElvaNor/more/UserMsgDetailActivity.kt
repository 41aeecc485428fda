/*
 * Shows one message passed in the parcelable "message" extra and deletes it after confirmation.
 * initData fills the title, content and normalized date and attaches a DeleteClickListener only
 * when the extra is present. A confirmed delete marks the id deleted in UserMessageRepository,
 * removes the row through its DAO and finishes the screen.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.rating.dialog.normalizeDate
import org.ElvaNor.arch.api.model.UserMessage
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.more.db.UserMessageRepository

class UserMsgDetailActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_user_msg_detail
    }

    override fun initViews() {

    }

    override fun initData() {
        // The toolbar's navigation icon behaves like the back key.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@UserMsgDetailActivity.onBackPressed()
            }
        })
        intent.getParcelableExtra<UserMessage>("message")?.apply {
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_content).text = message
            findViewById<TextView>(R.id.tv_date).text = normalizeDate(time)
            findViewById<ImageView>(R.id.iv_delete).run {
                setOnClickListener(DeleteClickListener(this@apply, this@UserMsgDetailActivity))
            }
        }
    }


    /**
     * Confirmation dialog for deleting this screen's message; the delete action sits on the
     * negative button and cancel on the neutral one, as in the list screen's bulk delete.
     */
    class DeleteClickListener(private val message: UserMessage, private val activity: UserMsgDetailActivity) :
            View.OnClickListener {
        override fun onClick(v: View?) {
            val dialogBuilder = AlertDialogBuilder(activity)
            dialogBuilder.positiveButtonColor = ContextCompat.getColor(activity, R.color.mark3)
            dialogBuilder.setTitleId(R.string.message_sure_to_delete)
            dialogBuilder.setNegativeButtonId(R.string.app_delete, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    UserMessageRepository.instance.apply {
                        // markDeleted runs before the DAO delete, the same order the list screen
                        // uses for swipe and bulk deletes.
                        markDeleted(listOf(message.id))
                        userMessageDao.delete(message)
                        activity.finish()
                    }
                }
            })
            dialogBuilder.setNeutralButtonId(R.string.app_cancel, null)
            dialogBuilder.show()

        }
    }
}
