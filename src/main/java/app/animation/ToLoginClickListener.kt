/*
 * Dialog button handler that opens MainLoginActivity, whichever button was pressed.
 */
package app.animation

import android.content.DialogInterface
import app.view2.ActivityUtils
import org.ElvaNor.more.user.MainLoginActivity

/**
 * A single stateless instance is shared by every dialog that uses it.
 */
object ToLoginClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        ActivityUtils.startActivity(MainLoginActivity::class.java)
    }
}
