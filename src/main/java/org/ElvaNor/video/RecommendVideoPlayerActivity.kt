/*
 * Opens a player whose next-play list comes from a recommended article. When both the id and mode
 * extras are present, it fetches the article and collects the starting id followed by the
 * article's video ids. Only then does it set up the next-play helper. On an error or missing
 * extras, it sets the helper up straight away.
 */
package org.ElvaNor.video

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.RecommendArticleModel
import org.ElvaNor.arch.api.util.CodeRequest

class RecommendVideoPlayerActivity: ListVideoPlayerActivity() {

    private var recommendArticleModel: RecommendArticleModel? = null


    private var videoIds= mutableListOf<String>()

    override fun initViews() {
        super.initViews()
        val id = intent.getStringExtra("id")
        val mode = intent.getStringExtra("mode")
        intent.putExtra("videoId", id) // the base player plays the "videoId" extra; this screen is started with "id"
        if (!id.isNullOrEmpty() && !mode.isNullOrEmpty()){
            val provider = CodeRequest<RecommendArticleModel, retrofit2.Response<BaseModel<RecommendArticleModel>>>()
            provider.setLoader { AppClient.api.getRecommendArticle(id,mode,"video") }
            provider.onSuccess = { model ->
                recommendArticleModel = model
                videoIds.add(id)
                videoIds.addAll(recommendArticleModel!!.videoList.map {
                    it.videoId
                })
                setupNextPlayHelper()
            }
            provider.onError = { _, _ ->
                setupNextPlayHelper()
            }
            provider.request()
        }else{
            setupNextPlayHelper()
        }
    }

    override fun createNextPlayHelper() {
        // Passes the list itself, so later changes to videoIds are seen by the helper.
        nextPlayHelper = RecommendNextPlayHelper(recommendArticleModel,videoIds)
    }
}
