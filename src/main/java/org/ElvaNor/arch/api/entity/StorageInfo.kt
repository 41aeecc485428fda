package org.ElvaNor.arch.api.entity

/**
 * A storage volume the audio files can be saved to; capacities in GB.
 */
class StorageInfo {
    var path: String = ""
    var allCapacity: Float = 0f
    var freeCapacity: Float = 0f
}
