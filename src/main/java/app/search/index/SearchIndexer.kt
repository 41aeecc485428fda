/*
 * Builds a Lucene query from search text and turns the hits into display snippets. buildQuery
 * tokenizes the text with the language's analyzer and matches runs of consecutive terms in title
 * and content, weighting longer runs higher. buildResults reads each hit's stored fields, cuts
 * keyword-centred snippets sized per language, trims them, and caps the output at 50 models. Both
 * share countOccurrences and a delimiter list that is filled once when the companion is
 * initialized.
 */
package app.search.index

import android.text.TextUtils
import app.common.UiUtils
import app.util.CommonUtils
import java.io.IOException
import org.ElvaNor.arch.api.model.SearchModel
import org.apache.lucene.analysis.TokenStream
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute
import org.apache.lucene.document.DocumentStoredFieldVisitor
import org.apache.lucene.index.Term
import org.apache.lucene.search.BooleanClause
import org.apache.lucene.search.BooleanQuery
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.Query
import org.apache.lucene.search.ScoreDoc
import org.apache.lucene.search.TermQuery

class SearchIndexer : SearchBase() {

    companion object SearchQueryFactory {

        /**
         * Terms keep token order. Runs of consecutive terms are added longest first while (len/n)²
         * exceeds 0.5, capped at 10 runs. For example, 4 terms give one run of 4 (weight 1) and
         * two runs of 3 (weight 0.5625), and length 2 stops at 0.25. Text that yields no terms
         * gives two empty groups.
         */
        @Throws(IOException::class)
        fun buildQuery(text: String, bookId: String?, lang: String): Query {
            val terms: MutableList<String> = ArrayList()
            val analyzer = SearchBase.createAnalyzer(lang)
            val tokenStream: TokenStream = analyzer.tokenStream(null, text)
            val attr: CharTermAttribute = tokenStream.addAttribute(CharTermAttribute::class.java)
            tokenStream.reset()
            while (tokenStream.incrementToken()) {
                val term = attr.toString()
                terms.add(term)
            }
            analyzer.close()
            tokenStream.close()
            val titleClauses = BooleanQuery.Builder()
            val contentClauses = BooleanQuery.Builder()
            val count = 10
            var counter = 0
            val concatCount = terms.size
            // With 20 terms, the runs of length 20, 19 and 18 make 6 clauses, and the fourth run
            // of length 17 reaches the cap of 10.
            for (len in concatCount downTo 1) {
                val percentage = len.toFloat() / concatCount
                val weight = percentage * percentage
                // Stops at the first length whose ratio to the term count is at most about 0.707,
                // since every shorter run would weigh even less.
                if (weight <= 0.5) {
                    break
                }
                val range = concatCount - len
                if (range >= 0) {
                    // Each start position gives one window terms[start, start+len), and every term
                    // in that window is required within the same field.
                    for (start in 0..range) {
                        val title = BooleanQuery.Builder()
                        val content = BooleanQuery.Builder()
                        for (j in start until start + len) {
                            val q = TermQuery(Term("title", terms[j]))
                            title.add(q, BooleanClause.Occur.MUST)
                            val s = TermQuery(Term("content", terms[j]))
                            content.add(s, BooleanClause.Occur.MUST)
                        }
                        val query = title.build()
                        query.boost = weight
                        // Runs are SHOULD within a group, so each group matches when any kept run
                        // is present.
                        titleClauses.add(query, BooleanClause.Occur.SHOULD)
                        val q = content.build()
                        q.boost = weight
                        contentClauses.add(
                            q, BooleanClause.Occur.SHOULD
                        )
                        // This break only leaves the current length; the check after the inner
                        // loop also ends the outer loop.
                        if (++counter >= count) {
                            break
                        }
                    }
                }
                if (counter >= count) {
                    break
                }
            }
            val queries = BooleanQuery.Builder()
            val q = titleClauses.build()
            // Title matches weigh three times as much as content matches, and either group alone
            // can make a hit.
            q.boost = 0.75f
            queries.add(
                q, BooleanClause.Occur.SHOULD
            )
            val q2 = contentClauses.build()
            q2.boost = 0.25f
            queries.add(
                q2, BooleanClause.Occur.SHOULD
            )
            // A non-empty bookId adds a required exact bookId term, so hits are limited to that
            // book and must still match at least one text group.
            val query: Query = if (!TextUtils.isEmpty(bookId)) {
                val list = BooleanQuery.Builder()
                val clz = queries.build()
                list.add(
                    clz, BooleanClause.Occur.MUST
                )
                list.add(
                    TermQuery(Term("bookId", bookId!!)), BooleanClause.Occur.MUST
                )
                list.build()
            } else {
                queries.build()
            }
            return query
        }

        /**
         * keyword must be non-null, and every hit must have stored title and content fields,
         * because both are read into non-null Strings.
         */
        @Throws(IOException::class)
        fun buildResults(searcher: IndexSearcher, keyword: String?, rawResHits: Array<ScoreDoc>, language: String): List<SearchModel> {
            val searchModels: MutableList<SearchModel> = ArrayList()
            val rawResults: MutableList<SearchModel> = ArrayList()
            val searched: MutableList<String> = ArrayList()
            for (hit in rawResHits) {
                val reader = searcher.indexReader
                val visitor = DocumentStoredFieldVisitor()
                reader.document(hit.doc, visitor)
                val resDoc = visitor.document
                val bookId = resDoc.get("bookId")
                val pieceId = resDoc.get("pieceId")
                val title: String = resDoc.get("title")
                val content: String = resDoc.get("content")
                val model = SearchModel()
                model.bookId = bookId
                model.pieceId = pieceId
                model.title = title
                model.content = content
                // Hits whose content contains the keyword are all kept. Other hits are kept only
                // once per bookId+title key, so title-only matches collapse to the first such hit
                // in array order.
                if (!content.contains(keyword!!)) {
                    val flag = CommonUtils.concatStrings(bookId, title)
                    if (searched.contains(flag)) {
                        continue
                    }
                    searched.add(flag)
                }
                rawResults.add(model)
            }
            val rawLen = rawResults.size
            var counter = 0
            for (i in 0 until rawLen) {
                val searchModel = rawResults[i]
                val title = rawResults[i].title!!
                val content = rawResults[i].content
                val textFields: MutableList<IndexTextField> = ArrayList()
                val maxLen: Int
                val offset: Int
                // maxLen is the snippet length and offset is the longest look-back before the
                // keyword; languages not listed get 120 and 100.
                if (language == "cn" || language == "jt" || language == "ja") {
                    maxLen = 60
                    offset = 50
                } else if (language == "kr" || language == "ru" || language == "mn" || language == "he") {
                    maxLen = 80
                    offset = 60
                } else if (language == "hi") {
                    maxLen = 150
                    offset = 120
                } else {
                    maxLen = 120
                    offset = 100
                }
                var index = content.indexOf(keyword!!)
                if (index != -1) {
                    // Each pass cuts one snippet and then searches again from the snippet's end,
                    // so occurrences inside a snippet do not produce a second one.
                    while (true) {
                        // 从关键词位置向前查找句子的开始字符
                        var i0 = index - 1
                        // For example, with content "AB，CDkey" and index 5, i0 walks to 4 and 3,
                        // finds '，' at 2, and is moved back to 3, so the snippet starts at 'C'.
                        while (i0 >= 0) {
                            val c = "" + content[i0]
                            if (sentenceDelimiters.contains(c)) {
                                i0++
                                break // 为了修正该函数所截句子的起始索引
                            }
                            // With no delimiter nearby, the start is capped at offset characters
                            // before the keyword; for offset 50 and index 200, the walk ends with
                            // i0 = 150.
                            if (index - i0 > offset) {
                                i0++
                                break
                            }
                            // 北印度语中使用'।'作为句号
                            if (language == "hi" && c == "\u0964") { //参见 {@link #sentenceDelimiters}
                                i0++
                                break // 为了修正该函数所截句子的起始索引
                            }
                            i0--
                        }
                        if (i0 < 0) {
                            i0 = 0
                        }
                        // The snippet is maxLen characters from i0, or the rest of content if that
                        // is shorter; for example, i0 150 with maxLen 60 takes characters 150 to
                        // 210.
                        val end = i0 + maxLen
                        val value = if (end >= content.length) {
                            content.substring(i0)
                        } else {
                            content.substring(i0, end)
                        }
                        // 产生匹配关键词的索引
                        // content[index]就是匹配的关键词
                        val temp = content.substring(0, index)
                        // 去掉所有的全角空格
                        val foo = index - countOccurrences(temp, "\u3000")
                        // The stored position is index minus the U+3000 characters before it, so
                        // index 10 with two of them in the prefix gives 8.
                        textFields.add(IndexTextField(foo, value))
                        if (end >= content.length) { // 剩下的句子不足 maxLen
                            break
                        }
                        index = content.indexOf(keyword, end)
                        // indexOf from end returns either -1 or a value of at least end, so this
                        // ends the loop once no further occurrence exists.
                        if (index <= 0) {
                            break
                        }
                    }
                } else { // 标题匹配
                    // Content lacks the keyword here, so the snippet is the first maxLen
                    // characters of content and the position is one past the U+3000-adjusted title
                    // index. If the title lacks the keyword too, the hit produces no result.
                    index = title.indexOf(keyword)
                    if (index != -1) {
                        val temp = title.substring(0, index)
                        // 去掉所有的**全角**空格
                        val foo = index - countOccurrences(temp, "\u3000") + 1
                        if (content.length > maxLen) {
                            textFields.add(IndexTextField(foo, content.substring(0, maxLen), false))
                        } else {
                            textFields.add(IndexTextField(foo, content, false))
                        }
                    }
                }
                val jLen = textFields.size
                for (j in 0 until jLen) {
                    val model = SearchModel()
                    model.bookId = searchModel.bookId
                    // bookName is looked up per model through UiUtils.getBookName and stays null
                    // when bookId is null.
                    model.bookName = searchModel.bookId?.let { UiUtils.getBookName(it) }
                    model.pieceId = searchModel.pieceId
                    model.title = searchModel.title!!
                        .replace("&nbsp;", "\u00a0").replace("&#160;", "\u00a0")
                    var srcText = if (textFields[j].value == null) "" else textFields[j].value!!
                    var finalText = ""
                    if (srcText.isNotEmpty()) {
                        // Each filter character is tried once, in this order, and removes one
                        // trailing match. "abc;," loses ',' and then ';', but "abc,;" loses only
                        // ';', because ',' was checked earlier.
                        val filter = charArrayOf('，', '-', '‘', '、', '；', ',', '\'', ';')
                        for (ch in filter) {
                            if (srcText.isEmpty()) {
                                break
                            }
                            val srcCH = srcText[srcText.length - 1]
                            if (srcCH == ch) {
                                srcText = srcText.substring(0, srcText.length - 1)
                            }
                        }
                        // Trims characters at or below space from both ends, like String.trim; an
                        // all-blank snippet ends with left = right + 1 and becomes empty.
                        var left = 0
                        var right = srcText.length - 1
                        var flag = false
                        while (left <= right) {
                            val ch = srcText[if (!flag) left else right]
                            if (!flag) {
                                if (ch > ' ') {
                                    flag = true
                                } else {
                                    left++
                                }
                            } else {
                                if (ch > ' ') {
                                    break
                                }
                                right--
                            }
                        }
                        finalText = srcText.subSequence(left, right + 1).toString()
                            .replace("&nbsp;", "\u00a0").replace("&#160;", "\u00a0")
                    }
                    model.content = finalText
                    // Empty snippets are dropped without being counted. The 50-result cap spans
                    // all hits, so the outer check below also stops any further hits from being
                    // processed.
                    if (!TextUtils.isEmpty(model.content)) {
                        searchModels.add(model)
                        ++counter
                    }
                    if (counter >= 50) {
                        break
                    }
                }
                if (counter >= 50) {
                    break
                }
            }
            return searchModels
        }

        /**
         * Counts non-overlapping occurrences from left to right: "aaaa" with "aa" gives 2, and
         * "aaa" gives 1.
         */
        fun countOccurrences(text: String, filter: String): Int {
            var index = 0
            var count = 0
            var i: Int = text.indexOf(filter, index)
            while (i != -1) {
                count++
                index = i + filter.length
                i = text.indexOf(filter, index)
            }
            return count
        }

        /**
         * Adds the full-width and ASCII forms of comma, full stop, question mark, exclamation mark
         * and semicolon.
         */
        private fun fillDelimiters() {
            sentenceDelimiters.add("，")
            sentenceDelimiters.add("。")
            sentenceDelimiters.add("？")
            sentenceDelimiters.add("！")
            sentenceDelimiters.add("；")
            sentenceDelimiters.add(",")
            sentenceDelimiters.add(".")
            sentenceDelimiters.add("?")
            sentenceDelimiters.add("!")
            sentenceDelimiters.add(";")
        }

        // 获取所有的用于截取句子的分隔符
        private val sentenceDelimiters: MutableList<String> = ArrayList()

        /**
         * This init must follow the sentenceDelimiters declaration, because companion initializers
         * run in declaration order and an earlier init would add to a list that does not yet
         * exist.
         */
        init {
            fillDelimiters()
        }
    }
}
