package app.audio.db

/**
 * The theme access under the type AudioDataBase_Impl stores (implemented by AudioThemeDaoImpl).
 */
interface DownloadErrorHandler : AudioThemeDao {

}
