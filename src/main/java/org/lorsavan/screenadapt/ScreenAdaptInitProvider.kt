/*
 * A content provider that only captures the application context. Android creates the providers
 * declared in the manifest and calls their onCreate before Application.onCreate, so
 * UiUtils.appContext is set without any explicit init call. Every data operation throws
 * UnsupportedOperationException, because the provider serves no data.
 */
package org.lorsavan.screenadapt

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.common.UiUtils

class ScreenAdaptInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // The application context is stored rather than the provider's context, and the provider's
        // context is non-null once onCreate runs.
        UiUtils.appContext = context!!.applicationContext
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

}
