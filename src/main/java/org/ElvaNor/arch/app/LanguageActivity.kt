/*
 * Shows the app's language picker and applies the user's choice. The activity fills a list with
 * the supported locales, and the nested adapter gives each row its display name, font and checked
 * state, with the current app locale checked. Tapping a different locale opens a confirmation
 * dialog. Confirming moves the check mark, clears chat state and the Glide memory cache if the
 * language changes, and saves the locale string. It then clears the Glide disk cache and the video
 * caches on the IO dispatcher and posts ApplyFlagRunnable to the main handler after 500 ms.
 */
package org.ElvaNor.arch.app

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.preference.PreferenceManager
import android.view.View
import android.widget.RadioButton

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView

import app.data.VideoCacheHelper
import app.common.LocaleUtil
import app.download.ApplyFlagRunnable
import app.view.util.Utils
import app.view2.TextWidthChecker
import app.view2.MainHandler

import d0.m.t.a.p.m.b1.a

import io.github.inflationx.calligraphy3.TypefaceUtils

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.ElvaNor.arch.R
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DialogToolbar
import org.lorsavan.livechat.ChatConfig
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import com.bumptech.glide.Glide

class LanguageActivity : FullScreenActivity(), CoroutineScope{

    /**
     * The activity is its own CoroutineScope by passing on this MainScope's context, so the
     * activity.launch call in the confirm listener runs in this scope.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun getLayoutResId(): Int {
        return R.layout.activity_language
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<DialogToolbar>(R.id.toolbar).setTitle(resources.getString(R.string.settings_language))
        if(a.z0()){
            findViewById<DialogToolbar>(R.id.toolbar).postSetup()
        }
        // The supported locale list may be null; the adapter's init submits nothing in that case,
        // so the list stays empty.
        findViewById<RecyclerView>(R.id.rv_list).adapter = LanguageAdapter(this,LocaleUtil.getSupportedLocales())
    }

    internal class LanguageAdapter(private val activity:LanguageActivity, list : List<Locale>?) : ScreenListAdapter<Locale>(){

        init {
            list?.let { submitList(it) }
        }

        /**
         * Points to the radio button bound for the current app locale, so confirming a new choice
         * can uncheck it.
         */
        var checkedButton: RadioButton?=null

        override fun getItemLayoutId(): Int {
            return R.layout.item_language
        }

        @SuppressLint("SetTextI18n")
        override fun bindItem(holder: ScreenViewHolder?, item: Locale) {
            // Order matters: Locale.TAIWAN (zh_TW) is tested before the country check, so every
            // other locale with country CN shows the simplified name. Branches using == need an
            // exact match, so Locale("ru", "RU") does not match Locale("ru") and falls to
            // getDisplayName in its own language.
            holder!!.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).text =
                when {
                    item == Locale.TAIWAN -> "繁體中文"
                    item.country == Locale.CHINA.country -> "简体中文"
                    item.language == "tl" -> "Filipino"
                    item == Locale.ITALIAN -> "Italiano"
                    item == Locale.FRENCH -> "Français"
                    item == Locale("ru") -> "Русский"
                    item == Locale("es") -> "Español"
                    item == Locale("zu") -> "IsiZulu"
                    item == Locale("pt") -> "Português"
                    item == Locale("pl") -> "Polski"
                    item == Locale("ro") -> "Română"
                    item == Locale("in") -> "Indonesia"
                    // When getSameWidth() is true, the first spelling is used and the Noto Myanmar
                    // font is loaded below; otherwise the second spelling uses the Zawgyi font.
                    item == Locale("my") -> if (TextWidthChecker.getSameWidth()) "မြန်မာဘာသာ" else "ျမန္မာဘာသာ"
                    item.language == "sv" -> "Svenska"
                    item.language == "mn" -> "Монгол"
                    item.language == "ne" -> "नेपाली"
                    item.language == "ta" -> "தமிழ்"
                    else -> item.getDisplayName(item)
                }
            // Every branch sets a typeface, so a recycled row never keeps the Myanmar or Arabic
            // font from an earlier item.
            if(item.language == "my") {
                if (TextWidthChecker.getSameWidth()) holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).typeface =
                        TypefaceUtils.load(Utils.getApp().assets, "fonts/NotoSansMyanmarUI-Regular.ttf")
                else holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).typeface =
                        TypefaceUtils.load(Utils.getApp().assets, "fonts/Zawgyi-One-2009.ttf")
            }
            else if(item.language == "ar")
                holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).typeface =
                    TypefaceUtils.load(Utils.getApp().assets, "fonts/NotoSansArabicUI-Regular.ttf")
            else
                holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).typeface =
                    Typeface.DEFAULT

            // Compares only language and country, ignoring variant. Both branches set isChecked so
            // recycled rows do not keep a stale check.
            LocaleUtil.getAppLocale().let {
                if (it.language==item.language && it.country==item.country) {
                    holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).isChecked =
                        true
                    checkedButton = holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale)
                } else
                    holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).isChecked =
                        false
            }

            holder.itemView.setOnClickListener(ItemClickListener(holder,item))
        }

        inner class ItemClickListener(
            private val holder: ScreenViewHolder,
            private val locale: Locale
        ) : View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses full Locale equality, so tapping the locale that is already active does
                // nothing.
                if(LocaleUtil.getAppLocale()!=locale){
                    AlertDialogBuilder(activity)
                        .setTitleId(R.string.drawer_lan_switch_ensure)
                        .setNegativeButtonId(R.string.app_ensure, ConfirmClickListener())
                        .setNeutralButtonId(R.string.app_cancel, null)
                        .show()
                }
            }

            inner class ConfirmClickListener : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    GAEventSendUtil.sendEvent("侧边栏切换语言",null)

                    holder.containerView.findViewById<AppCompatRadioButton>(R.id.rb_locale).isChecked = true
                    checkedButton?.isChecked=false
                    // Only a language change runs this block. Going from zh_CN to zh_TW keeps
                    // language "zh", so the chat data and memory cache are kept.
                    if(LocaleUtil.getAppLocale().language != locale.language){
                        BaseApp.enabled = true
                        ChatConfig.clearAll()
                        ChatConfig.prefs.edit().remove("notifyIds").remove("isChatted").apply()
                        activity.let { Glide.get(it).clearMemory() }
                    }
                    // Saved with Locale.toString(), for example "zh_TW" or "ru", under the key
                    // "locale".
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("locale",locale.toString()).apply()
                    // Clear the caches off the main thread, then post the delayed task
                    activity.launch(Dispatchers.IO) {
                        Glide.get(activity).clearDiskCache()
                        VideoCacheHelper.memoryCache.lruCache.evictAll()
                        VideoCacheHelper.diskCache.clear()
                        MainHandler.handler.postDelayed(ApplyFlagRunnable, 500)
                    }
                }
            }
        }
    }
}
