/*
 * Exposes a single process-wide facade over a bound MusicService, so callers can read queue and
 * playback state and issue commands without holding the service themselves.
 * ServiceConnectionWrapper stores the service in musicService when the binding connects and clears
 * it when the binding drops. Every accessor and command goes through that shared field and falls
 * back to a neutral value (empty list, -1, 0, false) or does nothing while it is null. Queue edits
 * change playingQueue, originalQueue and queuePosition on the service, then call notifyChange and
 * sendChangeInternal so listeners refresh.
 */
package app.player.remote

import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.ServiceConnection
import android.os.IBinder
import org.ElvaNor.audio.config.AudioDataConfig
import com.service.MusicService
import com.service.playback.ExoPlayer
import java.util.WeakHashMap
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import z.k.a.e.p.c

object MusicPlayerRemote {

    private val TAG = MusicPlayerRemote::class.java.simpleName
    /**
     * Keys are weakly held, so an entry here does not keep its Context alive once nothing else
     * refers to it.
     */
    val connections = WeakHashMap<Context, ServiceConnectionWrapper>()
    /**
     * Written only by ServiceConnectionWrapper; null before binding and after disconnection, which
     * is why every member reads it into a local first.
     */
    var musicService: MusicService? = null

    /**
     * Both this field and getInstance return the object itself, giving Java callers a static-style
     * handle.
     */
    @JvmField
    val instance: MusicPlayerRemote = this

    fun getInstance(): MusicPlayerRemote = this
    /**
     * Without a service this returns a newly built Track, not null, so callers never need a null
     * check.
     */
    @JvmStatic
    fun getCurrentTrack(): Track = musicService?.currentTrack ?: Track()

    /**
     * Resets the service's queues, selection and player, then the stored playlist and saved resume
     * state, and broadcasts the queue change last so listeners see the emptied state; returns
     * false and does nothing when no service is bound.
     */
    fun clearQueue(): Boolean {
        val service = musicService
        return if (service != null) {
            service.playingQueue.clear()
            service.originalQueue.clear()
            service.selectTrack(-1)
            service.clearPlaybackState()
            (service.player as ExoPlayer).release()

            AudioDataSource.instance.clearPlaylist()

            AudioDataConfig.getInstance()
                .setMediaControlLocal(false)
            AudioDataConfig.getInstance().setMediaControlPlaylistId("")
            AudioDataConfig.getInstance().setSavedPositionInTrack(-1)
            AudioDataConfig.getInstance().setTrackIndex(-1)

            service.notifyChange("org.ElvaNor.CAGLite.queuechanged")
            service.sendChangeInternal("org.ElvaNor.CAGLite.queuechanged")

            true
        }
        else
            false
    }

    /**
     * Returns the service's live list, so changes made through it reach the service; when unbound
     * a new empty list is returned each time.
     */
    val playingQueue : List<Track>
    get() {
        val service = musicService
        return service?.playingQueue ?: arrayListOf()
    }

    val playlistId : String
        get() {
            val service = musicService
            return service?.playlistId ?: ""
        }

    val playlistTitle : String
        get() {
            val service = musicService
            return service?.playlistTitle ?: ""
        }

    /**
     * Searches originalQueue, not playingQueue, so in shuffle mode this differs from currentIndex;
     * gives -1 if the current track is not found.
     */
    val trackIndex : Int
        get() {
        val service = musicService
        return if (service != null) {
           service.originalQueue.indexOf(service.currentTrack)
        } else {
            -1
        }
    }

    val repeatMode: Int
        get() = musicService?.repeatMode ?: 0

    val shuffleMode: Int
        get() = musicService?.shuffleMode ?: 0

    /**
     * Linear scan that returns the first track with a matching rowId, or null when unbound or
     * nothing matches.
     */
    fun getTrackByRowId(rowId : String) : Track? {
        val service = musicService
        return if (service != null) {
            for (index in 0..service.playingQueue.size - 1) {
                if (service.playingQueue[index].rowId == rowId)
                    return service.playingQueue[index]
            }
            null
        } else {
            null
        }
    }

    /**
     * Despite the name this reports buffering progress: 100 when the service is a stream source or
     * the player's track has downloaded == 2, otherwise the player's cacheProgress.
     */
    val playerPosition: Int
        get() {
            val service = musicService
            return if (service != null) {
                val player = service.player as ExoPlayer
                var isLocal = false
                musicService?.let {
                    isLocal = it.streamSource
                }
                if (isLocal || player.track?.downloaded == 2) {
                    100
                } else {
                    player.cacheProgress
                }
            }
            else {
                0
            }
        }

    /**
     * Uses the player's own duration, falling back to the track's stored duration when that is
     * below 1000; anything still below 10000 becomes 0. Example: player 500 and track 8000 gives
     * 0, while player 240000 is returned unchanged.
     */
    val duration: Int
        get() = if (musicService != null) {
            val player = musicService!!.player as ExoPlayer
            val playerDuration = player.player
            var playerDur = playerDuration?.duration?.toInt() ?: 0
            if (playerDur < 1000) {
                playerDur = player.track?.duration?.toInt() ?: 0
            }
            if (playerDur < 10000) {
                playerDur = 0
            }
            playerDur
        }
        else {
            0
        }

    val currentIndex: Int
        get() = musicService?.currentIndex ?: -1

    val playerState: Int
        get() = if (musicService != null) {
            val player = musicService!!.player as ExoPlayer
            player.playbackState
        }
        else {
            0
        }

    fun isStreamSource() : Boolean {
        return musicService?.streamSource == true
    }

    // Returns whether the player is currently playing
    fun isPlaying(): Boolean = musicService != null && musicService!!.isPlaying()

    // Plays a new queue, skip if already playing the same queue
    // Queues with the same contents are not treated as the same type and always update the playlist
    fun openQueue(queue: List<Track>, startPosition: Int, startPlaying: Boolean
                                ,_streamSource : Boolean, playlistId : String?, playlistTitle : String) {
        // Cleared before the same-queue check, so even a reselect on the current queue starts with
        // a fresh counter and error flag.
        clearPlaybackCounter()
        // Compares by identity only; since queues are stored as copies below, a caller's list
        // matches only if it is the object returned by playingQueue.
        if (playSameQueue(queue, startPosition, startPlaying)) {
            return
        }
        val service = musicService
        if (service != null) {
            // An empty queue or an out-of-range start position leaves the service unchanged; only
            // the counter reset above has happened.
            if (!queue.isEmpty() && startPosition >= 0 && startPosition < queue.size) {
                // Both lists are fresh copies, so later edits to the caller's list never reach the
                // service and the two queues can diverge.
                service.originalQueue = ArrayList(queue)
                service.playingQueue = ArrayList(service.originalQueue)
                var position = startPosition
                val playingQueue = service.playingQueue
                service.streamSource = _streamSource
                service.playlistId = playlistId
                service.playlistTitle = playlistTitle
                // With shuffle mode 1 the playing queue and start position go to c.U2, and
                // playback then starts from index 0 instead of startPosition.
                if (service.shuffleMode == 1) {
                    c.U2(playingQueue, position)
                    position = 0
                }
                if (startPlaying) {
                    service.playTrackAt(position, false)
                } else {
                    service.selectTrack(position)
                }
                service.notifyChange("org.ElvaNor.CAGLite.queuechanged")
                service.sendChangeInternal("org.ElvaNor.CAGLite.queuechanged")
            }
        }
    }

    fun playNext() {
        val service = musicService
        service?.playNext()
    }

    fun stepPlayback(userCommand: Boolean) {
        val service = musicService
        // The first argument to step is always true here; only the user-command flag varies.
        service?.step(true, userCommand)
    }

    fun playTrackAt(position: Int, skip: Boolean) {
        val service = musicService
        service?.playTrackAt(position, skip)
    }

    /**
     * Removes every track whose rowId matches, from both queues, keeping queuePosition pointing at
     * a valid entry; returns false when unbound or track is null.
     */
    fun removeTrack(track: Track?, dropQueuePosition: Boolean): Boolean {
        val service = musicService
        if (service != null && track != null) {
            var i = 0
            while (i < service.playingQueue.size) {
                // i is not advanced after a removal, so adjacent duplicates are also caught.
                // Example with [A,B,C] at position 1: removing A moves the position to 0; removing
                // B selects index 1, now C.
                if (service.playingQueue[i].rowId == track.rowId) {
                    service.playingQueue.removeAt(i)
                    // When dropping the position, removing the current track selects the track now
                    // in its slot, or the previous one if it was last; otherwise only the index is
                    // shifted.
                    if (dropQueuePosition) {
                        if (i < service.queuePosition) {
                            service.queuePosition = service.queuePosition - 1
                        } else if (i == service.queuePosition) {
                            if (service.playingQueue.size > i) {
                                service.selectTrack(service.queuePosition)
                            } else {
                                service.selectTrack(service.queuePosition - 1)
                            }
                        }
                    } else {
                        if (i < service.queuePosition) {
                            service.queuePosition = service.queuePosition - 1
                        } else if (i == service.queuePosition) {
                            if (service.playingQueue.size <= i) {
                                service.queuePosition = service.queuePosition - 1
                            }
                        }
                    }
                } else {
                    i++
                }
            }
            var index = 0
            while (index < service.originalQueue.size) {
                if (service.originalQueue[index].rowId == track.rowId) {
                    service.originalQueue.removeAt(index)
                } else {
                    index++
                }
            }
            service.notifyChange("org.ElvaNor.CAGLite.queuechanged")
            service.sendChangeInternal("org.ElvaNor.CAGLite.queuechanged")
            return true
        }
        return false
    }

    /**
     * Resets the service's playback counter and the player's errorReported flag; openQueue calls
     * this before loading anything.
     */
    fun clearPlaybackCounter() {
        val service = musicService
        if (service != null) {
            service.playbackCounter = 0
            val player = service.player as ExoPlayer
            player.errorReported = false
        }
    }

    fun playPause() {
        val service = musicService
        service?.playPause()
    }

    fun selectTrack(position: Int) {
        val service = musicService
        service?.selectTrack(position)
    }

    fun setRepeatMode(repeatMode: Int) {
        val service = musicService
        if (service != null) {
            // Only 0, 1 and 2 are accepted; any other value is ignored without persisting or
            // broadcasting.
            when (repeatMode) {
                0, 1, 2 -> {
                    service.repeatMode = repeatMode
                    val sp = AudioDataConfig.getInstance()
                    sp.getSpUtils().edit()
                        .putInt("REPEAT_MODE", repeatMode).apply()
                    service.updateNotification()
                    service.notifyChange("org.ElvaNor.CAGLite.repeatmodechanged")
                    service.sendChangeInternal("org.ElvaNor.CAGLite.repeatmodechanged")
                }
            }
        }
    }

    fun setShuffleMode(shuffleMode: Int): Boolean {
        val service = musicService
        if (service != null) {
            // The value is written to preferences before the mode is checked, and both change
            // broadcasts fire for any value.
            val sp = AudioDataConfig.getInstance()
            sp.getSpUtils().edit()
                .putInt("SHUFFLE_MODE", shuffleMode).apply()
            when (shuffleMode) {
                0 -> {
                    service.shuffleMode = shuffleMode
                    // Turning shuffle off rebuilds playingQueue from originalQueue and finds the
                    // current track again by rowId; if it is absent the position falls back to 0.
                    val currentTrackId = service.currentTrack.rowId
                    service.playingQueue = ArrayList(service.originalQueue)
                    var newPosition = 0
                    for (track in service.originalQueue) {
                        if (track.rowId == currentTrackId) {
                            newPosition = service.playingQueue.indexOf(track)
                        }
                    }
                    service.queuePosition = newPosition
                }
                1 -> {
                    service.shuffleMode = shuffleMode
                    // Turning shuffle on passes the playing queue and current position to c.U2 and
                    // resets the position to 0.
                    c.U2(service.playingQueue, service.queuePosition)
                    service.queuePosition = 0
                }
            }
            service.notifyChange("org.ElvaNor.CAGLite.shufflemodechanged")
            service.sendChangeInternal("org.ElvaNor.CAGLite.shufflemodechanged")
            service.notifyChange("org.ElvaNor.CAGLite.queuechanged")
            service.sendChangeInternal("org.ElvaNor.CAGLite.queuechanged")
            return true
        }
        return false
    }

    /** Whether a service holds tracks to play. */
    fun isQueueActive(): Boolean = musicService?.playingQueue?.isNotEmpty() == true

    /**
     * After tracks were removed: keeps the current track if it is still queued, otherwise moves to
     * the track now at the queue position, playing it unless [pause].
     */
    fun refreshQueue(pause: Boolean) {
        // No service or an empty queue leaves everything untouched.
        val service = musicService ?: return
        if (service.playingQueue.isEmpty()) return
        // Clamps a position left past the end after removals. Example: size 3 and position 5 give
        // 2.
        val position = service.queuePosition.coerceIn(0, service.playingQueue.size - 1)
        if (service.playingQueue[position].rowId != service.currentTrack.rowId) {
            if (pause) service.selectTrack(position) else service.playTrackAt(position, false)
        } else {
            service.queuePosition = position
        }
    }

    fun playSameQueue(queue: List<Track>?, startPosition: Int, startPlaying: Boolean): Boolean {
        // Identity comparison; when unbound the getter returns a new list, so this can only be
        // false then.
        if (playingQueue === queue) {
            if (startPlaying) {
                playTrackAt(startPosition, false)
            } else {
                selectTrack(startPosition)
            }
            return true
        }
        return false
    }

    class ServiceConnectionWrapper(wrapped: ServiceConnection?) : ServiceConnection {
        private val wrapped: ServiceConnection?
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the binder comes from MusicService; any other binder type throws
            // ClassCastException.
            val binder = service as MusicService.MusicBinder
            // Set before forwarding, so the wrapped callback can already use this object.
            musicService = binder.musicService
            wrapped?.onServiceConnected(className, service)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Forwarded before clearing, so the wrapped callback can still reach the service
            // during teardown.
            wrapped?.onServiceDisconnected(className)
            musicService = null
        }

        init {
            this.wrapped = wrapped
        }
    }

    class ContextHolder(var context: ContextWrapper)
}
