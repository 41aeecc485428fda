/*
 * Builds the request that refreshes audio themes incrementally. The loader sends the last stored
 * theme version with the language. On success, the themes are unGrouped and then inserted or
 * updated. Update entries of type 2 unGroup single ids. The new version is stored, with -1 when it
 * is absent, and deleteMarked runs before a PlayQueue event is posted.
 */
package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.AudioThemeModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.util.Request
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlayQueue
import org.greenrobot.eventbus.EventBus

internal class RefreshAudioThemeServerRequest(private val source: AudioDataSource) :
    Function1<Request<AudioThemeModel, BaseModel<AudioThemeModel>>, Unit> {
    override fun invoke(request: Request<AudioThemeModel, BaseModel<AudioThemeModel>>) {
        request.setLoader {
            // The key is "AudioThemeVersion" and it defaults to -1 when it has never been written.
            // It is written at the end of onSuccess, so each call sends the version from the last
            // success.
            val preVersion = AudioDataConfig.getInstance().spUtils.getInt(
                "AudioThemeVersion", -1
            )
            AppClient.api
                .getSongTheme(preVersion, source.language)
        }
        request.onSuccess = { audioThemeModel: AudioThemeModel ->
            if (null != audioThemeModel.themeList && !audioThemeModel.themeList!!.isEmpty()) {
                // This runs once, only for a non-empty list, before any insert. deleteMarked runs
                // after all inserts and updates.
                source.themeDao?.unGroup()
                if (null != audioThemeModel.themeList) {
                    for (theme in audioThemeModel.themeList!!) {
                        // A result of -1L is taken to mean the theme row exists, so it is updated
                        // with 0 and the theme's colors and order. A null themeDao yields null,
                        // not -1L, so nothing is updated.
                        if (source.themeDao?.insertTheme(theme) == -1L) {
                            source.themeDao?.updateTheme(theme.id,theme.type,theme.colorStart,theme.colorEnd,0,theme.orderNumber)
                        }
                    }
                }
            }
            if (null != audioThemeModel.update && !audioThemeModel.update!!.isEmpty()) {
                if (null != audioThemeModel.update) {
                    for (update in audioThemeModel.update!!) {
                        if (null != update.updateType) {
                            // Only type 2 is acted on and other values are ignored. For type 2, a
                            // null id throws.
                            when (update.updateType!!) {
                                2 -> source.themeDao?.unGroup(
                                    update.id!!
                                )
                            }
                        }
                    }
                }
            }
            AudioDataConfig.getInstance().spUtils.edit()
                .putInt(
                    "AudioThemeVersion",
                    if (audioThemeModel.version == null) -1 else audioThemeModel.version!!
                )
                .apply()

            source.themeDao?.deleteMarked()
            EventBus.getDefault().post(PlayQueue())
        }
    }
}
