package app.inflater

import app.inflater.chain.ViewPumpDriver
import dev.b3nedikt.viewpump.ViewPump

object Interceptors {
    @JvmField
    var interceptors: List<Interceptor>? = null

    @JvmStatic
    fun setInterceptors(vararg interceptors: Interceptor) {
        // Replaces any earlier list with a copy of the vararg array; stays null until first set.
        this.interceptors = interceptors.toList()
        // BaseActivity's ViewPumpAppCompatDelegate hands each view it inflates to ViewPump, which
        // runs this list through the driver.
        ViewPump.init(ViewPumpDriver)
    }
}
