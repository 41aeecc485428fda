package app.audio.db

// The names AudioDataBase declares its DAO getters under; each is the DAO type of that table.
typealias AlbumDao = DownloadCallback
typealias AudioDao = DownloadObserver
typealias AudioRecordDao = DownloadCompleteListener
typealias AudioTrackDao = DownloadStore
typealias AudioPlaylistDao = DownloadFilter
