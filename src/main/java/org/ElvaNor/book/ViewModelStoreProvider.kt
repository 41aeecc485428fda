/*
 * Function value returning the activity's ViewModelStore, read each time it is invoked.
 */
package org.ElvaNor.book

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

private class ViewModelStoreProvider(private val activity: ComponentActivity) :
  () -> ViewModelStore {

  override fun invoke(): ViewModelStore {
    return activity.viewModelStore
  }

}
