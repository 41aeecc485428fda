/*
 * Shows contact links loaded from AppClient.api.getContactLink behind a LoadingLayout that moves
 * between loading, list, error and network-error states. initData resets the loaded flag and shows
 * loading, then onResume starts loadData once, and the retry button can start it again. loadData
 * also copies ChatHolder.platforms into a field that resolvePlatform reads to map a community name
 * to a platform. Each row shows an icon and a title and hands its item to ContactLinkClick on tap.
 */
package org.ElvaNor.more

import android.content.res.Configuration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatHolder
import app.common.UiUtils
import app.more.ContactLinkClick
import carbon.custom.LoadingLayout
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.ContactLinkModel
import org.ElvaNor.base.BaseFragment
import org.lorsavan.livechat.PlatformBean
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class ThreePartyFragment : BaseFragment() {

    /**
     * Empty until ChatHolder.platforms emits; a null emission resets it to empty.
     */
    private var platforms = listOf<PlatformBean>()

    /**
     * This makes onResume start loadData only once per fragment view. Later loads come only
     * from the retry button.
     */
    private var loaded: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_three_party
    }

    override fun initViews() {
    }

    override fun initData() {
        // Reset here so each new view gets its own first load from onResume, even when the
        // fragment instance is kept.
        loaded = false
        requireView().findViewById<LoadingLayout>(R.id.loading_layout).showLoading()
        requireView().findViewById<LoadingLayout>(R.id.loading_layout).setButtonRetryClickListener { loadData() }
    }


    private fun loadData() {

        // Each call, retries included, adds another observer bound to viewLifecycleOwner.
        ChatHolder.platforms.observe(viewLifecycleOwner, {
            platforms = it ?: listOf()
        })


        a.j1<BaseModel<ContactLinkModel>> {
            setLoader {
                AppClient.api.getContactLink()
            }

            onSuccess = {
                val contactLink = it.result.contactLink
                if (contactLink?.isNotEmpty() == true) {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                    val rvList = requireView().findViewById<RecyclerView>(R.id.rv_list)
                    rvList.adapter = object : ScreenListAdapter<ContactLinkModel.ListBean>() {

                        init {
                            if (contactLink != null) {
                                submitList(contactLink)
                            }
                        }

                        override fun getItemLayoutId() = R.layout.item_3rd_party

                        override fun bindItem(holder: ScreenViewHolder?, item: ContactLinkModel.ListBean) {
                            // A null holder throws at the !! below.
                            a.N0(
                                    holder!!.itemView.findViewById(R.id.iv_icon),
                                    item.image,
                                    R.drawable.ic_platform_default
                            )
                            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
                            holder.itemView.setOnClickListener(ContactLinkClick(this@ThreePartyFragment, item))
                        }
                    }
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading_layout).showError()
                }
            }
            // Every failure shows the network error view; the throwable is ignored.
            onError = { t, _ ->
                UiUtils.showNetworkError(requireView().findViewById(R.id.loading_layout))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The adapter is rebound only when a.z0() is true, and the ?. skips a list whose adapter
        // has not been set yet.
        if (a.z0()) {
            requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            loadData()
        }
    }

    companion object {


        /**
         * Linear scan that returns the platform of the first entry whose name equals community
         * exactly. With no match, or before platforms has loaded, it returns the community itself;
         * for example, with an empty list, "x" comes back as "x".
         */
        fun resolvePlatform(fragment: ThreePartyFragment, community: String): String {
            fragment.platforms.forEach {
                if (it.name == community)
                    return it.platform
            }
            return community
        }
    }

}
