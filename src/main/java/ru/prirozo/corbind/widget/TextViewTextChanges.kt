package ru.prirozo.corbind.widget

import android.widget.TextView
import channel.text.watcher.bridge.ChannelTextWatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Returns a [Flow] of char sequences for each text changed event on this [TextView],
 * starting with the current text.
 */
fun TextView.textChanges(): Flow<CharSequence> = callbackFlow {
  // Emits the current text first, so every collector starts with a value.
  offer(text)

  val listener = ChannelTextWatcher(this, this::offer)
  addTextChangedListener(listener)
  // Detaches the watcher once collection ends.
  awaitClose { removeTextChangedListener(listener) }
}
