package org.ElvaNor.audio.SongHelper

import app.storage.StoragePaths

/**
 * The audio file locations under the name the audio code reaches them by: the one StoragePaths,
 * created and stored in StoragePaths.instance on first use.
 */
object SongDownloadHelper {

    @JvmStatic
    fun get(): StoragePaths = StoragePaths.instance ?: StoragePaths().also { StoragePaths.instance = it }

    @JvmStatic
    fun getInstance(): StoragePaths = get()

    @get:JvmName("instance")
    val instance: StoragePaths
        get() = get()
}
