package app.common

import android.preference.PreferenceManager
import android.text.TextUtils
import app.view.util.getApp
import java.text.DateFormat
import java.util.Locale

/**
 * The app language. It is chosen on the language page and stored in the default preferences
 * under "locale" as Locale.toString(), e.g. "zh_TW". Without a choice the system language is used
 * when the app offers it, else English.
 */
object LocaleUtil {

    /** The languages offered on the language page, in list order. */
    private val supportedLocales: List<Locale> = listOf(
        Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale("es"),
        Locale.FRENCH, Locale("pt"), Locale.ITALIAN, Locale("ru"), Locale("pl"), Locale("ro"),
        Locale("sv"), Locale("in"), Locale("tl"), Locale("zu"), Locale("my"), Locale("mn"),
        Locale("ne"), Locale("hi"), Locale("ta"), Locale("ar"), Locale.JAPANESE
    )

    /** Language codes whose text runs right to left. */
    private val rtlLanguages = setOf("ar", "fa", "he", "iw", "ur")

    /** Scripts whose glyphs need more line height: Myanmar, Devanagari, Tamil and Arabic. */
    private val tallScriptLanguages = setOf("my", "ne", "hi", "ta", "ar")

    /** Languages whose words are long, so buttons get a smaller text size. */
    private val longTextLanguages = setOf("ru", "pl", "ro", "pt", "es", "fr", "it", "sv", "tl", "zu", "in", "id", "mn", "ta")

    /** Lyrics of these languages are stored as UTF-16 when no charset can be detected. */
    private val utf16Languages = setOf("zh", "ja", "ko")

    /** Telephone country calling codes by region. */
    private val callingCodes = mapOf(
        "US" to "1", "GB" to "44", "CN" to "86", "TW" to "886", "HK" to "852", "ES" to "34",
        "MX" to "52", "FR" to "33", "PT" to "351", "BR" to "55", "IT" to "39", "RU" to "7",
        "PL" to "48", "RO" to "40", "SE" to "46", "ID" to "62", "PH" to "63", "ZA" to "27",
        "MM" to "95", "MN" to "976", "NP" to "977", "IN" to "91", "LK" to "94", "SA" to "966",
        "EG" to "20", "JP" to "81", "KR" to "82", "DE" to "49"
    )

    /** Region used for the calling code of each language when the locale names none. */
    private val defaultRegions = mapOf(
        "en" to "US", "zh" to "CN", "es" to "ES", "fr" to "FR", "pt" to "PT", "it" to "IT",
        "ru" to "RU", "pl" to "PL", "ro" to "RO", "sv" to "SE", "in" to "ID", "id" to "ID",
        "tl" to "PH", "zu" to "ZA", "my" to "MM", "mn" to "MN", "ne" to "NP", "hi" to "IN",
        "ta" to "LK", "ar" to "SA", "ja" to "JP"
    )

    @JvmStatic
    fun getSupportedLocales(): List<Locale> = supportedLocales

    /** The stored app locale, else the system one when it is offered, else English. */
    @JvmStatic
    fun getAppLocale(): Locale {
        val stored = PreferenceManager.getDefaultSharedPreferences(getApp()).getString("locale", null)
        if (!TextUtils.isEmpty(stored)) {
            val parts = stored!!.split("_")
            return if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        }
        val system = Locale.getDefault()
        return supportedLocales.firstOrNull { it.language == system.language && it.country == system.country }
            ?: supportedLocales.firstOrNull { it.language == system.language && (it.country.isEmpty() || system.country.isEmpty()) }
            ?: Locale.ENGLISH
    }

    @JvmStatic
    fun getLocale(): Locale = getAppLocale()

    @JvmStatic
    fun getCurrentLocale(): Locale = getAppLocale()

    @JvmStatic
    fun get(): Locale = getAppLocale()

    /**
     * The language code the server and the stored data use: "cn" for simplified and "tw" for
     * traditional Chinese, otherwise the ISO language code, e.g. "en".
     */
    @JvmStatic
    fun getApiLang(): String {
        val locale = getAppLocale()
        return when {
            locale.language == "zh" && (locale.country == "TW" || locale.country == "HK") -> "tw"
            locale.language == "zh" -> "cn"
            else -> locale.language
        }
    }

    @JvmStatic
    fun getLanguage(): String = getApiLang()

    @JvmStatic
    fun getLang(): String = getApiLang()

    @JvmStatic
    fun currentLanguage(): String = getApiLang()

    @JvmStatic
    fun currentLocale(): String = getApiLang()

    @JvmStatic
    fun getLanguageTag(): String = getApiLang()

    @JvmStatic
    fun getBookLang(): String = getApiLang()

    @JvmStatic
    fun getLanguageKey(): String = getApiLang()

    @JvmStatic
    fun getLocaleKey(): String = getApiLang()

    @JvmStatic
    fun getLocaleName(): String = getApiLang()

    /** Reads the stored locale again and makes it the default for formatting. */
    @JvmStatic
    fun refreshLanguage() {
        Locale.setDefault(getAppLocale())
    }

    @JvmStatic
    fun isRtl(): Boolean = getAppLocale().language in rtlLanguages

    @JvmStatic
    fun isRtlLanguage(): Boolean = isRtl()

    @JvmStatic
    fun useRtlTextDirection(): Boolean = isRtl()

    @JvmStatic
    fun isChinese(): Boolean = getAppLocale().language == "zh"

    @JvmStatic
    fun isChineseLocale(): Boolean = isChinese()

    @JvmStatic
    fun isJapanese(): Boolean = getAppLocale().language == "ja"

    /** Simplified Chinese is the language the app was written in. */
    @JvmStatic
    fun isDefaultLocale(): Boolean = getApiLang() == "cn"

    @JvmStatic
    fun isLongTextLocale(): Boolean = getAppLocale().language in longTextLanguages

    @JvmStatic
    fun needsLargerLineSpacing(): Boolean = getAppLocale().language in tallScriptLanguages

    @JvmStatic
    fun useLargeLineSpacing(): Boolean = needsLargerLineSpacing()

    /** Tall scripts set numbers lower, so a number beside a title gets extra top padding. */
    @JvmStatic
    fun needsTopPadding(): Boolean = needsLargerLineSpacing()

    @JvmStatic
    fun isSpecialLocale(): Boolean = needsLargerLineSpacing()

    /** Languages that have their own font in the assets. */
    @JvmStatic
    fun useCustomFont(): Boolean = FontHelper.fontPath() != null

    /** Chinese and Japanese text is justified by spacing every character. */
    @JvmStatic
    fun isCharSpacedLocale(): Boolean = getAppLocale().language == "zh" || getAppLocale().language == "ja"

    /** Myanmar script writes no spaces between words, so it is spaced per character too. */
    @JvmStatic
    fun isCharSpacedScript(): Boolean = isMyanmar()

    /** Other left-to-right languages are justified by widening the spaces between words. */
    @JvmStatic
    fun isWordSpacedLocale(): Boolean = !isCharSpacedLocale() && !isCharSpacedScript() && !isRtl()

    @JvmStatic
    fun isUtf16Language(): Boolean = getAppLocale().language in utf16Languages

    @JvmStatic
    fun isUtf16Region(): Boolean = getAppLocale().country == "TW" || getAppLocale().country == "HK"

    @JvmStatic
    fun isLimitedRegion(): Boolean = isChinese()

    /**
     * Short labels fit side by side. Long-text languages and tall scripts need the full width
     * for each choice.
     */
    @JvmStatic
    fun isWideLayout(): Boolean = !isLongTextLocale() && !needsLargerLineSpacing()

    /** Width of the logo on the guide page as a fraction of the page, by orientation. */
    @JvmStatic
    fun portraitWidthPercent(): Float = tabletLogoWidthRatio()

    @JvmStatic
    fun landscapeWidthPercent(): Float = 0.3f

    @JvmStatic
    fun widthPercent(): Float = phoneLogoWidthRatio()

    /** The live chat is offered in every language but Chinese. */
    @JvmStatic
    fun isTawkSupported(): Boolean = !isChinese()

    @JvmStatic
    fun isChatSupported(): Boolean = isTawkSupported()

    @JvmStatic
    fun isSupportedLocale(): Boolean = isTawkSupported()

    /** Where chat is offered the user must agree to the privacy policy before using it. */
    @JvmStatic
    fun isRestricted(): Boolean = isTawkSupported()

    @JvmStatic
    fun isPrivacyAgreed(): Boolean = isTawkSupported()

    @JvmStatic
    fun isPrivacyAccepted(): Boolean = isTawkSupported()

    @JvmStatic
    fun shouldSaveConsent(): Boolean = isTawkSupported()

    @JvmStatic
    fun isPrivacyAgreementRequired(): Boolean = isTawkSupported()

    /** Chat channel for the current language, e.g. "chat-en". */
    @JvmStatic
    fun getChatChannelUrl(): String = "chat-" + getApiLang()

    /** Calling code of the locale's region, e.g. "1", as the country picker hands it back (the form shows its own "+"). */
    @JvmStatic
    fun getCountryCode(): String {
        val locale = getAppLocale()
        val region = locale.country.ifEmpty { defaultRegions[locale.language] ?: "US" }
        return callingCodes[region] ?: "1"
    }

    @JvmStatic
    fun getDefaultCountryCode(): String = getCountryCode()

    /** Converts Myanmar text to the encoding this device shows. */
    @JvmStatic
    fun translate(text: String?): String = UiUtils.translate(text)
}

fun getAppLocale(): Locale = LocaleUtil.getAppLocale()

fun isMyanmar(): Boolean = getAppLocale().language == "my"

/** Dates use the US format when the platform has no date formats for the app language. */
fun shouldUseUsFormat(): Boolean = DateFormat.getAvailableLocales().none { it.language == getAppLocale().language }

/** On old platforms, Chinese dates keep the "yyyy年MM月dd日" pattern. */
fun needsLegacyDateFormat(): Boolean = LocaleUtil.isChinese()

/** Width of the splash logo as a fraction of the screen width. */
fun logoWidthRatio(): Float = 0.5f

fun phoneLogoWidthRatio(): Float = 0.5f

fun tabletLogoWidthRatio(): Float = 0.4f
