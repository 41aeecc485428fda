package app.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.FallbackViewCreator
import io.github.inflationx.viewpump.Interceptor as PumpInterceptor
import io.github.inflationx.viewpump.InflateRequest as PumpRequest
import io.github.inflationx.viewpump.InflateResult as PumpResult

/**
 * Runs an io.github.inflationx ViewPump interceptor, such as Calligraphy's CalligraphyInterceptor,
 * as one step of this chain: its proceed goes on down the rest of the chain.
 */
class ViewPumpInterceptor(private val interceptor: PumpInterceptor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val request = chain.request
        val result = interceptor.intercept(object : PumpInterceptor.Chain {
            override fun request() = PumpRequest(request.name, request.context, request.attrs, request.parent,
                    object : FallbackViewCreator {
                        override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?) =
                                request.fallbackViewCreator()
                    })

            override fun proceed(request: PumpRequest): PumpResult {
                val result = chain.proceed(chain.request.copy(name = request.name, context = request.context,
                        attrs = request.attrs, parent = request.parent))
                // ViewPump 2 wants a created view's result named after the view's class.
                return PumpResult(result.view, result.view?.javaClass?.name ?: result.name, result.context, result.attrs)
            }
        })
        return InflateResult(result.view, request.name, result.context, result.attrs)
    }
}
