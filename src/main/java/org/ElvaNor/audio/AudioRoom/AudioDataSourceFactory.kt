/*
 * Singleton no-argument function returning a fresh AudioDataSource on every invoke call.
 */
package org.ElvaNor.audio.AudioRoom

/**
 * 创建[AudioDataSource]的工厂
 * 每次调用invoke都会新建一个[AudioDataSource]对象返回给外部
 *
 * 单例. 饿汉.
 */
object AudioDataSourceFactory : Function0<AudioDataSource> {

    override operator fun invoke(): AudioDataSource {
        return AudioDataSource()
    }
}
