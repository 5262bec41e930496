/*
 * Holds one observable CartoonItem that survives configuration changes.
 */
package kotlin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ItemViewModel : ViewModel() {

    val liveData: MutableLiveData<CartoonItem> = MutableLiveData()
}
