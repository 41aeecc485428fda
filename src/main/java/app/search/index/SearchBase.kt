package app.search.index

import org.apache.lucene.analysis.Analyzer
import org.apache.lucene.analysis.cjk.CJKAnalyzer
import org.apache.lucene.analysis.standard.StandardAnalyzer

/** What indexing and searching the books share: the analyzer of a language. */
open class SearchBase {
    companion object {
        /**
         * The analyzer for the API language [lang]; indexing and searching must use the same one.
         * Chinese, Japanese and Korean text has no spaces, so it is split into overlapping pairs
         * of characters; other languages are split into words.
         */
        @JvmStatic
        fun createAnalyzer(lang: String): Analyzer = when (lang) {
            "cn", "tw", "jt", "ja", "kr", "ko" -> CJKAnalyzer()
            else -> StandardAnalyzer()
        }
    }
}
