/*
 * Handles the search view opening and closing on VideoSearchActivity. Opening calls c() on the
 * loading layout. Closing calls t() when extraText still equals the query. Otherwise it clears the
 * page token, the results adapter and the query, and calls t() only when offline.
 */
package app.video.ui

import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.blankj.utilcode.util.NetworkUtils
import com.lapism.searchview.SearchView
import org.ElvaNor.video.R
import org.ElvaNor.video.VideoSearchActivity
import app.view2.c
import app.view2.t

class SearchCloseListener(val activity: VideoSearchActivity) : SearchView.OnOpenCloseListener {

    // Search view opened
    override fun onOpen(): Boolean {
        val loadingLayout = activity.findViewById<LoadingLayout>(R.id.loading_layout)
        loadingLayout?.c()
        return true
    }

    // Search view closed
    override fun onClose(): Boolean {
        // extraText holds the latest typed text from SearchQueryListener, so equality means the
        // box still shows the current query.
        if (activity.query == (activity.extraText)) {
            val loadingLayout = activity.findViewById<LoadingLayout>(R.id.loading_layout)
            loadingLayout?.t()
        } else {
            // Clearing pageToken, the adapter and query together leaves no results or paging state
            // from the old query.
            activity.pageToken = ("")
            val feedList = activity.findViewById<RecyclerView>(R.id.rv_list)
            if (feedList.adapter != null) {
                (activity.findViewById<RecyclerView>(R.id.rv_list)).adapter = null
            }
            activity.query = ("")
            // With no network, the loading layout's t() is called even though the results were
            // cleared.
            if (!NetworkUtils.isConnected()) {
                val loadingLayout = activity.findViewById<LoadingLayout>(R.id.loading_layout)
                loadingLayout?.t()
            }
        }
        return false
    }
}
