/*
 * Forwards regular expression checks to utilcode's RegexUtils. isMatch and matches make the
 * identical call, and p.a is the same e-mail check as isEmail.
 */
package app.view2

import com.blankj.utilcode.util.RegexUtils as UtilRegexUtils

/** Regular expression checks over utilcode's RegexUtils. */
object RegexUtils {

    @JvmStatic
    fun isMatch(regex: String, input: CharSequence?): Boolean = UtilRegexUtils.isMatch(regex, input)

    @JvmStatic
    fun matches(regex: String, input: CharSequence?): Boolean = UtilRegexUtils.isMatch(regex, input)

    @JvmStatic
    fun isEmail(input: CharSequence?): Boolean = UtilRegexUtils.isEmail(input)
}

/** Email check (obfuscated name). */
object p {
    @JvmStatic
    fun a(input: CharSequence?): Boolean = UtilRegexUtils.isEmail(input)
}
