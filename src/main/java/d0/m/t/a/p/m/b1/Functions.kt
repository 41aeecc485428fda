package d0.m.t.a.p.m.b1

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job
import org.ElvaNor.arch.api.util.Request

/* Top-level forms of some members of [a], as the app imports them. */

fun z0(): Boolean = a.z0()

fun A0(): Boolean = a.A0()

fun x0(): Boolean = a.x0()

fun <T, K> i1(block: Request<T, K>.() -> Unit): Job = a.i1(block)

fun Fragment.t1(): Fragment? = a.t1(this)

fun String.S(key: String? = null): String = a.S(this, key)

fun String.R(publicKey: String): String = a.R(this, publicKey)
