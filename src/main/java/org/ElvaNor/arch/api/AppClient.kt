/*
 * Declares the server's HTTP endpoints as a Retrofit interface, and its companion builds the one
 * shared implementation behind them. When the companion is first loaded it resolves the base URL
 * once. It then builds a Gson with custom deserializers for polymorphic models and an OkHttp
 * client with 15-second timeouts plus two interceptors, and creates `api` from them. Endpoints
 * mark their caching needs with custom request headers that pass through that client's
 * interceptors. An interceptor-free client and a 30 MB disk cache under the app's files directory
 * are also exposed.
 */
package org.ElvaNor.arch.api

import android.app.Application
import android.preference.PreferenceManager
import app.network.TokenInterceptor
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.ElvaNor.CAGExhibition.api.interceptor.CacheControlInterceptor
import org.ElvaNor.arch.BuildConfig
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.arch.api.model.AppStartModel
import org.ElvaNor.arch.api.model.AudioAlbumModel
import org.ElvaNor.arch.api.model.AudioLrcContent
import org.ElvaNor.arch.api.model.AudioModel
import org.ElvaNor.arch.api.model.AudioThemeModel
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookCaseModel
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.api.model.BookSyncModel
import org.ElvaNor.arch.api.model.BookUploadModel
import org.ElvaNor.arch.api.model.ContactLinkModel
import org.ElvaNor.arch.api.model.EmailModel
import org.ElvaNor.arch.api.model.FcmModel
import org.ElvaNor.arch.api.model.FirstItem
import org.ElvaNor.arch.api.model.FirstItemDeserializer
import org.ElvaNor.arch.api.model.GospelhotlineModel
import org.ElvaNor.arch.api.model.HomeGospelQAModel
import org.ElvaNor.arch.api.model.HomeGospelTrueModel
import org.ElvaNor.arch.api.model.HomeModel
import org.ElvaNor.arch.api.model.HomeMultipleTagsModel
import org.ElvaNor.arch.api.model.HomePageModel
import org.ElvaNor.arch.api.model.HomePostModel
import org.ElvaNor.arch.api.model.HomeStoryModel
import org.ElvaNor.arch.api.model.RecommendArticleModel
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.arch.api.model.SecondItem
import org.ElvaNor.arch.api.model.SecondItemDeserializer
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.api.model.ThirdItem
import org.ElvaNor.arch.api.model.ThirdItemDeserializer
import org.ElvaNor.arch.api.model.UpdateInfoModel
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.api.model.UserMessageModel
import org.ElvaNor.arch.api.model.VerifyParaModel
import org.ElvaNor.arch.api.model.VideoHomeModel
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Retrofit API of the app server.
 */
interface AppClient {

    /**
     * Cache-Time, Cache-Control and Contains-Version are custom request headers, and values such
     * as net-first or cache-only are not standard HTTP directives, so what they change depends
     * entirely on the interceptors on the shared client.
     */
    @Headers("Cache-Time:360", "Cache-Control:net-first")
    @GET("lite/v3/AppStart")
    suspend fun getAppStart(@Query("userId") userId: String,@Query("sequence") sequence:String,
                            @Query("platform") device: String): BaseModel<AppStartModel>


    /**
     * Contains-Version:true only ever appears alongside a Cache-Time header in this interface.
     */
    @Headers("Cache-Time:360", "Contains-Version:true")
    @GET("v2/getGospelhotlines")
    suspend fun getGospelHotlines(): BaseModel<GospelhotlineModel>

    @Headers("Cache-Time:360", "Contains-Version:true")
    @GET("getAboutUs")
    suspend fun getAboutUs(): BaseModel<AboutUsModel>

    /**
     * The only non-suspending endpoint: it returns an unexecuted Call that the caller must
     * execute() or enqueue(), and its body is a bare VerifyParaModel rather than a BaseModel
     * wrapper.
     */
    @GET("v1/verifyPara")
    fun getVerifyPara(): Call<VerifyParaModel>


    @GET("v2/getMessage")
    suspend fun getUserMessage(@Query("userId") userId: String, @Query("sequence") sequence:String,
                           @Query("deviceType") deviceType : String): BaseModel<UserMessageModel>

    /**
     * Form-encoded POST, so both values go in the request body, unlike sendMessage and
     * sendFeedBack, which put every argument in the query string.
     */
    @FormUrlEncoded
    @POST("v1/recoveryEmail")
    suspend fun setRecoveryEmail(@Field("userId") userId: String,@Field("recoveryEmail") recoveryEmail:String): StatusModel

    /**
     * A POST with no body: every argument becomes a query parameter, and Retrofit leaves out the
     * userId parameter entirely when it is null.
     */
    @POST("v2/sendMessage")
    suspend fun sendMessage(
        @Query("content") content: String, @Query("contactInfo") contactInfo: String,
        @Query("userId") userId: String?, @Query("platform") platform: String, @Query("appName") appName: String
    ): StatusModel

    /**
     * type is sent as its decimal text, so 2 goes out as type=2.
     */
    @POST("v2/sendFeedBack")
    suspend fun sendFeedBack(
        @Query("message") message: String, @Query("type") type: Int,
        @Query("userId") userId: String, @Query("platform") platform: String, @Query("appName") appName: String
    ): StatusModel

    /**
     * Cache-Time values differ per endpoint (360, 180, 30, 25), and only the interceptors give
     * them a unit.
     */
    @Headers("Cache-Time:360")
    @GET("lite/v1/homePage")
    suspend fun getHomePage(): BaseModel<HomeModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/homeMode")
    suspend fun getHomeMode(@Query("mode") mode: String): BaseModel<HomePageModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/multipleTags")
    suspend fun getMultipleTags(@Query("category") category: String): BaseModel<HomeMultipleTagsModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/homePost")
    suspend fun getHomePost(@Query("category") category: String,@Query("tag") tag: String,@Query("page") page: String): BaseModel<HomePostModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/homeStory")
    suspend fun getHomeStory(@Query("id") id: Int): BaseModel<HomeStoryModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/gospelTrue")
    suspend fun getGospelTrue(@Query("id") id: Int,@Query("page") page: String): BaseModel<HomeGospelTrueModel>

    @Headers("Cache-Time:180")
    @GET("lite/v1/getGospelQA")
    suspend fun getGospelQA(): BaseModel<HomeGospelQAModel>

    /**
     * Returns Response instead of the bare body, so an HTTP error status reaches the caller as a
     * value with code() and errorBody(). The bare-body suspend endpoints throw HttpException
     * instead.
     */
    @Headers("Cache-Time:180")
    @GET("lite/v1/recommendArticle")
    suspend fun getRecommendArticle(@Query("id") id: String,@Query("mode") mode: String,@Query("type") type: String):Response<BaseModel<RecommendArticleModel>>


    @GET("v1/fcm.statistics")
    suspend fun reportFcmStatistics(@Query("notificationId") notificationId: String,
                              @Query("platform") platform: String
    ): BaseModel<StatusModel>


    @Headers("Cache-Time:30", "Contains-Version:true")
    @GET("lite/v1/getBookList")
    suspend fun getBookCase(): BaseModel<BookCaseModel>

    /**
     * Three endpoints share this path and differ only in headers: this one adds the versioned
     * cache flags, the next adds cache-only on top, and getBookDetail sends none of them.
     */
    @Headers("Cache-Time:25", "Contains-Version:true")
    @GET("lite/v1/getBookDetail")
    suspend fun getBookDetailWithVersion(@Query("bookId") bookId:String): BaseModel<BookDetailModel>

    @Headers("Cache-Time:25","Contains-Version:true","Cache-Control:cache-only")
    @GET("lite/v1/getBookDetail")
    suspend fun getCachedBookDetail(@Query("bookId") bookId:String): BaseModel<BookDetailModel>

    @GET("lite/v1/getBookDetail")
    suspend fun getBookDetail(@Query("bookId") bookId:String): BaseModel<BookDetailModel>

    @Headers("Cache-Time:360", "Contains-Version:true")
    @GET("getContactLink")
    suspend fun getContactLink(): BaseModel<ContactLinkModel>

    @Headers("Cache-Time:180")
    @GET("getVideoNew")
    suspend fun getVideoHome(): BaseModel<VideoHomeModel>

    @Headers("Cache-Time:360", "Cache-Control:net-first")
    @GET("lite/v1/updateInfo")
    suspend fun getUpdateInfo(@Query("type") type:String): BaseModel<UpdateInfoModel>

    @GET("v2/forgetPwd.userPwd")
    suspend fun forgetPassword(@Query("userId") userId: String): BaseModel<EmailModel>

    @FormUrlEncoded
    @POST("v2/verifyResetCode.userPwd")
    suspend fun verifyResetCode(@Field("userId") userId: String, @Field("verifyCode") verifyCode: String): StatusModel

    /**
     * verifyCode is sent again here, so the caller must keep the code passed to verifyResetCode
     * until this call.
     */
    @FormUrlEncoded
    @POST("newPwd.userPwd")
    suspend fun setNewPassword(@Field("userId") userId: String, @Field("pwd") pwd: String,
                          @Field("verifyCode") verifyCode: String
    ): StatusModel

    /**
     * A null bookId removes that query parameter from the URL instead of sending an empty value.
     */
    @GET("searchContents")
    suspend fun searchContents(@Query("keyword") keyword: String, @Query("bookId") bookId: String?): BaseModel<List<SearchModel>>

    /**
     * Paged download: the three Int arguments go out as decimal query values, and the reply is
     * read straight into BookSyncModel with no BaseModel wrapper.
     */
    @GET("download.userBookV2")
    suspend fun downloadUserBook(@Query("userId") userId: String,
                                 @Query("lastVersion") version: Int,
                                 @Query("versionToken") versionToken: Int,
                                 @Query("page") page: Int
    ): BookSyncModel


    /**
     * Mixes encodings: the map entries become form fields in the body, while userId goes in the
     * query string.
     */
    @FormUrlEncoded
    @POST("upload.userBookV2")
    suspend fun uploadUserBook(@FieldMap data: HashMap<String, String>,
                               @Query("userId") userId: String
    ): BaseModel<BookUploadModel>

    @GET
    suspend fun sendFcmId(@Url url: String, @Header("Authorization") auth: String): FcmModel

    @POST("lite/v1/syncFcmToken")
    suspend fun uploadFcmToken(
        @Query("userId") userId: String?, @Query("deviceId") deviceId: String?,
        @Query("token") token: String?, @Query("deviceType") deviceType: String?
    ): StatusModel

    /**
     * The four version integers are sent as query values, and the language goes under the short
     * name lt, as in the audio endpoints that follow.
     */
    @GET("lite/v1/voiceHome")
    suspend fun getVoiceHome(@Query("hymnsVersion") hymnsVersion: Int,
                             @Query("hymnListVersion") hymnListVersion: Int,
                             @Query("readingVersion") readingVersion: Int,
                             @Query("dailyGodWordVersion") dailyGodWordVersion: Int,@Query("lt") lan: String): BaseModel<AudioModel>

    @GET("dailyGodWordList")
    suspend fun getDailyGodWordList(@Query("version") version: String,@Query("dailyGodWordId") dailyGodWordId: String,@Query("lt") lan: String): BaseModel<AudioAlbumModel>

    @GET("getReadingList")
    suspend fun getReadingList(@Query("version") version: String,@Query("readingId") readingId: String,@Query("lt") lan: String): BaseModel<AudioAlbumModel>

    @GET("lite/v1/songTheme")
    suspend fun getSongTheme(@Query("version") version: Int,@Query("lt") lan: String): BaseModel<AudioThemeModel>

    @GET("dailyGodWordSearch")
    suspend fun dailyGodWordSearch(@Query("keyword") keyword: String,@Query("lt") lan: String): BaseModel<AudioAlbumModel>

    @GET("readingSearch")
    suspend fun readingSearch(@Query("keyword") keyword: String,@Query("lt") lan: String): BaseModel<AudioAlbumModel>

    @GET("lrcSearch")
    suspend fun lrcSearch(@Query("keyword") keyword: String,@Query("lt") lan: String): BaseModel<List<AudioLrcContent>>

    /**
     * The whole user is sent as one string in a single form field named user.
     */
    @FormUrlEncoded
    @POST("anonymous.registered")
    suspend fun registerAnonymousUser(@Field("user") user:String):BaseModel<User>

    @FormUrlEncoded
    @POST("v2/facebook.registered")
    suspend fun registerFacebookUser(@Field("user") user: String, @Field("sequence") sequence:String): BaseModel<User>

    @FormUrlEncoded
    @POST("v1/google.liteRegistered")
    suspend fun registerGoogleUser(@Field("user") user: String, @Field("sequence") sequence:String): BaseModel<User>

    @FormUrlEncoded
    @POST("v2/email.registered")
    suspend fun registerEmailUser(@Field("user") user: String, @Field("sequence") sequence:String): BaseModel<User>

    @FormUrlEncoded
    @POST("sendResetCode.userPwd")
    suspend fun sendResetCode(@Field("userId") email: String): StatusModel

    @FormUrlEncoded
    @POST("resetPwd.userPwd")
    suspend fun resetPassword( @Field("userId") userId: String, @Field("oldPwd") oldPwd: String, @Field("newPwd") newPwd: String
    ): StatusModel

    /**
     * Returns Response, like updateAvatar, so the caller can check the HTTP status of a profile
     * update without catching an exception.
     */
    @FormUrlEncoded
    @POST("v2/all.userUpdate")
    suspend fun updateUser(@Field("user") user: String): Response<BaseModel<User>>

    @POST("v2/avatar.userUpdate")
    suspend fun updateAvatar(
        @Body body: RequestBody
    ): Response<BaseModel<User>>

    @FormUrlEncoded
    @POST("v3/userFbLogin")
    suspend fun loginWithFacebook(
        @Field("userId") userId: String,
        @Field("userSignature") userSignature: String,
        @Field("sequence") sequence: String
    ): BaseModel<User>

    @FormUrlEncoded
    @POST("anonymousLogin")
    suspend fun anonymousLogin(
        @Field("sequence") sequence: String
    ): BaseModel<User>

    /**
     * When userSignature is null, Retrofit leaves that form field out and sends only userId and
     * sequence.
     */
    @FormUrlEncoded
    @POST("lite/v1/userGoLogin")
    suspend fun loginGoUser(
        @Field("userId") userId: String,
        @Field("userSignature") userSignature: String?,
        @Field("sequence") sequence: String
    ): BaseModel<User>

    @FormUrlEncoded
    @POST("v2/userLogin")
    suspend fun userLogin(
        @Field("userId") userId: String,
        @Field("pwd") pwd: String?,
        @Field("sequence") sequence: String
    ): BaseModel<User>

    companion object {

        // Shared client used by the API: timeouts plus the app's interceptors
        private val okHttpClient = lazy {
            // Built on the first read of value, which happens while `api` is initialised below.
            // CacheControlInterceptor is added first, so it sees each request first and each
            // response last.
            createClientBuilder().apply {
                addInterceptor(CacheControlInterceptor())
                addInterceptor(TokenInterceptor())
            }.build()
        }

        fun getOkHttpClient(): OkHttpClient {
            // Each call builds a new client with the same timeouts but without either interceptor.
            // Requests through it skip the custom-header handling and do not share the shared
            // client's connection pool.
            return createClientBuilder().build()
        }

        private fun createClientBuilder(): OkHttpClient.Builder {
            return OkHttpClient.Builder().apply {
                // DEFAULT_TIMEOUT is 15, so connecting, writing and reading each time out after 15
                // seconds.
                connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            }
        }

        private val gson = lazy {
            GsonBuilder().apply {
                // Each adapter applies only where its exact class is the declared type. A field
                // typed BaseCategoryModel goes through BaseCategoryModelDeserializer, which picks
                // the subclass; a field already declared as a subclass does not.
                registerTypeAdapter(BaseCategoryModel::class.java, BaseCategoryModelDeserializer())
                registerTypeAdapter(Track::class.java, TrackDeserializer())
                registerTypeAdapter(FirstItem::class.java, FirstItemDeserializer())
                registerTypeAdapter(SecondItem::class.java, SecondItemDeserializer())
                registerTypeAdapter(ThirdItem::class.java, ThirdItemDeserializer())
            }.create()
        }

        // Initialised eagerly when the companion loads, so it must stay below okHttpClient and
        // gson, whose backing fields would still be null if read earlier. It also fixes the base
        // URL at that moment, so later changes to the baseUrl or serverType preferences only apply
        // in a new process.
        val api: AppClient = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson.value))
                .baseUrl(getBaseUrl() + "/androidservice/")
                .client(okHttpClient.value)
                .build()
                .create(AppClient::class.java)

        private const val DEFAULT_TIMEOUT = 15L

        // Used unchanged in release builds when no override is set; other builds may swap its cn
        // and kr parts in getBaseUrl.
        private const val BASE_URL = "https://api-cn.service.example"

        /**
         * The "api.baseUrl" system property, else the default preference "baseUrl", when set,
         * replaces the server below (tests and the start command point it at a local server).
         */
        fun getBaseUrl(): String {
            // The system property beats the preference. An empty property is not null, so it hides
            // the preference and is then treated as unset by isNullOrEmpty, which leaves the
            // built-in host.
            val setting = System.getProperty("api.baseUrl")
                ?: PreferenceManager.getDefaultSharedPreferences(Utils.getApp()).getString("baseUrl", null)
            // Trailing slashes are trimmed because the caller appends "/androidservice/" with its
            // own leading slash, so a setting ending in "/" would otherwise produce a double
            // slash.
            if (!setting.isNullOrEmpty()) return setting.trimEnd('/')
            var url = BASE_URL
            return if (BuildConfig.BUILD_TYPE == "release"){
                url
            } else{
                // serverType defaults to kr when the key is absent, which is what the !! relies
                // on.
                var type = PreferenceManager.getDefaultSharedPreferences(Utils.getApp())
                    .getString("serverType", "kr")!!
                // Plain substring test on the whole URL. BASE_URL contains cn, so type cn keeps
                // it, and type kr fails the test and rewrites cn to kr below. Any other type
                // reaches the kr-to-cn replace, which finds nothing and leaves the URL unchanged.
                if (BASE_URL.contains(type)) {
                    url
                } else {
                    if (type == "kr") {
                        // replace changes every occurrence of the text, not just the host label.
                        url = url.replace("cn", "kr")
                    } else {
                        url = url.replace("kr", "cn")
                    }
                    url
                }
            }
        }

        private val cacheDiskUtils = lazy {
            getCacheDiskUtils(Utils.getApp())
        }

        private fun getCacheDiskUtils(app: Application): CacheDiskUtils {
            // Cache directory is filesDir/retrofit, capped at 30L * 1024 * 1024 = 31,457,280
            // bytes, with the entry count effectively unlimited at Int.MAX_VALUE.
            return CacheDiskUtils.getInstance(File(app.filesDir.absolutePath + "/retrofit"), 30L * 1024 * 1024, Int.MAX_VALUE)
        }

        // Returns the same lazily created instance on every call; the first call needs
        // Utils.getApp() to be ready.
        fun getCacheDiskUtils() = cacheDiskUtils.value
    }
}
