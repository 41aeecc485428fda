package app.inflater.chain

import app.inflater.InflateRequest
import app.inflater.Interceptors
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

/**
 * The one ViewPump interceptor: runs every view that an activity's ViewPumpAppCompatDelegate
 * inflates through Interceptors.interceptors in list order. The delegate's own creation (AppCompat
 * widgets, then the class named by the tag) is the fallback at the end of the app's chain.
 */
object ViewPumpDriver : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val request = chain.request()
        val interceptors = Interceptors.interceptors ?: return chain.proceed(request)
        val appRequest = InflateRequest(request.name, request.context, request.attrs, request.parent) {
            chain.proceed(request).view
        }
        val result = RealChain(interceptors, 0, appRequest).proceed(appRequest)
        return InflateResult(result.view, result.name, result.context, result.attrs)
    }
}
