/*
 * Loads a name-to-dialing-code table from a raw JSON resource and shows it in a searchable list.
 * `initData` reads the whole resource into a string and parses it into an ordered map. It builds
 * the full `countryList` and hands a copy to `CountryCodeAdapter`. After that, each search-text
 * change runs `CountryFilter`, which matches against that full list and submits either the
 * matches, the full list or an empty list. `countryList` must be assigned before any query
 * arrives, because the filter reads it directly.
 */
package org.ElvaNor.more

import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.more.CountryCodeClick
import com.google.gson.reflect.TypeToken
import com.lapism.searchview.SearchView
import app.view2.GsonUtils
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer

class CountryCodeActivity : BaseActivity() {

    /**
     * Full, unfiltered list set once in `initData`; filtering never changes it, so clearing the
     * query can always restore it.
     */
    private lateinit var countryList: List<Country>

    override fun getLayoutResId(): Int {
        return R.layout.activity_country_code
    }

    override fun initViews() {
    }

    override fun initData() {
        // Starting a drag on the list closes the search view.
        findViewById<RecyclerView>(R.id.rv_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    findViewById<SearchView>(R.id.search_view).close()
                }
            }
        })
        val list = ArrayList<Country>()
        val inputStream = resources.openRawResource(R.raw.country)
        val writer: Writer = StringWriter()
        val buffer = CharArray(1024)
        // True only when the whole resource was read; on an `IOException` the list stays empty and
        // the adapter still receives that empty list.
        val isFinish =
            try {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var n: Int
                while (reader.read(buffer).also { n = it } != -1) {
                    writer.write(buffer, 0, n)
                }
                inputStream.close()
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        if (isFinish) {
            val countryJson = writer.toString()
            // The raw `LinkedHashMap` type makes Gson keep the JSON key order, which becomes the
            // display order.
            val mapType = object : TypeToken<LinkedHashMap<String?, String?>?>() {}.rawType
            val map = GsonUtils.getGson().fromJson<Any>(countryJson, mapType) as LinkedHashMap<String?, String?>
            // On API level 19 or lower, entries whose value is one of four codes get a fixed name
            // instead of their JSON key; for example, a value "856" becomes `Country("Laos",
            // "856")` whatever its key was.
            if (Build.VERSION.SDK_INT <= 19) {
                // keys are country names, values are dialing codes
                for ((name, code) in map) {
                    when (code) {
                        "692" -> list.add(Country("Marshall Islands", "692"))
                        "855" -> list.add(Country("Cambodia", "855"))
                        "856" -> list.add(Country("Laos", "856"))
                        "960" -> list.add(Country("Maldives", "960"))
                        else -> list.add(Country(name as String, code as String))
                    }
                }
            } else {
                for ((name, code) in map) {
                    list.add(Country(name as String, code as String))
                }
            }
        }
        countryList = list
        val adapter = CountryCodeAdapter()
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter.submitList(countryList)
        findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Jumps to the top before filtering, so results start visible; returning false leaves
            // the search view's own handling in place.
            override fun onQueryTextChange(query: String?): Boolean {
                findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(0)
                adapter.filter.filter(query)
                return false
            }

            // Returning true marks submit as handled, so a submit triggers no further action;
            // filtering already happened as the text changed.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The list is rebound on a configuration change only when this check returns true.
        if (d0.m.t.a.p.m.b1.a.z0()) {
            findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
        }
    }

    data class Country(val name: String, val code: String)

    /**
     * Rows count as the same item only when both code and name match; content equality then uses
     * the data-class `equals`.
     */
    inner class CountryCodeAdapter : ScreenListAdapter<Country>(object : DiffUtil.ItemCallback<Country>() {
        override fun areItemsTheSame(oldItem: Country, newItem: Country): Boolean {
            return oldItem.code == newItem.code && oldItem.name == newItem.name
        }

        override fun areContentsTheSame(oldItem: Country, newItem: Country): Boolean {
            return oldItem == newItem
        }
    }), Filterable {

        // Lower-cased copy of the last non-empty query, or "" once the query is cleared;
        // `publishResults` reads it to decide whether an empty result means "show all".
        var query: String = ""

        // Gives code holding the adapter, such as the row click listener, access to the enclosing
        // activity.
        val outer: CountryCodeActivity
            get() = this@CountryCodeActivity

        override fun getItemLayoutId(): Int {
            return R.layout.item_country_code
        }

        override fun bindItem(holder: ScreenViewHolder?, item: Country) {
            holder!!.containerView.findViewById<TextView>(R.id.tv_country_name).text = item.name
            holder.containerView.findViewById<TextView>(R.id.tv_country_code).text = item.code
            // Each bind installs a new click listener carrying this adapter and the row's
            // `Country`.
            holder.itemView.setOnClickListener(CountryCodeClick(this, item))
        }

        inner class CountryFilter : Filter() {

            /**
             * Case-insensitive substring match on name or code; for example, "lao" matches "Laos",
             * and "85" matches codes 855 and 856. An empty query leaves `results` at count 0.
             */
            override fun performFiltering(query: CharSequence?): FilterResults {
                val results = FilterResults()
                if (!TextUtils.isEmpty(query)) {
                    val array = arrayListOf<Country>()
                    this@CountryCodeAdapter.query = query.toString().lowercase()
                    for (country in countryList) {
                        if (country.name.contains(this@CountryCodeAdapter.query, true)
                            || country.code.contains(this@CountryCodeAdapter.query, true)
                        ) {
                            array.add(country)
                        }
                    }
                    // With no matches, `values` stays unset and `count` stays 0, which
                    // `publishResults` reads as "nothing found".
                    if (array.size > 0) {
                        results.values = array
                        results.count = array.size
                    }
                } else {
                    this@CountryCodeAdapter.query = ""
                }
                return results
            }

            /**
             * Copies matched `Country` objects into a fresh list so `submitList` receives a new
             * list instance.
             */
            override fun publishResults(query: CharSequence?, results: FilterResults?) {
                val array = arrayListOf<Country>()
                if (results!!.count > 0) {
                    for (obj in results.values as ArrayList<*>) {
                        if (obj is Country) {
                            array.add(obj)
                        }
                    }
                } else if (this@CountryCodeAdapter.query.isEmpty() && countryList.isNotEmpty()) {
                    array.addAll(countryList)
                }
                submitList(array)
            }
        }

        // A new filter per call; all of them share the adapter's `query` field.
        override fun getFilter(): Filter {
            return CountryFilter()
        }
    }
}
