/*
 * Wraps a language code string; toString prints it as Lang(lang=...).
 */
package app.book.data

data class Language(
    @JvmField
    val lang:String
    )
{
    override fun toString(): String {
        return "Lang(lang=$lang)"
    }
}
