/*
 * Robolectric tests check LocaleUtil against the "locale" entry of the app's default shared
 * preferences. A stored value fixes the API language code, calling code and text rules, and with
 * no stored value the system default locale decides. Each test writes or removes that entry before
 * calling LocaleUtil.
 */
package app.common

import android.preference.PreferenceManager
import org.ElvaNor.arch.app.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** The language rules: the stored choice, the system fallback, and what each language decides. */
@RunWith(RobolectricTestRunner::class)
class LocaleUtilTest {
    /**
     * JUnit makes a new instance for each test, so this holds the default locale as it was before
     * that test changed it.
     */
    private val system = Locale.getDefault()

    @After
    fun restore() = Locale.setDefault(system)

    private fun store(locale: String) = PreferenceManager.getDefaultSharedPreferences(app.view.util.getApp())
        .edit().putString("locale", locale).commit()

    @Test
    fun storedChoiceGivesTheServerCodeAndTheLanguageRules() {
        // Locale.TRADITIONAL_CHINESE.toString() gives "zh_TW", the form stored here.
        store(Locale.TRADITIONAL_CHINESE.toString())
        assertEquals("tw", LocaleUtil.getApiLang())
        assertTrue(LocaleUtil.isCharSpacedLocale())
        assertEquals("886", LocaleUtil.getCountryCode())
        store(Locale.SIMPLIFIED_CHINESE.toString())
        assertEquals("cn", LocaleUtil.getApiLang())
        assertTrue(LocaleUtil.isDefaultLocale())
        // A bare language code with no country is enough to select the Arabic rules and the 966
        // calling code.
        store("ar")
        assertEquals("ar", LocaleUtil.getApiLang())
        assertTrue(LocaleUtil.isRtl())
        assertTrue(LocaleUtil.needsLargerLineSpacing())
        assertFalse(LocaleUtil.isWordSpacedLocale())
        assertEquals("966", LocaleUtil.getCountryCode())
        // the app's start puts the language's own font in the inflater chain
        assertNotNull((app.view.util.getApp() as BaseApp).createFontInterceptor())
    }

    @Test
    fun withoutChoiceTheOfferedSystemLanguageElseEnglish() {
        PreferenceManager.getDefaultSharedPreferences(app.view.util.getApp()).edit().remove("locale").commit()
        // CANADA_FRENCH is fr_CA, and the expected API code is just "fr", without the country.
        Locale.setDefault(Locale.CANADA_FRENCH)
        assertEquals("fr", LocaleUtil.getApiLang())
        Locale.setDefault(Locale.TRADITIONAL_CHINESE)
        assertEquals("tw", LocaleUtil.getApiLang())
        // German gets no language of its own here, so the app locale falls back to English.
        Locale.setDefault(Locale.GERMANY)
        assertEquals(Locale.ENGLISH, LocaleUtil.getAppLocale())
    }
}
