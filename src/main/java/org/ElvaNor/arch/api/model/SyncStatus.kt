/*
 * Sync status codes 0 to 3; SOURCE retention keeps this annotation out of compiled class files.
 */
package org.ElvaNor.arch.api.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class SyncStatus {

    companion object {
        const val STATUS_SYNCED = 0
        const val STATUS_MODIFY = 1
        const val STATUS_DELETE = 2
        const val STATUS_ADD = 3
    }
}
