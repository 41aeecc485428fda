/*
 * Pairs a piece id with a type; BookDetailModel.update lists these.
 */
package org.ElvaNor.arch.api.model

data class DetailUpdateItem(val pieceId: String, val type: String)
