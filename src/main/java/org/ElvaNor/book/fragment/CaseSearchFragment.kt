/*
 * Hosts a search bar that sends submitted text to the NetworkSearchFragment in the child container
 * search_core_fragment and logs each submit. Typing only stores the text in query. Closing the bar
 * hands that stored text to updateKeyword, and opening it calls hideLoading. All listeners are
 * attached in initData, which must run once the view exists because each step calls requireView().
 */
package org.ElvaNor.book.fragment

import android.view.View
import com.lapism.searchview.SearchView
import d0.m.t.a.p.m.b1.a
import kotlinx.coroutines.CoroutineScope
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R

class CaseSearchFragment: BaseJumpFragment(), CoroutineScope by a.d() {
    override fun getLayoutResId(): Int = R.layout.fragment_case_search
    /**
     * Starts empty, so closing the bar before any typing passes "" to updateKeyword.
     */
    var query = ""

    override fun initViews() {
    }


    override fun initData() {
        GAEventSendUtil.setCurrentScreen(this, "书架搜索")

        requireView().findViewById<SearchView>(R.id.search_view).setSearchDbKey(0)

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(query: String): Boolean {
                // Kept so the open/close handler can hand the last typed text to updateKeyword.
                this@CaseSearchFragment.query = query
                return false
            }

            override fun onQueryTextSubmit(s: String): Boolean {

                val v = childFragmentManager.findFragmentById(R.id.search_core_fragment)
                v?.also {
                    (it as NetworkSearchFragment).search(s)
                }
                GAEventSendUtil.searchBook(s)
                return true
            }
        })


        requireView().findViewById<SearchView>(R.id.search_view).setNavigationIconListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                activity?.onBackPressed()
            }
        })


        requireView().findViewById<SearchView>(R.id.search_view).setOnOpenCloseListener(object: SearchView.OnOpenCloseListener{
            override fun onClose(): Boolean {
                // host is null once the fragment is detached, and childFragmentManager throws in
                // that state, so a late close callback does nothing.
                if (host != null){
                    childFragmentManager.findFragmentById(R.id.search_core_fragment)?.also{
                        (it as NetworkSearchFragment).updateKeyword(query)
                    }
                }
                return false
            }

            override fun onOpen(): Boolean {
                if (host != null){
                    childFragmentManager.findFragmentById(R.id.search_core_fragment)?.also{
                        (it as NetworkSearchFragment).hideLoading()
                    }
                }
                return false
            }
        })
    }

}
