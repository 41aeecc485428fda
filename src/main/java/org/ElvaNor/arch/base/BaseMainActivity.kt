/*
 * Base activity that lazily builds a shared MainViewModel from its own view-model store. For the
 * subclass whose simple name is MainActivity, it also publishes itself in a.a_4 as a weak
 * reference from onCreate until onDestroy.
 */
package org.ElvaNor.arch.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.app.MainViewModel
import org.ElvaNor.base.BaseActivity
import java.lang.ref.WeakReference

abstract class BaseMainActivity : BaseActivity() {

    /**
     * Built on first access, so the view-model store and application must already be available;
     * later reads return the same instance.
     */
    val mainViewModelLazy: Lazy<MainViewModel> = lazy {
        ViewModelProvider(
            viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        ).get(MainViewModel::class.java)
    }

    fun getMainViewModel(): MainViewModel {
        return mainViewModelLazy.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the activity named MainActivity is kept in the shared weak reference
        if (javaClass.simpleName == "MainActivity") {
            a.a_4 = WeakReference(this)
        }
    }

    override fun onDestroy() {
        if (javaClass.simpleName == "MainActivity") {
            a.a_4 = null
        }
        super.onDestroy()
    }
}
