/*
 * Builds a new WordIterator for the current locale on every call.
 */
package com.example.newbiechen.ireader.widget.page

import app.text.reader.core.util.WordIterator
import app.common.LocaleUtil

object WordIteratorProvider : () -> WordIterator {
    override fun invoke(): WordIterator = WordIterator(LocaleUtil.getLocale())
}
