/*
 * Function value returning the activity's default ViewModel factory, read at each invocation
 * rather than at construction.
 */
package org.ElvaNor.book

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

private class ViewModelFactoryProvider(private val activity: ComponentActivity) :
  () -> ViewModelProvider.Factory {

  override fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory
  }

}
