package app.common

/**
 * Whether the reader justifies lines: languages spaced between characters (Chinese, Japanese) or
 * between words. Right-to-left scripts and scripts spaced like Myanmar are left ragged, as TextLine
 * adds no matching spacing for them.
 */
fun LocaleUtil.isJustify(): Boolean = isCharSpacedLocale() || isWordSpacedLocale()
