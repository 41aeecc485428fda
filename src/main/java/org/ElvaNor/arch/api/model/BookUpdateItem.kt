/*
 * Pairs a book id with a type string; BookCaseModel.update lists these.
 */
package org.ElvaNor.arch.api.model

data class BookUpdateItem(val id: String, val type: String)
