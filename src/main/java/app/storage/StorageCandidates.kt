package app.storage

import app.view.util.getApp

/**
 * The storage roots that may hold the app's audio: the primary external storage first, then every
 * other volume the system names. Each read builds a new list, so callers may change it.
 */
object StorageCandidates {
    val candidatePaths: MutableList<String>
        get() {
            val paths = mutableListOf(StoragePaths2.externalRoot)
            // The volume root is the part of each app files folder before Android/data/<package>.
            for (dir in getApp().getExternalFilesDirs(null)) {
                if (dir == null) continue
                val root = dir.absolutePath.substringBefore("/" + StoragePaths2.relativeDataDir)
                if (root !in paths) paths.add(root)
            }
            System.getenv("SECONDARY_STORAGE")?.split(':')?.forEach {
                if (it.isNotEmpty() && it !in paths) paths.add(it)
            }
            return paths
        }
}
