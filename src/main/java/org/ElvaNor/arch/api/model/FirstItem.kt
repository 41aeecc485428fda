/*
 * Pairs a section name with a piece id, passing 0 to the a superclass.
 */
package org.ElvaNor.arch.api.model

import z.n.c.a

data class FirstItem(val sectionName: String, val pieceId: String) : a(0)
