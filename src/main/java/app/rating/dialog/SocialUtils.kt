/*
 * Helpers for rating and social sharing: getRateState sorts a launch into state 0, 1 or 2,
 * normalizeDate reformats a timestamp, and socialChat requires per-platform privacy consent before
 * handing its string on.
 */
package app.rating.dialog

import android.content.DialogInterface
import app.common.LocaleUtil
import app.common.TimeUtils
import app.common.UiUtils
import app.view2.AppUtils
import org.ElvaNor.more.PrivacyConfig
import java.text.ParseException
import java.text.SimpleDateFormat

fun getRateState(lastLaunch: Long, useDays: Int): Int {
    val now = System.currentTimeMillis()
    return when {
        lastLaunch == 0L -> 1
        // three hours since the last launch
        now - lastLaunch >= 10800000 -> 2
        useDays >= 5 -> 0
        else -> 1
    }
}

fun normalizeDate(date: String): String =
        try {
            TimeUtils.formatDate(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtil.getLocale()).parse(date).time)
        } catch (e: ParseException) {
            // Text that does not parse in that pattern falls back to everything before the first
            // space; for example, "abc def" gives "abc".
            date.split(" ")[0]
        }

fun String.socialChat(platform: String, onDone: (() -> Unit)?) {
    if (isEmpty()) return
    // Without stored consent, the work waits for the dialog's click, and consent is saved only
    // when shouldSaveConsent allows it.
    if (!PrivacyConfig.getInstance().prefs.getBoolean(platform, false)) {
        UiUtils.showPrivacyDialog(AppUtils.topContext(), DialogInterface.OnClickListener { dialog, which ->
            if (LocaleUtil.shouldSaveConsent()) {
                PrivacyConfig.getInstance().setPlatformAllowed(platform, true)
            }
            d0.m.t.a.p.m.b1.a.T0(this@socialChat)
            onDone?.invoke()
        }, null)
    } else {
        d0.m.t.a.p.m.b1.a.T0(this)
        onDone?.invoke()
    }
}
