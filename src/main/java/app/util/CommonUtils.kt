/*
 * Stateless string, number and Android helpers with no fields shared between calls. Most build
 * text, either in a fresh StringBuilder or by plain concatenation, and some append to a builder
 * the caller passes in, changing it in place and returning its whole contents. The rest scale
 * numbers, build a reflective mutable property reference, write one SharedPreferences flag,
 * compare or collect locales, and fill an analytics Bundle before returning the FirebaseAnalytics
 * instance.
 */
package app.util

import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.util.getApp
import com.google.firebase.analytics.FirebaseAnalytics
import java.lang.reflect.Type
import java.util.Arrays
import java.util.Locale
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1
import org.ElvaNor.arch.api.model.TrackUpdate
import org.xmlpull.v1.XmlPullParser

object CommonUtils {
    fun appendIntBetween(prefix: String, num: Int, suffix: String): StringBuilder = StringBuilder().append(prefix).append(num).append(suffix)
    fun concatTwo(a: String, b: String): StringBuilder = StringBuilder().append(a).append(b)
    fun concatThree(a: String, b: String, c: String): StringBuilder = StringBuilder().append(a).append(b).append(c)
    fun concatFive(a: String, b: String, c: String, d: String, e: String): StringBuilder = StringBuilder().append(a).append(b).append(c).append(d).append(e)
    /**
     * Throws IllegalArgumentException carrying msg when value is null; otherwise returns a new
     * ArrayList copied from value, so later changes to either list do not affect the other.
     */
    fun requireNonNullList(value: List<*>?, msg: String): ArrayList<Any?> { requireNotNull(value) { msg }; return ArrayList<Any?>(value) }
    /**
     * Wraps a MutablePropertyReference1Impl for the property name of klass, described by signature
     * and flags, and passes it through Reflection.mutableProperty1 to get a KMutableProperty1.
     */
    fun mutablePropertyReference(klass: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> = Reflection.mutableProperty1(MutablePropertyReference1Impl(klass, name, signature, flags))
    /**
     * Each value comes before its key, except v1, which comes first of all. Keys are written in
     * order 1 to 4, so a repeated key keeps the later value.
     */
    fun putFourInts(v1: Int, map: HashMap<String, Int>, k1: String, v2: Int, k2: String, v3: Int, k3: String, v4: Int, k4: String) { map[k1] = v1; map[k2] = v2; map[k3] = v3; map[k4] = v4 }
    /**
     * apply() changes the in-memory preferences at once and writes to disk asynchronously,
     * reporting no success or failure.
     */
    fun putBooleanPref(prefs: SharedPreferences, key: String, value: Boolean) { prefs.edit().putBoolean(key, value).apply() }
    fun addLocale(language: String, list: MutableList<Locale>) { list.add(Locale(language)) }
    fun appendThreeWithChar(sb: StringBuilder, first: String, sep: Char, second: String) { sb.append(first).append(sep).append(second) }
    fun appendFourStrings(sb: StringBuilder, a: String, b: String, c: String, d: String) { sb.append(a).append(b).append(c).append(d) }
    fun appendTrackId(update: TrackUpdate, sb: StringBuilder, rest: String) { sb.append(update.id).append(rest) }
    /**
     * Fills the caller's bundle with the current locale name under locKey and itemValue under
     * itemKey. It logs nothing; it only returns the analytics instance for the app.
     */
    fun getAnalyticsWithBundle(bundle: Bundle, locKey: String, itemKey: String, itemValue: String): FirebaseAnalytics { bundle.putString(locKey, LocaleUtil.getLocaleName()); bundle.putString(itemKey, itemValue); return FirebaseAnalytics.getInstance(getApp()) }
    /**
     * Locale equality compares every field, so "en" matches Locale("en") but not Locale("en",
     * "US").
     */
    fun localeEquals(a: String, b: Locale): Boolean = b == Locale(a)
    /**
     * capacity only sizes the builder at the start; longer text still grows it.
     */
    fun buildStringWithCapacity(capacity: Int, first: String, second: Int): String = StringBuilder(capacity).append(first).append(second).toString()
    /**
     * Any text already in first stays in the returned string, ahead of the simple name.
     */
    fun appendSimpleName(klass: Class<*>, first: StringBuilder, second: String): String { first.append(klass.getSimpleName()); first.append(second); return first.toString() }
    fun appendSimpleNameTwice(klass: Class<*>, first: StringBuilder, second: String, third: String): String { first.append(klass.getSimpleName()); first.append(second); first.append(klass.getSimpleName()); first.append(third); return first.toString() }
    /**
     * Moves value from a range starting at oldMin to one starting at newMin; e.g. (5 - 2) * 3 + 10
     * = 19.
     */
    fun scaleOffset(value: Float, oldMin: Float, scale: Float, newMin: Float): Float = (value - oldMin) * scale + newMin
    /**
     * Multiplies before the integer division, so precision is kept but the product is Int and
     * wraps past Int range; e.g. 7 * 3 / 2 + 1 = 11.
     */
    fun scaleInt(value: Int, numerator: Int, denominator: Int, offset: Int): Int = (value * numerator / denominator) + offset
    fun concatStringInt(prefix: String, num: Int): String = prefix + num
    fun concatStringIntString(prefix: String, num: Int, suffix: String): String = prefix + num + suffix
    fun concatStringIntStringInt(prefix: String, first: Int, middle: String, second: Int): String = prefix + first + middle + second
    fun concatStringLong(prefix: String, num: Long): String = prefix + num
    fun concatStringLongString(prefix: String, num: Long, suffix: String): String = prefix + num + suffix
    fun concatStringUri(prefix: String, uri: Uri): String = prefix + uri
    fun concatStringFragment(prefix: String, fragment: Fragment, suffix: String): String = prefix + fragment + suffix
    /**
     * A null value appears as the text "null".
     */
    fun concatStringObject(prefix: String, value: Any?): String = prefix + value
    fun concatStrings(a: String, b: String): String = a + b
    fun concatThreeStrings(a: String, b: String, c: String): String = a + b + c
    /**
     * Integer division truncates, e.g. 1080 / 3 + 5 = 365. A view not yet laid out has width 0 and
     * gives just extra. A divisor of 0 throws ArithmeticException.
     */
    fun getViewWidthDivided(view: View, divisor: Int, extra: Int): Int = view.width / divisor + extra
    fun concatStringType(prefix: String, type: Type): String = prefix + type
    fun concatStringMap(prefix: String, map: Map<*, *>): String = prefix + map
    fun appendIntAndString(sb: StringBuilder, num: Int, str: String): String { sb.append(num); sb.append(str); return sb.toString() }
    fun appendLongAndString(sb: StringBuilder, num: Long, str: String): String { sb.append(num); sb.append(str); return sb.toString() }
    fun appendTwoStrings(sb: StringBuilder, a: String, b: String): String { sb.append(a); sb.append(b); return sb.toString() }
    fun appendThreeStrings(sb: StringBuilder, a: String, b: String, c: String): String { sb.append(a); sb.append(b); sb.append(c); return sb.toString() }
    fun appendPositionDescription(parser: XmlPullParser, sb: StringBuilder, suffix: String): String { sb.append(parser.getPositionDescription()); sb.append(suffix); return sb.toString() }
    /**
     * Arrays.copyOf keeps the first size arguments, padding with nulls when size is larger than
     * args, before formatting with the given locale.
     */
    fun formatLocale(args: Array<Any?>, size: Int, locale: Locale, format: String, msg: String): String = requireNotNull(String.format(locale, format, *Arrays.copyOf(args, size))) { msg }
    /**
     * String.hashCode can be negative, and the sum and product wrap in Int; e.g. "a" hashes to 97,
     * so seed 1 and multiplier 31 give 3038.
     */
    fun hashCodeMix(value: String, seed: Int, multiplier: Int): Int = (value.hashCode() + seed) * multiplier
    fun newBuilderWithChar(c: Char): StringBuilder = StringBuilder().append(c)
    fun newBuilderWithString(s: String): StringBuilder = StringBuilder().append(s)
    /**
     * Tablets pick the storage in a dialog over the settings; phones open a settings page.
     */
    fun useStorageDialog(): Boolean = UiUtils.isTablet()
}
