/*
 * A base fragment for audio screens that passes music-service events on to an AudioMusicController
 * view in its layout. onAttach requires the host to be an AudioBaseMainActivity. onViewCreated
 * finds the controller and adds the fragment to the activity's listener list, and onDestroyView
 * removes it again and calls releaseResources, so the fragment gets service events only while its
 * view exists. Separately, the fragment is registered on the default EventBus from onStart until
 * onDestroy.
 */
package org.ElvaNor.audio

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import org.ElvaNor.audio.MusicServiceEventListener as FragmentCallback
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.base.BaseFragment

abstract class AudioBaseFragment : BaseFragment(), FragmentCallback {
    var musicController: AudioMusicController? = null
    var mainActivity: AudioBaseMainActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast becomes a RuntimeException that names both classes, so a wrong host
            // fails as soon as the fragment is attached.
            mainActivity = context as AudioBaseMainActivity
        } catch (e1: Exception) {
            throw RuntimeException("${context.javaClass.simpleName} must be an instance of ${AudioBaseMainActivity::class.java.simpleName}")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mainActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = this.view?.findViewById<Toolbar>(R.id.toolbar)

        // If the layout has no view with this id, musicController stays null, and every controller
        // call below does nothing.
        musicController =
            view.findViewById<AudioMusicController>(R.id.audio_music_controller)
        mainActivity?.addListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mainActivity?.removeListener(this)
        releaseResources()
    }

    public open override fun releaseResources() {}

    override fun onResume() {
        super.onResume()
        // Reloading the album art on every resume makes it match the current track, even if the
        // track changed while the fragment was not visible.
        musicController?.loadAlbumArt(MusicPlayerRemote.getCurrentTrack())
    }

    override fun onServiceConnected() {
        musicController?.updateSongInfo()
    }

    public open override fun onServiceDisconnected() {}

    public override fun onPlayStateChanged() {
        musicController?.refreshPlayback()
    }

    public open override fun onRepeatModeChanged() {}

    public open override fun onShuffleModeChanged() {}

    public override fun onPlayingMetaChanged() {
        musicController?.apply {
            updateSongInfo()
            updateTrackInfo()
        }
    }

    override fun onQueueChanged() {
        musicController?.updateSongInfo()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment becomes visible, but unregistering happens only in
        // onDestroy, so this check keeps the fragment from being registered twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
    }
}
