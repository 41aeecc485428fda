/*
 * Passes submitted text to activity.search and stores each edit in extraText, which
 * SearchCloseListener compares with the query on close. Both callbacks return true.
 */
package app.video.ui

import com.lapism.searchview.SearchView
import org.ElvaNor.video.VideoSearchActivity

class SearchQueryListener(val activity: VideoSearchActivity) : SearchView.OnQueryTextListener {

    // Query submitted
    override fun onQueryTextSubmit(query: String): Boolean {
        activity.search(query)
        return true
    }

    // Query text changed
    override fun onQueryTextChange(newText: String): Boolean {
        activity.extraText = newText
        return true
    }
}
