package kotlin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ItemViewModel : ViewModel() {

    val liveData: MutableLiveData<CartoonItem> = MutableLiveData()

    init {
        // This instance is discarded. The liveData field is set by its own initializer.
        MutableLiveData<CartoonItem>()
    }
}
