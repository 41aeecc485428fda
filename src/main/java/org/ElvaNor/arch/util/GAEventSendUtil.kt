/*
 * Sends Firebase Analytics events from companion helpers; each helper that logs directly gets the
 * app's FirebaseAnalytics instance, fills a Bundle and logs one event. Most put the current
 * language under "语言" first; logAppStart appends it to the event name instead, and the Bundle
 * overload and both screen-view helpers add none. Integer codes map to labels with a final branch
 * that takes every other value, and sendSearchEvent and logMusicPlayMode use that label as the
 * event name. setCurrentScreen logs a fragment's screen at once and registers an observer that
 * re-logs its activity's screen from screenNames.
 */
package org.ElvaNor.arch.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.LocaleUtil
import com.google.firebase.analytics.FirebaseAnalytics
import app.view.util.getApp
import app.view2.AppUtils

class GAEventSendUtil private constructor() {
    companion object {
        /**
         * Sends the same Bundle as logSimpleEvent, holding only the language, so the two are
         * interchangeable.
         */
        fun sendEvent(eventName: String) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            mFirebaseAnalytics.logEvent(eventName, bundle)
        }

        //只带语言维度的事件
        fun logSimpleEvent(event: String) {
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            FirebaseAnalytics.getInstance(getApp()).logEvent(event, bundle)
        }

        //事件和维度
        fun sendEvent(event: String, name: String?) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())

            // A null name leaves the "名称" key out, so the event carries only the language; the
            // other helpers with nullable arguments pass nulls straight to putString instead.
            if (name != null) {
                bundle.putString("名称", name)
            }
            mFirebaseAnalytics.logEvent(event, bundle)
        }

        //事件和给定维度
        fun sendEvent(event: String, key: String, value: String?) {
            // If key is "语言", value replaces the language set just before, since a later putString
            // for the same key overwrites the earlier one.
            FirebaseAnalytics.getInstance(getApp()).logEvent(event, Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString(key, value)
            })
        }

        //事件和调用方备好的参数
        fun sendEvent(event: String, bundle: Bundle) {
            // Logs the caller's Bundle unchanged, with no language added, so the caller supplies
            // every key itself.
            FirebaseAnalytics.getInstance(getApp()).logEvent(event, bundle)
        }

        //App启动
        fun logAppStart() {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            // The language is joined onto the event name and the Bundle stays empty, so each
            // language is a separate event; for a language value "en" the name is "启动应用en".
            mFirebaseAnalytics.logEvent("启动应用" + LocaleUtil.getLanguage(), bundle)
        }


        //首页文章列表阅读
        fun logArticleRead(title: String?, menu: String?) {
            // title is stored under "分类" and menu under "篇名"; either may be null and is passed to
            // putString as is.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString("分类", title)
            bundle.putString("篇名", menu)
            mFirebaseAnalytics.logEvent("首页文章阅读", bundle)
        }

        //首页视频播放
        fun logVideoPlay(title: String?, name: String?) {
            // Same layout as logArticleRead but with name under "名称" and its own event name.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString("分类", title)
            bundle.putString("名称", name)
            mFirebaseAnalytics.logEvent("首页视频播放", bundle)
        }

        //首页文章列表更多按钮
        fun logMoreButton(title: String?) {
            // Carries the category under "分类" only, with no item name, unlike logArticleRead.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("分类", title)
            }
            mFirebaseAnalytics.logEvent("首页更多按钮", bundle)
        }

        //首页经典神话阅读
        fun logClassicReading(name: String?) {
            // Uses the same "篇名" key as sendListenClassicPlay, so reading and listening for one
            // title differ only by event name.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("篇名", name)
            }
            mFirebaseAnalytics.logEvent("首页经典神话阅读", bundle)
        }

        //首页经典神话收听
        fun sendListenClassicPlay(name: String?) {
            FirebaseAnalytics.getInstance(getApp()).logEvent("首页经典神话收听", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("篇名", name)
            })
        }

        //首页书籍加入书架
        fun sendBookEvent(name: String?) {
            FirebaseAnalytics.getInstance(getApp()).logEvent("首页书籍加入书架", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("名称", name)
            })
        }

        //书架点击书籍
        fun sendBookCaseClickBookEvent(bookName: String?) {
            FirebaseAnalytics.getInstance(getApp()).logEvent("书架点击书籍", Bundle().apply {
                // bookName goes under "书名", the key sendShareNoteTrigger also uses alongside "篇名"
                // for the piece.
                putString("语言", LocaleUtil.getLanguage())
                putString("书名", bookName)
            })
        }

        //书架搜索 关键词
        fun searchBook(keyWord: String) {
            // keyWord is non-null here, unlike the nullable names most helpers accept.
            FirebaseAnalytics.getInstance(getApp()).logEvent("书架搜索", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("关键词", keyWord)
            })
        }

        //书籍阅读页分享笔记
        fun sendShareNoteTrigger(bookName: String?, pieceName: String?) {
            FirebaseAnalytics.getInstance(getApp()).logEvent("书籍分享笔记", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("书名", bookName)
                putString("篇名", pieceName)
            })
        }

        //在线畅聊点击
        fun logChatOnline(pos: String, name: String?) {
            // pos is required while the platform name may be null; both go under their own keys in
            // one "在线畅聊" event.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString("点击位置", pos)
            bundle.putString("平台名称", name)
            mFirebaseAnalytics.logEvent("在线畅聊", bundle)
        }

        //书籍切换列表模式
        fun sendBookLayoutEvent(style: String) {
            // style is a caller-supplied string and is not checked against any set of modes.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString("模式", style)
            mFirebaseAnalytics.logEvent("书籍切换列表", bundle)
        }

        //用户登录 登录方式
        fun sendLoginEvent(method: String) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            mFirebaseAnalytics.logEvent("用户登录", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("登录方式", method)
            })
        }

        //给我们评分 操作
        fun logRate(action: String) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            mFirebaseAnalytics.logEvent("给我们评分", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("操作", action)
            })
        }

        fun logVideoCategoryClick(categoryName: String?) {
            // Reuses the "分类" key from the home-page helpers under a separate event name, so
            // category clicks here are counted apart from them.
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            mFirebaseAnalytics.logEvent("视频分类点击", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("分类", categoryName)
            })
        }

        fun sendVideoClickEvent(name: String?) {
            // Kept apart from logVideoPlay: this event has no category key, only the language and
            // "名称".
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            mFirebaseAnalytics.logEvent("视频点击播放", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("名称", name)
            })
        }

        /**
         * 统计音频设置页的设置
         * @param itemPosition 音频设置的各个位置
         */
        fun sendAudioSettingEvent(itemPosition: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            // Codes 0 to 2 have their own labels; 3 or any other value, including negatives such
            // as -1, reports "优先存储位置".
            val result = when (itemPosition) {
                0 -> "下载管理"
                1 -> "边听边存"
                2 -> "定时关闭"
                else -> "优先存储位置"
            }
            mFirebaseAnalytics.logEvent("音频设置", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("功能", result)
            })
        }

        /**
         * 统计音频列表的关键词
         * @param searchType 列表搜索、诗歌搜索，每日神话搜索，朗诵搜索，歌词搜索
         */
        fun sendSearchEvent(keyWord: String, searchType: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            // The label chosen here becomes the event name, not a parameter: 0 to 3 give the four
            // home-page searches and any other value, e.g. 4 or -1, gives "音频列表页搜索"; the keyword
            // is the only extra parameter.
            val result = when (searchType) {
                0 -> "音频首页诗歌搜索"
                1 -> "音频首页每日神话搜索"
                2 -> "音频首页朗诵搜索"
                3 -> "音频首页歌词搜索"
                else -> "音频列表页搜索"
            }
            mFirebaseAnalytics.logEvent(result, Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("关键词", keyWord)
            })
        }

        /**
         * 统计音频播放列表按钮打开方式
         * @param executeEntry 0表示小播放器，其他表示播放页
         */
        fun logAudioPlaylistOpen(executeEntry: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            mFirebaseAnalytics.logEvent("音频播放列表", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                // Only exactly 0 reports "小播放器"; a negative entry value also reports "播放页".
                putString(
                    "位置",
                    if (executeEntry == 0) "小播放器" else "播放页"
                )
            })
        }

        /**
         * 统计音频播放页的功能
         */
        fun logAudioPlayerFunction(actionType: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            // Codes 0 to 6 have labels and any other value reports "播放视频"; sendMoreActionEvent
            // uses the same labels under other codes, e.g. "播放视频" is 2 there, so codes cannot be
            // passed from one to the other.
            val result = when (actionType) {
                0 -> "下载"
                1 -> "分享"
                2 -> "字体"
                3 -> "调整歌词"
                4 -> "复制歌词"
                5 -> "更新歌词"
                6 -> "主题"
                else -> "播放视频"
            }
            mFirebaseAnalytics.logEvent("音频播放页功能", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("功能", result)
            })
        }

        /**
         * 统计音频列表页面的三个点菜单
         */
        fun sendMoreActionEvent(actionType: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            // 3 or any value outside 0 to 2 reports "删除", so a new action needs its own branch
            // here before the else.
            val result = when (actionType) {
                0 -> "下载"
                1 -> "分享"
                2 -> "播放视频"
                else -> "删除"
            }
            mFirebaseAnalytics.logEvent("音频列表页三个点", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("功能", result)
            })
        }

        //音频主题选择
        fun sendEventAudioThemeClick(colorStart: String?, colorEnd: String?) {
            // The two colors are logged as the strings given, without format checks; a null color
            // is passed to putString as is.
            FirebaseAnalytics.getInstance(getApp()).logEvent("音频主题", Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
                putString("起始颜色", colorStart)
                putString("结束颜色", colorEnd)
            })
        }

        /**
         * 音频播放列表中的播放模式的切换
         */
        fun logMusicPlayMode(mode: Int) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            // As in sendSearchEvent, the label is the event name. Values outside 0 to 2 report
            // "排序", and the only parameter is the language.
            val result = when (mode) {
                0 -> "随机播放"
                1 -> "多选"
                2 -> "全部下载"
                else -> "排序"
            }
            mFirebaseAnalytics.logEvent(result, Bundle().apply {
                putString("语言", LocaleUtil.getLanguage())
            })
        }

        /**
         * Maps an activity's simple class name to the screen name setCurrentScreen reports;
         * several classes share a name, e.g. the three video player activities all give "视频播放页"
         * and three list activities give "首页文章列表页", and a class not listed falls back to its
         * simple name.
         */
        val screenNames = hashMapOf(
            "SplashActivity" to "启动页",
            "MainActivity" to "主页面",
            "VideoPlaylistActivity" to "视频列表页",
            "VideoSearchActivity" to "视频搜索",
            "VideoCategoryActivity" to "影片类别页",
            "ListVideoPlayerActivity" to "视频播放页",
            "SingleVideoPlayerActivity" to "视频播放页",
            "RecommendVideoPlayerActivity" to "视频播放页",
            "EditNoteActivity" to "笔记编辑页",
            "BookDetailActivity" to "书籍目录页",
            "HtmlArticleActivity" to "Html文章阅读页",
            "BookReadActivity" to "书籍阅读",
            "EmailRegisterActivity" to "邮箱注册页",
            "MainLoginActivity" to "登录主页",
            "RegisterEnsureActivity" to "邮箱注册确认页",
            "EmailLoginActivity" to "邮箱登录页",
            "UserModifyPwdActivity" to "修改密码页",
            "FindPwd1Activity" to "找回密码-确认邮箱",
            "FindPwd2Activity" to "找回密码-输入验证码",
            "FindPwd3Activity" to "找回密码-修改密码",
            "RecoveryEmailActivity" to "辅助邮箱页",
            "UserProfileActivity" to "修改用户资料页",
            "UserMessageActivity" to "用户消息列表页",
            "UserMsgDetailActivity" to "用户消息详情页",
            "LanguageActivity" to "语言设置页",
            "ContactUsActivity" to "联系我们",
            "CountryCodeActivity" to "联系我们国家代码",
            "SettingsActivity" to "设置页",
            "PrivacyActivity" to "隐私设置页",
            "FeedbackActivity" to "意见反馈页",
            "AboutUsActivity" to "关于我们页",
            "GalleryActivity" to "图集列表",
            "AboutAppActivity" to "关于app页",
            "LicenseActivity" to "开放原始码授权页",
            "ChatActivity" to "在线畅聊",
            "FcmSettingsActivity" to "推送通知设置页",
            "DataUsageActivity" to "数据用量",
            "ChatPrivacyActivity" to "聊天工具隐私设置页",
            "AudioDetailActivity" to "音频列表页",
            "AudioSearchListActivity" to "音频列表搜索页",
            "AudioMultipleChoiceActivity" to "音频多选页",
            "AudioSettingActivity" to "音频设置页",
            "StorageSettingActivity" to "音频设置存储位置页",
            "AudioTimingActivity" to "音频定时设置页",
            "DownloadQueueActivity" to "音频下载管理",
            "ArticleListActivity" to "首页文章列表页",
            "StoryListActivity" to "圣经故事列表页",
            "GospelTrueListActivity" to "首页文章列表页",
            "GospelQAListActivity" to "福音问答列表页",
            "MultipleListActivity" to "首页文章列表页",
            "ErrorActivity" to "崩溃页"
        )

        /**
         * 上报Fragment页面浏览，生命周期回调时再上报所属Activity的页面
         */
        fun setCurrentScreen(fragment: Fragment, fragName: String) {
            // Does nothing if the fragment is not attached to an activity, since activity is then
            // null.
            fragment.activity?.let {
                // The activity's screen name and class are captured now, so the observer reports
                // this activity even when it fires after this call returns.
                val oldName = screenNames[it::class.java.simpleName] ?: it::class.java.simpleName
                val oldClassName = it::class.java.simpleName
                // The fragment's own view is logged at once, with its simple class name and the
                // caller's fragName.
                logScreenViewWithClass(fragment::class.java.simpleName, fragName)
                // Each call adds a new observer, so calling this twice for one fragment registers
                // the activity re-log twice.
                fragment.lifecycle.addObserver(LifecycleListener {
                    logScreenViewWithClass(oldClassName, oldName)
                })
            }
        }

        fun logScreenView(activityName: String) {
            // Sends only screen_name, with no screen_class and no language; logScreenViewWithClass
            // also sets the class.
            val fireBaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            fireBaseAnalytics.logEvent("screen_view", Bundle().apply {
                putString("screen_name", activityName)
            })
        }

        fun logScreenViewWithClass(className: String, activityName: String) {
            // screen_view, screen_name and screen_class are the standard Firebase screen-view
            // names, unlike the Chinese event names used above.
            val fireBaseAnalytics = FirebaseAnalytics.getInstance(getApp())
            fireBaseAnalytics.logEvent("screen_view", Bundle().apply {
                putString("screen_class", className)
                putString("screen_name", activityName)
            })
        }
    }
}
