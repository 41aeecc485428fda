package app.lib.video.api

import app.net.cache.CacheInterceptor
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.video.youtubeApi.YoutubeKeyHelper
import org.ElvaNor.video.youtubeApi.model.YoutubeSearchVideoModel
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The YouTube Data API v3: the videos of a playlist page by page, the details of videos by id,
 * and a search for videos. A null page token asks for the first page; a null maxResults, the API's page size (5).
 */
interface YoutubeService {

    @GET("playlistItems?part=snippet")
    suspend fun fetchPlaylist(
        @Query("playlistId") playlistId: String,
        @Query("pageToken") pageToken: String?,
        @Query("key") key: String,
        @Query("maxResults") maxResults: Int? = null
    ): YoutubeVideoModel

    /** Title, date, duration and view count of each video (ids comma-joined), without description. */
    @GET("videos?part=snippet,contentDetails,statistics&fields=nextPageToken,pageInfo,items(id,snippet(publishedAt,title),contentDetails(duration),statistics(viewCount))")
    suspend fun getVideos(@Query("id") ids: String, @Query("key") key: String = apiKey): YoutubeVideoModel

    @GET("videos?part=snippet,contentDetails,statistics")
    suspend fun getVideosWithDescription(@Query("id") ids: String, @Query("key") key: String = apiKey): YoutubeVideoModel

    @GET("search?part=snippet&type=video")
    suspend fun search(
        @Query("q") query: String,
        @Query("key") key: String,
        @Query("pageToken") pageToken: String?,
        @Query("channelId") channelId: String?
    ): YoutubeSearchVideoModel

    companion object {
        val service: YoutubeService by lazy {
            Retrofit.Builder()
                .baseUrl(System.getProperty("youtube.baseUrl", "https://www.googleapis.com/youtube/v3/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppClient.getOkHttpClient().newBuilder().addInterceptor(CacheInterceptor()).build())
                .build()
                .create(YoutubeService::class.java)
        }

        val apiKey: String
            get() = YoutubeKeyHelper.apiKey
    }
}
