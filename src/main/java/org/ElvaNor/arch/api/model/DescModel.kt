/*
 * Book description held in BookDetailModel.desc; only bookName may be null.
 */
package org.ElvaNor.arch.api.model

data class DescModel(
    val cssUrl: String,
    val url: String,
    val bookName: String?)
