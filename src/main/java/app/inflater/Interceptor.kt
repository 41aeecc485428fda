/*
 * One step in view creation; it may answer itself or call chain.proceed.
 */
package app.inflater

interface Interceptor {
    fun intercept(chain: Chain): InflateResult

    interface Chain {
        val request: InflateRequest

        fun proceed(request: InflateRequest): InflateResult
    }
}
