package app.common

import org.ElvaNor.arch.BuildConfig

/**
 * Whether this is a release build.
 */
object BuildFlags {
    /**
     * An exact, case-sensitive match, so any other build type counts as not release.
     */
    @JvmField
    val isRelease: Boolean = BuildConfig.BUILD_TYPE == "release"

    /**
     * Only the release build is published under its own package name; other builds link to the
     * store entry of the published app.
     */
    val useOwnPackageName: Boolean = isRelease
}
