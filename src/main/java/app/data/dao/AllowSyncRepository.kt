/*
 * Stores sync permission records and reads an integer sync flag per type.
 */
package app.data.dao

import org.ElvaNor.more.entity.UserAllowSync

interface AllowSyncRepository {
    fun saveAllowSync(sync: UserAllowSync)
    fun getSyncFlag(type: String): Int
}
