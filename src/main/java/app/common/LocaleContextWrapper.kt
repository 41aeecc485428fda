/*
 * Applies the app locale to the JVM default and to the resources of a given context, then returns
 * that same context.
 */
package app.common

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * Holds no state; all of its work is in the companion function.
 */
class LocaleContextWrapper protected constructor() : ContextWrapper(null) {
    companion object {
        /**
         * Applies the app locale as default and to the resources of [base].
         */
        @JvmStatic
        fun applyLocale(base: Context): Context {
            val locale = getAppLocale()
            Locale.setDefault(locale)

            val resources = base.resources
            val configuration = resources.configuration
            // A copy of the configuration gets the locale and then replaces the resources'
            // configuration, so base itself is changed rather than wrapped.
            val localeConfiguration = Configuration(configuration)
            // Both branches do the same thing: API 17 and later use setLocale, and older versions
            // set the locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                localeConfiguration.setLocale(locale)
                resources.updateConfiguration(localeConfiguration, resources.displayMetrics)
            } else {
                localeConfiguration.locale = locale
                resources.updateConfiguration(localeConfiguration, resources.displayMetrics)
            }
            return base
        }
    }
}
