/*
 * Specializes the daily-word search for reading tracks: the adapter gets a class-and-language key,
 * local results come from the DAO with the keyword wrapped in wildcards, and each new search shows
 * the loader, logs it and refreshes the "reading" category remotely.
 */
package org.ElvaNor.audio

import carbon.custom.LoadingLayout

import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.api.entity.Track
import app.common.LocaleUtil
import org.ElvaNor.audio.AudioRoom.AudioDataSource

class AudioSearchReadingFragment : AudioSearchDailyGodWordFragment() {
    override fun initViews() {
        super.initViews()
        adapter?.lastAlbumId = AudioSearchReadingFragment::class.java.simpleName + LocaleUtil.currentLanguage()
    }

    override fun loadTracksFromDatabase() {
        val source = AudioDataSource.instance
        // The keyword is surrounded by % wildcards, so "psalm" is passed as "%psalm%", filtered by
        // the data source's current language.
        tracks = source.trackDao?.searchReadingTracks("%$keyword%", source.language) as ArrayList<Track>?
    }

    override fun fetchSearchResults() {
        view!!.findViewById<LoadingLayout>(R.id.loading_layout).showLoading()
        GAEventSendUtil.sendSearchEvent(keyword.toString(), 2)
        AudioDataSource.instance.refreshSearchResult("reading", keyword.toString())
    }
}
