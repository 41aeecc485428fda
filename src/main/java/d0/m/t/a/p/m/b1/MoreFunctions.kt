package d0.m.t.a.p.m.b1

import kotlinx.coroutines.Job
import org.ElvaNor.arch.api.util.RequestNoResult

// Top-level forms of members of [a] that the account screens call unqualified.

fun y0(): Boolean = a.y0()

fun C0(): Boolean = a.C0()

fun <T> j1(block: RequestNoResult<T, T>.() -> Unit): Job = a.j1(block)
