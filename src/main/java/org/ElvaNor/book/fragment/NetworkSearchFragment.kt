/*
 * Runs full-text searches for a keyword, optionally limited to one book, and shows the hits in a
 * RecyclerView inside a LoadingLayout. When connected, search asks AppClient.api.searchContents.
 * When offline, it queries a local Lucene index under filesDir/lucene/<language> on the IO
 * dispatcher. Both paths end in showResults or in an error or no-network state of the loading
 * layout. The last keyword and book id are kept so an identical repeat search reuses the shown
 * list, unless pendingReload, set by network changes and the retry button, forces a fresh search.
 */
package org.ElvaNor.book.fragment

import android.content.res.Configuration
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.common.LocaleUtil
import app.common.UiUtils
import app.note.ui.ScrollToTopTask
import app.note.ui.SearchResultClickListener
import app.search.index.SearchIndexer
import app.view.util.floatDpToPx
import app.view2.SharedPrefsHelper
import app.view2.activityOrAppContext
import app.view2.hide
import app.view2.setMarginBottom
import app.view2.show

import carbon.custom.LoadingLayout

import com.blankj.utilcode.util.NetworkUtils

import java.nio.file.Paths

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.arch.api.util.request
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.book.R
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.store.FSDirectory
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Acts as its own main-thread coroutine scope, so the offline search resumes on the main thread
 * after its IO work and can touch views.
 */
class NetworkSearchFragment : BaseFragment(), CoroutineScope by MainScope(),
    NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Latest offline Lucene search; it is cancelled before any new search starts and when the view
     * is destroyed.
     */
    private var searchJob: Job? = null
    /**
     * Keyword of the last started search; bindItem reads it when it binds each row, and
     * updateKeyword blanks it to defeat the repeat check.
     */
    var searchKeyword: String? = null
        private set
    /**
     * Book of the last search; null or blank means all books, which also makes each row show its
     * book name.
     */
    private var searchBookId: String? = null
    /**
     * Forces search to run again for unchanged arguments; only showResults clears it.
     */
    private var pendingReload = false
    private val bookSearchAdapter by lazy {
        object : FastScreenListAdapter<SearchModel>() {
            override fun getItemLayoutId(): Int {
                return R.layout.item_book_search
            }

            override fun bindItem(holder: ScreenViewHolder, item: SearchModel) {
                holder.containerView.findViewById<TextView>(R.id.tv_title).text =
                    if (item.content.contains(searchKeyword.toString())) {
                        item.title.trim()
                    } else v.a0.b.S(UiUtils.translate(item.title.trim()),
                        UiUtils.translate(searchKeyword.toString()),
                        ContextCompat.getColor(activityOrAppContext, R.color.main)
                    )
                // Trim spaces, CJK symbols and general punctuation from both ends
                holder.containerView.findViewById<TextView>(R.id.tv_content).text =
                    v.a0.b.S(UiUtils.translate("…${item.content.trim {
                        it == ' ' || it in '\u3000'..'\u303f' || it in '\u2000'..'\u206f'
                    }}…"),
                        UiUtils.translate(searchKeyword.toString()),
                        ContextCompat.getColor(activityOrAppContext, R.color.main)
                    )
                // Both branches set visibility and margin because a recycled holder keeps what the
                // previous item left: all-books rows show the book name with a 10dp gap,
                // single-book rows hide it and use 16dp.
                if (searchBookId.isNullOrBlank()) {
                    holder.containerView.findViewById<TextView>(R.id.tv_quota).show()
                    holder.containerView.findViewById<TextView>(R.id.tv_quota).text =
                        activityOrAppContext.getString(R.string.app_quote_ph, item.bookName)
                    holder.containerView.findViewById<TextView>(R.id.tv_content)
                        .setMarginBottom(10f.floatDpToPx())
                } else {
                    holder.containerView.findViewById<TextView>(R.id.tv_quota).hide()
                    holder.containerView.findViewById<TextView>(R.id.tv_content)
                        .setMarginBottom(16f.floatDpToPx())
                }
                holder.itemView.setOnClickListener(
                    SearchResultClickListener(holder, this@NetworkSearchFragment, item)
                )
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_network_search

    override fun initViews() {

    }

    override fun initData() {

        // The adapter must be attached before search runs, since the repeat check reads its item
        // count.
        requireView().findViewById<RecyclerView>(R.id.rv_list).let {
            it.adapter = bookSearchAdapter
        }

        requireView().findViewById<LoadingLayout>(R.id.loading_layout)
            .setButtonRetryClickListener {
                // Setting the flag lets the retry pass the repeat check with the same keyword and
                // book; with no keyword yet the click does nothing.
                pendingReload = true
                search(searchKeyword ?: return@setButtonRetryClickListener, searchBookId)
            }

        // Paired with the unregister in onDestroyView.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    fun hideLoading() {
        // Safe to call after the view is gone; it then does nothing.
        view?.findViewById<LoadingLayout>(R.id.loading_layout)?.hide()
    }

    /**
     * Any connectivity change marks the shown results stale, so the next identical search runs
     * again on whichever path now applies.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        pendingReload = true
    }

    override fun onDisconnected() {
        pendingReload = true
    }

    /**
     * searchBySlide only affects the repeat case, where it keeps the current scroll position
     * instead of jumping to the top.
     */
    fun search(query: String, bookId: String? = null, searchBySlide: Boolean = false) {
        val loadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading_layout)
        loadingLayout.show()
        // Same keyword, same book and nothing pending means the earlier outcome is shown again
        // without a new request.
        if (query == searchKeyword && bookId == searchBookId && !pendingReload) {
            loadingLayout.showCustomChildren()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_list)
            // Parsed as (itemCount ?: 0) > 0, so a missing adapter counts as empty.
            if (recyclerView.adapter?.itemCount ?: 0 > 0) {
                if (!searchBySlide) recyclerView.scrollToPosition(0)
                return
            } else if (bookId.isNullOrBlank() && !NetworkUtils.isConnected()) {
                // An offline all-books repeat with no hits shows the error state when a .cfs index
                // file exists, meaning a real search found nothing, and the no-network state when
                // no index exists.
                if (File(
                        "${activityOrAppContext.filesDir}/lucene/${LocaleUtil.getLang()}"
                    ).let { dic ->
                        dic.exists() && dic.list()?.any { name ->
                            name.contains(".cfs")
                        } == true
                    }
                ) {
                    loadingLayout.showError()
                } else loadingLayout.showNoWifi()
                return
            } else {
                // Any other repeat with an empty list shows the error state again.
                loadingLayout.showError()
                return
            }
        }
        // Stored before the request so bindItem and later repeat checks see the new arguments; the
        // old hits are cleared right away.
        searchBookId = bookId
        searchKeyword = query
        bookSearchAdapter.currentList = null
        bookSearchAdapter.notifyDataSetChanged()

        loadingLayout.showLoading()

        if (NetworkUtils.isConnected()) {
            // Cancels an earlier offline search so its results cannot replace these.
            searchJob?.cancel()
            // Tied to viewLifecycleOwner, so the request follows the view's lifecycle rather than
            // the fragment's.
            request<List<SearchModel>, BaseModel<List<SearchModel>>> {
                setLifecycleOwner { viewLifecycleOwner }
                setLoader { AppClient.api.searchContents(query, bookId) }
                // Drops hits missing any of bookId, pieceId, bookName or title; for example three
                // hits with one lacking pieceId show two, and if all are dropped the empty list
                // shows the error state.
                onSuccess = {
                    it.filter { data ->
                        !data.bookId.isNullOrBlank() &&
                            !data.pieceId.isNullOrBlank() &&
                            !data.bookName.isNullOrBlank() &&
                            !data.title.isNullOrBlank()
                    }
                        .showResults()
                }
                // Only the loading layout reacts; the code and message are not shown.
                onError = { code, err ->
                    this@NetworkSearchFragment.view?.findViewById<LoadingLayout>(R.id.loading_layout)
                        ?.run { UiUtils.showNetworkError(this) }
                }
            }
        } else {
            if (if (bookId.isNullOrBlank()) { //搜索全部图书需要建立过索引才可以搜索
                File("${activityOrAppContext.filesDir}/lucene/${LocaleUtil.getLang()}").let { dir ->
                    dir.exists() && dir.list()?.any { name ->
                        name.contains(".cfs")
                    } == true
                }
            } else {
                // A single-book offline search is attempted unless BookIndexFail stores true for
                // that book; a missing entry reads as false.
                SharedPrefsHelper.getInstance("BookIndexFail").prefs.getBoolean(bookId, false).not()
            }
            ) {
                searchJob?.cancel()
                searchJob = launch {
                    val result = withContext(Dispatchers.IO) {
                        val languageCode = LocaleUtil.getLang()
                        var results: List<SearchModel>? = null
                        var luceneDir: FSDirectory? = null
                        var indexReader: DirectoryReader? = null
                        try {
                            luceneDir = FSDirectory.open(
                                Paths.get("${activityOrAppContext.filesDir}/lucene/$languageCode")
                            )
                            indexReader = DirectoryReader.open(luceneDir)
                            val indexSearcher = IndexSearcher(indexReader)
                            val luceneQuery = SearchIndexer.buildQuery(query, bookId, languageCode)
                            // Keeps at most the 500 best-scoring documents.
                            val hits = indexSearcher.search(luceneQuery, 500).scoreDocs
                            val list = SearchIndexer.buildResults(
                                indexSearcher,
                                query,
                                hits,
                                languageCode
                            )
                            results = list
                        } catch (e: Exception) {
                            // Any failure while opening or searching leaves results null.
                            e.printStackTrace()
                        } finally {
                            // The reader closes before its directory, each inside runCatching so a
                            // close failure cannot replace the result.
                            runCatching { indexReader?.close() }
                            runCatching { luceneDir?.close() }
                        }
                        results
                    }
                    // Null means the search failed and shows the error state; an empty list
                    // reaches showResults, which shows the same state.
                    if (result == null) {
                        requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
                    } else result.showResults()
                }
            } else requireView().findViewById<LoadingLayout>(R.id.loading_layout).showNoWifi()
        }

    }

    /**
     * Shared end point of both search paths; an empty list counts as no results.
     */
    fun List<SearchModel>.showResults() {
        pendingReload = false
        if (isEmpty()) {
            view?.findViewById<LoadingLayout>(R.id.loading_layout)?.showError()
        } else {
            view?.findViewById<LoadingLayout>(R.id.loading_layout)
                ?.showCustomChildren()
            bookSearchAdapter.currentList = this
            bookSearchAdapter.notifyDataSetChanged()
            // Posted so the scroll runs after the RecyclerView has handled the new data.
            view?.findViewById<RecyclerView>(R.id.rv_list)
                ?.post(ScrollToTopTask(this@NetworkSearchFragment))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinding every row re-reads the color and string resources for the new configuration.
        requireView().findViewById<RecyclerView>(R.id.rv_list).let {
            it.adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        // Cancels any offline search before its result touches the destroyed view.
        searchJob?.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The fragment's MainScope is released with the fragment.
        cancel()
        super.onDestroy()
    }

    /**
     * An edited query that differs from the last search clears the list and blanks the stored
     * keyword. For example, after searching "a", typing "ab" sets it to "", so searching "a" again
     * differs and runs anew instead of reusing the cleared list.
     */
    fun updateKeyword(editQuery: String) {
        if (editQuery != searchKeyword) {
            bookSearchAdapter.currentList = null
            bookSearchAdapter.notifyDataSetChanged()
            searchKeyword = ""
        } else {
            // An unchanged query only shows the loading layout again, keeping its current state.
            view?.findViewById<LoadingLayout>(R.id.loading_layout)?.show()
        }
    }

}
