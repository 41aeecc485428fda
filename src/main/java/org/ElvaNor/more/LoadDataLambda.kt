/*
 * Configures a request for the hotline list and applies its result to a GospelHotlineFragment. The
 * loader calls getGospelHotlines. On success with a non-empty list, it stores flagBase, shows the
 * content, reorders the entries, sets up the grid and installs a new adapter. A null or empty list
 * shows the error view, and a failed request shows the network error.
 */
package org.ElvaNor.more

import androidx.recyclerview.widget.GridLayoutManager
import app.common.showNetworkError
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.fragment_gospel_hotline.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.GospelhotlineModel
import org.ElvaNor.arch.api.util.RequestNoResult

class LoadDataLambda(private val fragment: GospelHotlineFragment) : (RequestNoResult<BaseModel<GospelhotlineModel>, BaseModel<GospelhotlineModel>>) -> Unit {
    override fun invoke(it: RequestNoResult<BaseModel<GospelhotlineModel>, BaseModel<GospelhotlineModel>>) {
        it.setLoader {
            AppClient.api.getGospelHotlines()
        }
        it.onSuccess = { model ->
            if (!model.result.list.isNullOrEmpty()) {
                fragment.flagBase = model.result.flagBase
                fragment.loading_layout.showCustomChildren()
                // Entries with exactly two numbers go first and all others after, keeping order
                // within each group. For example, phone counts A=1, B=2, C=3, D=2 give [B, D, A,
                // C].
                val oldNormalList = mutableListOf<GospelhotlineModel.ListBean>()
                val newNormalList = mutableListOf<GospelhotlineModel.ListBean>()
                for (corBean in model.result.list) {
                    if (corBean.phone.size == 2) {
                        oldNormalList.add(corBean)
                    } else {
                        newNormalList.add(corBean)
                    }
                }
                // The list is reordered in place so the adapter receives the sorted order.
                model.result.list.clear()
                model.result.list.addAll(oldNormalList)
                model.result.list.addAll(newNormalList)
                // The footer sits right after the last item, so its position equals the item
                // count; with 4 items it is at position 4.
                val footerIndex = model.result.list.size
                fragment.layoutManager =
                    fragment.rv_list.layoutManager as GridLayoutManager
                // Under a.z0(), items take one span each and the footer spans the whole row;
                // otherwise the grid collapses to a single column.
                if (a.z0()) {
                    (fragment.rv_list.layoutManager as GridLayoutManager).spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return if (position == footerIndex) {
                                    fragment.layoutManager.spanCount
                                } else 1
                            }
                        }
                } else {
                    (fragment.rv_list.layoutManager as GridLayoutManager).setSpanCount(
                        1
                    )
                }
                // A fresh adapter is created on each successful load, replacing any earlier one.
                fragment.rv_list.adapter =
                    fragment.GospelHotlineAdapter().also { adapter -> adapter.submitList(model.result.list) }
            } else {
                fragment.loading_layout.showError()
            }
        }
        it.onError = { _, _ ->
            fragment.loading_layout.showNetworkError()
        }
    }
}
