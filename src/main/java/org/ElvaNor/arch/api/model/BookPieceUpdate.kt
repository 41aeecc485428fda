/*
 * Holds a piece id and a type string as one immutable value.
 */
package org.ElvaNor.arch.api.model

data class BookPieceUpdate(val pieceId: String, val type: String)
