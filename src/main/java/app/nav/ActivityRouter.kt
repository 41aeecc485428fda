/*
 * Supplies MainActivity as the player class and SplashActivity as the list class for
 * ClassProvider.
 */
package app.nav

import app.contract.ClassProvider
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity

/**
 * 提供主界面与启动页的 Activity 类
 */
class ActivityRouter : ClassProvider {
    override val playerClass: Class<*> = MainActivity::class.java
    override val listClass: Class<*> = SplashActivity::class.java
}
