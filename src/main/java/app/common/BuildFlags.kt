package app.common

import org.ElvaNor.arch.BuildConfig

/**
 * Whether this is a release build.
 */
object BuildFlags {
    /**
     * An exact, case-sensitive match, so any other build type counts as not release.
     */
    val isRelease: Boolean = BuildConfig.BUILD_TYPE == "release"
}
