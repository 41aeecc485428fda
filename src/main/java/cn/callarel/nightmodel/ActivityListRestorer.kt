/*
 * Runnable that clears the list from b.p() and refills it with the activity list given to its
 * constructor.
 */
package cn.callarel.nightmodel

import android.app.Activity
import v.a0.b

class ActivityListRestorer : Runnable {
  private var list: MutableList<Activity>? = null

  constructor(list: MutableList<Activity>) {
    this.list = list
  }

  override fun run() {
    //先清空,再恢复重启前保存的activity列表
    b.p().clear()
    b.p().addAll(list!!)
  }
}
