package app.storage

import android.os.Build
import android.os.Environment
import android.os.StatFs
import app.audio.config.AudioDataConfig
import app.view.util.getApp
import org.ElvaNor.arch.api.entity.StorageInfo
import java.io.File
import java.io.IOException

class StoragePaths2 {

    /** Free space on the primary external storage, in bytes. */
    var primaryFreeSpace = 0.0

    /** Free space at the resolved data path, in bytes. */
    var externalFreeSpace = 0.0

    /**
     * Gets a path to store audio. This uses the app-private file directory if possible.
     * The result is resolved once and cached.
     */
    val relativeFilesFolderPath: String?
        get() {
            // An empty cached string counts as unset, so resolution runs again if resolved is
            // still false.
            if (cachedPath != null && !cachedPath!!.isEmpty()) {
                return cachedPath
            } else if (!resolved) {
                // getExternalFilesDirs returns null entries for volumes that are unavailable, so
                // those are skipped.
                val paths: MutableList<String> = ArrayList()
                if (kitKatOrLater) {
                    // If possible, use the KitKat API for determining options.
                    for (f in getApp().getExternalFilesDirs(null)) {
                        if (f != null) {
                            paths.add(f.absolutePath)
                        }
                    }
                    // resolveDataPath only looks at index 1, so with a single volume this yields
                    // null and the candidate list is tried next.
                    cachedPath = resolveDataPath(paths)
                    if (cachedPath == null) {
                        // getExternalFilesDirs didn't work, use prepared candidate list instead
                        cachedPath = resolveDataPath(StorageCandidates.candidatePaths)
                    }
                } else {
                    // Pre-KitKat: fall back to candidate list.
                    cachedPath = resolveDataPath(StorageCandidates.candidatePaths)
                }
                // Set even when cachedPath stayed null, so later calls return null without
                // retrying.
                resolved = true
            }

            // At this point, cachedPath can be a path or null.
            return if (cachedPath != null) {
                cachedPath
            } else {
                null
            }
        }

    /**
     * Refreshes the free space numbers, contained in primaryFreeSpace and externalFreeSpace.
     */
    fun refreshCapacity() {
        primaryFreeSpace = availableBytes(Environment.getExternalStorageDirectory().absolutePath)
        val dataPath = relativeFilesFolderPath
        // On null, externalFreeSpace keeps its previous value.
        if (dataPath == null) {
            // can't get capacity

            return
        }

        externalFreeSpace = availableBytes(dataPath)
    }

    /**
     * cachedPath and resolved live here, so every instance shares one resolved path.
     */
    companion object {
        /**
         * Evaluated when the companion first loads, so getApp() must already return the
         * application.
         */
        val relativeDataDir = "Android/data/" + getApp().packageName + "/files"
        val externalRoot: String = Environment.getExternalStorageDirectory().absolutePath
        var kitKatOrLater = Build.VERSION.SDK_INT >= 19
        var cachedPath: String? = null
        var resolved = false
        var instance: StoragePaths2? = null

        /**
         * Resolves the data path to use from the second of the given options.
         * @param options The directory options, preferably in descending order of goodness.
         * @return A resolved data file path, or null if none was found.
         */
        fun resolveDataPath(options: List<String>): String? {
            // Only options[1] is ever examined; a list of fewer than two entries always gives
            // null.
            if (options.size > 1) {
                // check if the option already contains the package name
                val candidate: File = if (!options[1].contains(getApp().packageName)) {
                    File(options[1] + "/Android/data/" + getApp().packageName + "/files")
                } else {
                    File(options[1])
                }

                // check that the volume holding the candidate directory is mounted
                if (kitKatOrLater) {
                    val state: String
                    state = if (Build.VERSION.SDK_INT >= 21) {
                        Environment.getExternalStorageState(candidate)
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        Environment.getStorageState(candidate)
                    } else {
                        try {
                            // compare against the primary external storage path
                            if (candidate.getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath())) {
                                Environment.getExternalStorageState()
                            } else {
                                "unknown"
                            }
                        } catch (ex: IOException) {
                            @Suppress("UNUSED_VARIABLE")
                            val message = "Failed to resolve canonical path: " + ex
                            Environment.MEDIA_UNKNOWN
                        }

                    }
                    // Any state other than mounted, including read-only, rejects the candidate.
                    if (Environment.MEDIA_MOUNTED != state) {
                        return null
                    }
                }

                // make sure the folder exists
                if (candidate.exists() || candidate.mkdirs()) {
                    return candidate.absolutePath
                } else {
                    // remember the path that could not be created
                    val badPath = candidate.absolutePath
                    if (badPath != null) {
                        val config = AudioDataConfig.getInstance3()
                        // The failing path is recorded only once; a different failing path
                        // overwrites it. Both branches still return null.
                        if (config.getSpUtils().getBoolean("badPathSent", false)
                                && config.getSpUtils().getString("badPath", "") == badPath) {
                            // already been recorded
                            return null
                        }
                        config.getSpUtils().put("badPathSent", true)
                        config.getSpUtils().put("badPath", badPath)
                    }
                }
            }
            // Null when there are fewer than two options, the volume is not mounted, or the folder
            // cannot be created.
            return null
        }

        /**
         * Checks a path for usage information.
         * @param path The path to check.
         * @return The amount of free space in bytes, or 0 on failure.
         */
        fun availableBytes(path: String): Double {
            val availSize: Long
            var blockSize: Long = 0
            var availableBlocks: Long = 0

            try {
                val stat2 = StatFs(path)
                // The Long accessors exist from API 18 on, hence the > 17 check.
                if (Build.VERSION.SDK_INT > 17) {
                    blockSize = stat2.blockSizeLong
                    availableBlocks = stat2.availableBlocksLong
                } else {
                    blockSize = stat2.blockSize.toLong()
                    availableBlocks = stat2.availableBlocks.toLong()
                }
            } catch (ex: Exception) {
                // Any failure, such as a path that does not exist, reports 0 free bytes.
                return 0.0
            }

            // For example, 4096-byte blocks × 1,000,000 free blocks = 4,096,000,000 bytes.
            availSize = blockSize * availableBlocks
            return availSize.toDouble()
        }

        /**
         * Gets the absolute path of the public external directory of the given type.
         */
        fun publicDirectoryPath(type: String): String {
            return Environment.getExternalStoragePublicDirectory(type).absolutePath
        }

        /**
         * Gets a list of storage items along with their capacities.
         * Secondary storages are listed by their app data folder and skipped if it is missing.
         * @param capacity Whether or not to include capacity.
         * @return A list of storage items.
         */
        fun listStorages(capacity: Boolean): ArrayList<StorageInfo> {
            // make sure we have a path
            if (kitKatOrLater) {
                // getExternalFilesDir creates the app folder on primary storage as a side effect.
                // The returned value is not needed.
                getApp().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            }

            val results = ArrayList<StorageInfo>()

            // get all candidates
            val paths = StorageCandidates.candidatePaths

            // drop the second candidate if it gives no usable data path and more candidates exist
            if (resolveDataPath(paths) == null && paths.size > 2) {
                // Only done when more than two candidates exist, so a two-entry list keeps its
                // second entry.
                paths.removeAt(1)
            }

            for (i in paths.indices) {
                // create storage item to shove in
                val item = StorageInfo()

                val path = paths[i]

                if (capacity) {
                    // Stays 0 if StatFs fails, so the item then reports zero total capacity.
                    var result: Double = 0.0

                    // check space
                    try {
                        var blockSize: Long
                        var blockCount: Long

                        val stat2 = StatFs(path)

                        if (Build.VERSION.SDK_INT > 17) {
                            blockSize = stat2.blockSizeLong
                            blockCount = stat2.blockCountLong
                        } else {
                            blockSize = stat2.blockSize.toLong()
                            blockCount = stat2.blockCount.toLong()
                        }

                        // Total bytes, not free bytes. For example, 4096 × 16,777,216 blocks =
                        // 68,719,476,736 bytes.
                        result = (blockSize * blockCount).toDouble()
                    } catch (ignored: Exception) {
                    }

                    var storageCapacity = result
                    val freeStorageCapacity = availableBytes(path)

                    // convert each to GB
                    storageCapacity /= 1024.0
                    storageCapacity /= 1024.0
                    storageCapacity /= 1024.0

                    val freeStorageCapacityConv = freeStorageCapacity / 1024 / 1024 / 1024
                    item.allCapacity = storageCapacity.toFloat()
                    item.freeCapacity = freeStorageCapacityConv.toFloat()
                }

                // create full data path
                var fullPath = path
                // The primary root is listed as is. Other volumes are listed by their app data
                // folder, and before KitKat the raw path is kept.
                if (fullPath != externalRoot && kitKatOrLater) {
                    fullPath = fullPath + "/" + relativeDataDir
                    val pathFile = File(fullPath)
                    if (!pathFile.exists()) {
                        // skip, it doesn't exist
                        continue
                    }
                }

                // Capacity was measured on the raw volume path, but the item stores the data
                // folder path.
                item.path = fullPath
                results.add(item)
            }

            return results
        }

        /**
         * Selects the storage path to use and stores it in the audio config.
         */
        fun selectStorage() {
            val storages = listStorages(false)

            val config = AudioDataConfig.getInstance3()
            val configPath = config.storagePath
            // An empty string means no storage path has been saved yet.
            if (configPath == "") {
                // no saved path: use the first secondary storage whose Music folder has content
                for (item in storages) {
                    // For secondary items, item.path is already the app data folder, so this
                    // checks its Music subfolder.
                    if (item.path != externalRoot) {
                        val checkPath = File(item.path + "/" + Environment.DIRECTORY_MUSIC)
                        if (checkPath.exists()) {
                            // look for files or non-empty subfolders
                            var hasNonFolderContents = false
                            if (checkPath.isDirectory) {
                                val files = checkPath.listFiles()
                                if (files != null) {
                                    for (child in files) {
                                        if (!child.isDirectory) {
                                            hasNonFolderContents = true
                                            break
                                        } else {
                                            // A subfolder counts only if it holds at least one
                                            // entry, so empty folders do not select a volume.
                                            val grandchildCount = child.list()?.size ?: 0
                                            if (grandchildCount != 0) {
                                                hasNonFolderContents = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            if (hasNonFolderContents) {
                                // Both the saved and the active path are set, so later calls take
                                // the saved-path branch.
                                config.setStoragePath(item.path)
                                config.setStorageTargetPath(item.path)
                                return
                            }
                        }
                    }
                }

                // just use external
                config.setStoragePath(externalRoot)
                config.setStorageTargetPath(externalRoot)
            } else {
                var valid = false

                // From API 19 the volume's mount state decides. Earlier versions only accept a
                // path that matches a listed storage.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState(File(configPath))) {
                        valid = true
                    }
                } else if (Build.VERSION.SDK_INT >= 19) {
                    if (Environment.MEDIA_MOUNTED == Environment.getStorageState(File(configPath))) {
                        valid = true
                    }
                } else {
                    // below 4.4: only accept a path among the listed storages
                    for (item in storages) {
                        // If nothing matches, valid stays false and the primary root becomes
                        // active.
                        if (configPath == item.path) {
                            config.setStorageTargetPath(item.path)
                            return
                        }
                    }
                }

                // if valid, continue
                if (valid) {
                    // Only the active path changes. The saved path is kept and is checked again on
                    // the next call.
                    config.setStorageTargetPath(configPath)
                } else {
                    // unmounted or missing, switch to primary external
                    config.setStorageTargetPath(externalRoot)
                }
            }
        }

        /**
         * Creates the shared instance on the first call. Later calls return the same object.
         */
        fun getInstance2(): StoragePaths2 {
            if (instance == null) {
                instance = StoragePaths2()
            }
            return instance!!
        }
    }
}
