/*
 * Reapplies every collected ViewAttributes group, in list order, by calling applyAll on each when
 * run.
 */
package app.nightmode.intercept

import app.theme.attr.ViewAttributes

/**
 * 主题切换：对收集到的每组 view 属性重新应用。
 */
class ThemeChangeRunnable(val tasks: List<ViewAttributes>) :
  Runnable {
  override fun run() {
    for (task in tasks) {
      task.applyAll()
    }
  }

}
