/*
 * A stateless singleton function that hands each given Window to a.m0.
 */
package org.ElvaNor.book

import android.view.Window
import d0.m.t.a.p.m.b1.a

object JumpWindowSetup : ((Window) -> Unit) {
	override fun invoke(params: Window) {
		a.m0(params)
	}
}
