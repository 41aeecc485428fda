package org.ElvaNor.arch.app

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * The flags start with no value (null) until first set.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    var hasUpdate=MutableLiveData<Boolean>()
    var isError=MutableLiveData<Boolean>()
    var nightMode=MutableLiveData<Boolean>()

}
