/*
 * Asks StoragePaths2 to select storage again whenever media is mounted or unmounted; any other
 * action, or a null action, is ignored.
 */
package org.ElvaNor.audio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.storage.StoragePaths2

class MediaMountedReceive : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent!!.action ?: return

        if (action in listOf(Intent.ACTION_MEDIA_MOUNTED, Intent.ACTION_MEDIA_UNMOUNTED)) {
            StoragePaths2.selectStorage()
        }
    }
}
