package org.ElvaNor.book

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookDetailModel

/** Loads the detail (table of contents) of the book the reader shows. */
class BookDetailLoader(private val activity: BookReadActivity) : suspend () -> BaseModel<BookDetailModel>? {
    override suspend fun invoke(): BaseModel<BookDetailModel>? = AppClient.api.getBookDetail(activity.bookId)
}
