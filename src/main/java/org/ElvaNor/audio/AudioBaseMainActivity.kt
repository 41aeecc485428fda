/*
 * A base activity that starts and binds MusicService and passes its events on to registered
 * listeners. onCreate starts the service, binds it through
 * MusicPlayerRemote.ServiceConnectionWrapper and stores the binder in
 * MusicPlayerRemote.connections. The connection callbacks lead to onServiceConnected, which
 * registers a MusicStateReceiver, and to onServiceDisconnected, which unregisters it. The receiver
 * turns broadcast actions into the same callbacks, and each callback loops over the companion
 * listeners list. onDestroy removes the binding and the receiver registration.
 */
package org.ElvaNor.audio

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import app.fragment2.FragmentCallback
import com.service.MusicService
import app.view2.AppCheckUtils
import app.player.remote.MusicPlayerRemote
import java.lang.ref.WeakReference
import org.ElvaNor.arch.base.BaseMainActivity

abstract class AudioBaseMainActivity :
    BaseMainActivity(), FragmentCallback, MusicServiceEventListener {

    companion object {
        /**
         * This list lives in the companion, so one list is shared by every instance. A listener
         * added through one activity also gets the callbacks dispatched by any other. ArrayList
         * keeps duplicates, so a listener added twice is called twice, and one remove call takes
         * out only one entry.
         */
        val listeners = ArrayList<MusicServiceEventListener>()
    }

    class MusicStateReceiver(activity: AudioBaseMainActivity) : BroadcastReceiver() {

        /**
         * The receiver holds the activity only weakly, so it does not keep the activity reachable.
         * Once the activity has been collected, the null check below drops every broadcast.
         */
        val activityRef: WeakReference<AudioBaseMainActivity> =
            WeakReference(activity)

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val activity = activityRef.get()
            if (activity != null && action != null) {
                when (action) {
                    "org.ElvaNor.CAGLite.metachanged" ->
                        activity.onPlayingMetaChanged()
                    "org.ElvaNor.CAGLite.playstatechanged" -> activity.onPlayStateChanged()
                    "org.ElvaNor.CAGLite.repeatmodechanged" -> activity.onRepeatModeChanged()
                    "org.ElvaNor.CAGLite.shufflemodechanged" -> activity.onShuffleModeChanged()
                    "org.ElvaNor.CAGLite.queuechanged" -> {
                        activity.onQueueChanged()
                    }
                }
            }
        }
    }

    var serviceBinding: MusicPlayerRemote.ContextHolder? = null
    var receiver: MusicStateReceiver? = null
    var receiverRegistered = false

    open fun addListener(listener: MusicServiceEventListener) {
        // An activity's own receiver already calls it; listed too, it would call itself without end.
        if (listener !== this) listeners.add(listener)
    }

    /**
     * Registers the MusicStateReceiver and the broadcast intents it receives.
     */
    fun registerMusicReceiver() {
        // The flag keeps repeated service connections from registering a second receiver. It also
        // keeps the unregister calls in onServiceDisconnected and onDestroy from running for a
        // receiver that is not registered.
        if (!receiverRegistered) {
            // Register the music status receiver
            receiver = MusicStateReceiver(this)
            val filter = IntentFilter()
            filter.addAction("org.ElvaNor.CAGLite.playstatechanged")
            filter.addAction("org.ElvaNor.CAGLite.shufflemodechanged")
            filter.addAction("org.ElvaNor.CAGLite.repeatmodechanged")
            filter.addAction("org.ElvaNor.CAGLite.metachanged")
            filter.addAction("org.ElvaNor.CAGLite.queuechanged")
            // This action has no branch in MusicStateReceiver.onReceive, so it is delivered and
            // then ignored.
            filter.addAction("org.ElvaNor.CAGLite.mediastorechanged")
            registerReceiver(receiver, filter)
            receiverRegistered = true
        }
    }

    open fun removeListener(listener: MusicServiceEventListener) {
        listeners.remove(listener)
    }

    // The fragment lifecycle callbacks: nothing to do here; MainActivity and the search screen add
    // their own.
    override fun onCreate2() {}

    override fun onStart2() {}

    override fun onResume2() {}

    override fun onPause2() {}

    override fun onDestroy2() {}

    override fun onShow() {}

    override fun onNavigate() {}

    override fun onRepeatModeChanged() {
        for (listener in listeners) {
            listener.onRepeatModeChanged()
        }
    }

    override fun onServiceDisconnected() {
        // The flag is reset so that a later reconnection through onServiceConnected can register
        // the receiver again.
        if (receiverRegistered) {
            unregisterReceiver(receiver)
            receiverRegistered = false
        }
        for (listener in listeners) {
            listener.onServiceDisconnected()
        }
    }

    override fun onShuffleModeChanged() {
        for (listener in listeners) {
            listener.onShuffleModeChanged()
        }
    }

    override fun onPlayingMetaChanged() {
        for (listener in listeners) {
            listener.onPlayingMetaChanged()
        }
    }

    override fun onPlayStateChanged() {
        for (listener in listeners) {
            listener.onPlayStateChanged()
        }
    }

    override fun onServiceConnected() {
        // The receiver is registered only once the service has connected, so broadcasts sent
        // before binding completes are not received.
        registerMusicReceiver()
        for (listener in listeners) {
            listener.onServiceConnected()
        }
    }

    override fun onQueueChanged() {
        for (listener in listeners) {
            listener.onQueueChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                this@AudioBaseMainActivity.onServiceConnected()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                this@AudioBaseMainActivity.onServiceDisconnected()
            }
        }
        // When this activity is embedded, parent is the containing activity, and the service is
        // started and bound through that context.
        val realActivity: Activity = parent ?: this
        // Each activity wraps the context in its own new ContextWrapper, which becomes its key in
        // MusicPlayerRemote.connections. Two activities with the same parent therefore still get
        // separate entries.
        val contextWrapper = ContextWrapper(realActivity)
        // Start the music service and bind to it
        serviceBinding =
            if (!d0.m.t.a.p.m.b1.a.y0() || AppCheckUtils.isServiceStartAllowed()) {
                try {
                    contextWrapper.startService(Intent(contextWrapper, MusicService::class.java))
                } catch (ignored: Exception) {
                    if (d0.m.t.a.p.m.b1.a.y0()) {
                        contextWrapper.startForegroundService(Intent(contextWrapper, MusicService::class.java))
                    }
                }
                val binder = MusicPlayerRemote.ServiceConnectionWrapper(connection)
                // BIND_AUTO_CREATE creates the service if it is not already running. If
                // bindService returns false, nothing is stored and the binding is null.
                if (contextWrapper.bindService(
                        Intent().setClass(contextWrapper, MusicService::class.java),
                        binder,
                        Context.BIND_AUTO_CREATE
                    )
                ) {
                    MusicPlayerRemote.connections[contextWrapper] = binder
                    MusicPlayerRemote.ContextHolder(contextWrapper)
                } else {
                    null
                }
            } else {
                null
            }
    }

    override fun onDestroy() {
        val binding = serviceBinding
        if (binding != null) {
            val contextWrapper = binding.context
            val connectionMap = MusicPlayerRemote.connections
            // Only this activity's entry is removed and unbound. The shared musicService reference
            // is cleared only when the last entry is gone, because no activity is bound after
            // that.
            val binder = connectionMap.remove(contextWrapper)
            if (binder != null) {
                contextWrapper.unbindService(binder)
                if (connectionMap.isEmpty()) {
                    MusicPlayerRemote.musicService = null
                }
            }
        }
        // Any exception from unregisterReceiver is swallowed, so super.onDestroy always runs.
        try {
            if (receiverRegistered) {
                unregisterReceiver(receiver)
                receiverRegistered = false
            }
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
