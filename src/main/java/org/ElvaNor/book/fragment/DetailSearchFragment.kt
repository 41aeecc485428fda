/*
 * Shows a two-page search screen: a ViewPager3 with two NetworkSearchFragment pages, titled by the
 * book_search_in_book and book_search_in_library strings. Page 0 searches with bookId and page 1
 * with the text alone. Pages are tracked in fragmentsByPage, which the adapter fills as it creates
 * them and onCreateView refills from childFragmentManager after recreation. Every search-bar
 * callback picks its target from that map by the pager's current item. searchActive, set by open
 * and close, stops a page swipe from re-running the search while the bar is open. bookId survives
 * recreation through the saved state.
 */
package org.ElvaNor.book.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager3.adapter.FragmentStateAdapter
import androidx.viewpager3.widget.ViewPager3
import com.lapism.searchview.SearchView
import d0.m.t.a.p.m.b1.a
import kotlin.reflect.KClass
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.R
import app.view2.r

class DetailSearchFragment: BaseJumpFragment {
    override fun getLayoutResId(): Int = R.layout.fragment_detail_search
    var bookId: String = ""
    private var searchActive: Boolean = false
    private var query = ""

    /**
     * The framework recreates fragments through the no-argument constructor, so bookId is then
     * empty until onCreateView reads it back from the saved state.
     */
    constructor()
    constructor(bookId: String){
        this.bookId = bookId
    }

    /**
     * Maps page position 0 or 1 to its fragment. A page has no entry until it is created or
     * restored, so every lookup uses ?. and silently does nothing on a miss.
     */
    private var fragmentsByPage: HashMap<Int, NetworkSearchFragment> = HashMap()

    override fun initViews() {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        savedInstanceState?.also {
            // Read the saved book id back according to its declared type
            val property = ::bookId
            // Because the type is fixed to String, only the getString branch is taken.
            val type: KClass<*> = String::class
            val restored: Any? = when (type) {
                String::class -> it.getString(property.name) as String
                Int::class -> it.getInt(property.name) as String
                Boolean::class -> it.getBoolean(property.name) as String
                Parcelable::class -> it.getParcelable<Parcelable>(property.name)
                else -> null
            }
            bookId = restored as String? ?: ""
            if (fragmentsByPage == null){
                fragmentsByPage = HashMap()
            }
            // Relies on at least two restored children, listed in page order, so that the first
            // becomes page 0 and the second page 1.
            if(!childFragmentManager.fragments.isNullOrEmpty()){
                fragmentsByPage[0] = childFragmentManager.fragments[0] as NetworkSearchFragment
                fragmentsByPage[1] =  childFragmentManager.fragments[1] as NetworkSearchFragment
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        a.c1(outState, ::bookId, bookId)
    }

    override fun initData() {
        GAEventSendUtil.setCurrentScreen(this, "书籍目录搜索页")

        requireView().findViewById<SearchView>(R.id.search_view).setSearchDbKey(0)

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object: SearchView.OnQueryTextListener{
            override fun onQueryTextChange(query: String): Boolean {
                this@DetailSearchFragment.query = query
                return false
            }

            override fun onQueryTextSubmit(s: String): Boolean {
                // Page 0 searches within bookId, while page 1 passes only the text.
                if (requireView().findViewById<ViewPager3>(R.id.view_pager).currentItem == 0){
                    fragmentsByPage[0]?.search(s, bookId)
                }else{
                    fragmentsByPage[1]?.search(s)
                }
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
                searchActive = false
                // view is null once the view is destroyed, and requireView would throw then, so a
                // late close callback is skipped.
                if (view?.findViewById<ViewPager3>(R.id.view_pager) != null){
                    if (requireView().findViewById<ViewPager3>(R.id.view_pager).currentItem == 0){
                        fragmentsByPage[0]?.updateKeyword(query)
                    }else{
                        fragmentsByPage[1]?.updateKeyword(query)
                    }
                }
                return false
            }

            override fun onOpen(): Boolean {
                searchActive = true
                if (view?.findViewById<ViewPager3>(R.id.view_pager) != null){
                    // Both pages stop loading, not only the visible one.
                    fragmentsByPage[0]?.hideLoading()
                    fragmentsByPage[1]?.hideLoading()
                }
                return false
            }
        })


        requireView().findViewById<ViewPager3>(R.id.view_pager).apply {
            // Keeps the neighbouring page alive, so with two pages both fragments are created and
            // present in fragmentsByPage.
            offscreenPageLimit = 1
            adapter = object: FragmentStateAdapter(this@DetailSearchFragment){
                override fun createFragment(position: Int): Fragment {
                    return NetworkSearchFragment().also {
                        // A recreated page replaces the earlier entry at the same position.
                        fragmentsByPage[position] = it
                    }
                }

                override fun getItemCount(): Int {
                    return 2
                }

            }

            registerOnPageChangeCallback(object: ViewPager3.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Re-runs the bar's current text on the newly shown page. For example, with
                    // "abc" typed and the bar closed, swiping to page 1 calls
                    // fragmentsByPage[1].search("abc", searchBySlide = true).
                    this@DetailSearchFragment.view?.findViewById<SearchView>(R.id.search_view)?.also { search ->
                        search.query?.also { query ->
                            if (searchActive) return
                            // A blank query is not re-run on a page switch. searchBySlide marks
                            // runs caused by switching.
                            if (query.isNotBlank()) {
                                if (requireView().findViewById<ViewPager3>(R.id.view_pager).currentItem == 0) {
                                    fragmentsByPage[0]?.search(query.toString(), bookId, true)
                                } else {
                                    fragmentsByPage[1]?.search(query.toString(), searchBySlide = true)
                                }
                            }
                        }
                    }
                }
            })

            // Titles are bound to pages by order, so the first string labels page 0, the in-book
            // search.
            requireView().findViewById<SearchView>(R.id.search_view).getTabLayout().setViewPager(this, arrayListOf(r.c().getString(
                R.string.book_search_in_book), r.c().getString(R.string.book_search_in_library)))
        }




    }
}
