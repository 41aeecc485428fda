/*
 * Signs OkHttp requests for the app's API and refreshes the lite token when needed. Each call
 * takes one path: excluded URLs pass through untouched; all others get a language parameter, then
 * either timestamp signing or a token header from TokenManager, which is refreshed first when
 * missing or stale. A failed send becomes a local 404 response. A lite reply that names a key or
 * token problem triggers exactly one resend with a newly fetched token.
 */
package app.network

import app.data.TokenManager
import app.common.LocaleUtil
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.ElvaNor.arch.api.model.VerifyParaModel
import org.json.JSONObject
import app.view2.i_2

/**
 * Adds the `lt` query parameter to every request except the verifyPara endpoint and .css files.
 * Regular requests also get `verifyPara` (timestamp) and `key` (MD5 of timestamp + constant key).
 * Lite requests get a `token` header instead and are sent once more with a refreshed token when the
 * server answers with an invalid key, an expired token or a parameter error.
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return with(chain) {
            var request = request()
            val url = request.url().toString()

            // Excluded URLs skip every change below, including the lt parameter.
            if (isNotNeedAddVerifyPara(url)) {
                return proceed(request)
            }

            val isLiteRequest = url.contains("/lite/") || url.contains("google.liteRegistered")

            val newUrl = request.url().newBuilder()
            // An existing non-empty lt is kept; only a missing or empty one makes the current
            // language get appended.
            val lt = request.url().queryParameter("lt")
            if (lt.isNullOrEmpty()) {
                newUrl.addQueryParameter("lt", LocaleUtil.getLanguage())
            }

            if (!isLiteRequest) {
                val currentTime = System.currentTimeMillis().toString()
                // The key is v.a0.b.m applied to the timestamp joined with the constant, then
                // lowercased; the same timestamp string goes into verifyPara.
                val md5 = v.a0.b.m(currentTime + "YOUR_CONST_KEY").lowercase()
                newUrl.addQueryParameter("verifyPara", currentTime)
                newUrl.addQueryParameter("key", md5)
            }

            // request now carries the rewritten URL, and the retry below starts from it, so the
            // resend keeps lt and only its token header is set anew.
            request = request.newBuilder().url(newUrl.build()).build()
            val newRequest = request.newBuilder()

            if (isLiteRequest) {
                // TokenManager is created lazily before each access, since instance may still be
                // null at any of these points.
                if (TokenManager.instance == null) {
                    TokenManager.instance = TokenManager()
                }
                val verifyPara = TokenManager.instance!!.prefs.getString("header", "")
                val isTokenEmpty = verifyPara.isNullOrEmpty()
                var timeOut = false
                if (!isTokenEmpty) {
                    val verifyParaModel = i_2.a(verifyPara, VerifyParaModel::class.java)
                    // The token is stale when elapsed time exceeds expiration or the clock reads
                    // earlier than lastTime: with lastTime 1000 and expiration 500, now 1600 (600
                    // > 500) and now 900 are both stale, while now 1200 is not.
                    timeOut =
                        System.currentTimeMillis() - verifyParaModel.lastTime > verifyParaModel.expiration || System.currentTimeMillis() < verifyParaModel.lastTime
                }

                if (isTokenEmpty || timeOut) {
                    if (TokenManager.instance == null) {
                        TokenManager.instance = TokenManager()
                    }
                    // The refresh runs inline before the header is read below, so the header
                    // carries the refreshed token.
                    TokenManager.instance!!.refreshToken()
                }
                if (TokenManager.instance == null) {
                    TokenManager.instance = TokenManager()
                }
                newRequest.addHeader("token", TokenManager.instance!!.token)
            }

            // Any exception from sending yields a synthetic 404 with an empty body, built on the
            // unmodified chain.request(), so callers get a response instead of the exception.
            var response = try {
                val request1 = newRequest.build()
                proceed(request1)
            } catch (e: Exception) {
                e.printStackTrace()
                return Response.Builder()
                    .request(chain.request())
                    .protocol(Protocol.get("http/1.1"))
                    .message("")
                    .body(ResponseBody.create(null, ""))
                    .code(404)
                    .build()
            }
            // Only lite replies with HTTP 200 are inspected; any other code is returned as is.
            if (isLiteRequest && response.code() == 200) {
                val resp = d0.m.t.a.p.m.b1.a.Y(response)
                val json = JSONObject(resp)
                if (json.has("result")) {
                    // Only these three exact result strings count as token failures; any other
                    // result, or no result field, returns the first response.
                    val result = json.getString("result").run {
                        when {
                            "Invalid API key!" == this -> true
                            "Token is expiration!" == this -> true
                            "Parameter error!" == this -> true
                            else -> false
                        }
                    }
                    if (result) {
                        if (TokenManager.instance == null) {
                            TokenManager.instance = TokenManager()
                        }
                        TokenManager.instance!!.refreshToken()
                        val newRequest1 = request.newBuilder()
                        if (TokenManager.instance == null) {
                            TokenManager.instance = TokenManager()
                        }
                        newRequest1.header("token", TokenManager.instance!!.token)
                        // OkHttp needs the earlier response closed before proceed is called again
                        // on the same chain.
                        response.body()!!.close()
                        // There is only one resend: its response is returned without the result
                        // check.
                        response = proceed(newRequest1.build())
                        return response
                    }
                }
            }
            response
        }
    }

    /**
     * Matching uses the full URL text, so a stylesheet with a query, such as style.css?v=2, does
     * not end with .css and still gets parameters.
     */
    private fun isNotNeedAddVerifyPara(url: String): Boolean {
        // Requests to the verifyPara endpoint and .css files pass through unchanged.
        return url.contains("/v1/verifyPara") || url.endsWith(".css")
    }
}
