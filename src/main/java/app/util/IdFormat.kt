package app.util

import org.ElvaNor.arch.util.decrypt
import org.ElvaNor.arch.util.encrypt

/** The id in the encrypted form the server takes it in. */
fun String.formatId(): String = encrypt(this)

/** The plain id from the encrypted form the server sends. */
fun String.formatUserId(): String = decrypt(this)
