/*
 * Fetches the cached detail for the activity's book through the shared API client.
 */
package org.ElvaNor.book

import org.ElvaNor.arch.api.AppClient

private suspend fun BookReadActivity.loadCachedBookDetail() = AppClient.api.getCachedBookDetail(bookId)
