/*
 * Application entry point that wires up shared services at process start. It registers one
 * implementation per interface in ServiceLocator, applies the saved theme and configures
 * FileDownloader's connection and output handling. It also caps download threads once the download
 * service connects. All of this runs in onCreate after BaseApp's own setup, so it is in place
 * before any activity starts.
 */
package org.ElvaNor.CAGLite.app

import cn.callarel.nightmodel.ThemeModelManager

import com.liulishuo.filedownloader.FileDownloadConnectListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.liulishuo.filedownloader.stream.FileDownloadRandomAccessFile

import org.ElvaNor.arch.app.BaseApp
import org.ElvaNor.arch.config.ReadSettings

import app.view.util.migrateChatPrefs
import app.contract.ChatController
import app.contract.ClassProvider
import app.contract.IntentProvider
import app.contract.PlaylistCallback
import app.contract.VideoPlayerCallback
import app.nav.ActivityRouter
import app.nav.BookNavigator
import app.nav.PlayerNavigator
import app.service.ServiceLocator
import org.ElvaNor.CAGLite.app.serviceProvider.MoreServiceImpl
import org.ElvaNor.CAGLite.app.serviceProvider.VideoServiceImpl

class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()

        // Each module's implementation under the interface its callers look up.
        ServiceLocator.register(ClassProvider::class.java, ActivityRouter())
        ServiceLocator.register(VideoPlayerCallback::class.java, BookNavigator())
        ServiceLocator.register(IntentProvider::class.java, PlayerNavigator())
        ServiceLocator.register(ChatController::class.java, MoreServiceImpl())
        ServiceLocator.register(PlaylistCallback::class.java, VideoServiceImpl())

        ThemeModelManager.setCurrentTheme(ReadSettings.currentTheme())

        val builder = FileDownloader.setupOnApplicationOnCreate(this)
        val okClientBuilder = FileDownloadUrlConnection.Configuration()
        // Timeouts are in milliseconds: 15000 gives 15 seconds to connect and 15 seconds between
        // reads.
        okClientBuilder.connectTimeout(15000)
        okClientBuilder.readTimeout(15000)
        builder.connectionCreator(FileDownloadUrlConnection.Creator(okClientBuilder))
        // RandomAccessFile output lets the downloader write bytes at a chosen offset in the target
        // file.
        builder.outputStreamCreator(FileDownloadRandomAccessFile.Creator())
        FileDownloader.getImpl().addServiceConnectListener(DownloadThreadListener())
        migrateChatPrefs()
    }

    // Limits the download threads once the download service is connected.
    class DownloadThreadListener : FileDownloadConnectListener() {
        override fun disconnected() {}

        override fun connected() {
            // The cap of 2 concurrent network threads is applied from this callback because the
            // setting goes to the bound download service.
            FileDownloader.getImpl().setMaxNetworkThreadCount(2)
        }
    }
}
