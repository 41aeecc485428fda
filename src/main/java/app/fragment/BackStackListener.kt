/*
 * Back-stack listener that asks the shared audio data source to refresh its server data once the
 * content container no longer holds a fragment.
 */
package app.fragment

import androidx.fragment.app.FragmentManager
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.audio.AudioRoom.AudioDataSource

class BackStackListener(private val activity: MainActivity):FragmentManager.OnBackStackChangedListener{
    override fun onBackStackChanged() {
            // This runs on every back-stack change, but the refresh happens only while
            // android.R.id.content holds no fragment.
            if (activity.supportFragmentManager.findFragmentById(android.R.id.content)== null)
                AudioDataSource.instance.refreshServerData()
        }
}
