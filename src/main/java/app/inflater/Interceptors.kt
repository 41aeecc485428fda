package app.inflater

object Interceptors {
    @JvmField
    var interceptors: List<Interceptor>? = null

    @JvmStatic
    fun setInterceptors(vararg interceptors: Interceptor) {
        // Replaces any earlier list with a copy of the vararg array; stays null until first set.
        this.interceptors = interceptors.toList()
    }
}
