/*
 * Shares the current ReadPosition through LiveData held in a ViewModel.
 */
package org.ElvaNor.book.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ReadPositionVM : ViewModel() {
        val readPosition = MutableLiveData<ReadPosition>()
}
