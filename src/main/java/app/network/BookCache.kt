/*
 * Process-wide holder of mutable book detail and bookcase models, plus a SharedPreferences store
 * named "Book".
 */
package app.network

import org.ElvaNor.arch.api.model.BookCaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import com.blankj.utilcode.util.SPUtils

object BookCache {
    var bookDetail: BookDetailModel? = null

    var bookCase: BookCaseModel? = null

    val cache: SPUtils = SPUtils.getInstance("Book")
}
