/*
 * Runs interceptors in list order: each proceed builds the next-position chain, carrying the
 * request it was given, and hands that chain to the current interceptor.
 */
package app.inflater.chain

import app.inflater.InflateRequest
import app.inflater.InflateResult
import app.inflater.Interceptor

class RealChain(private val interceptors: List<Interceptor>,
                private val index: Int,
                override val request: InflateRequest
) : Interceptor.Chain {

    override fun proceed(request: InflateRequest): InflateResult {
        // Past the last interceptor, the request's fallback builds the view, which may be null.
        return if (index == interceptors.size) {
            return InflateResult(request.fallbackViewCreator(), request.name, request.context, request.attrs)
        } else {
            val chain = RealChain(interceptors, index + 1, request)
            interceptors[index].intercept(chain)
        }
    }
}
