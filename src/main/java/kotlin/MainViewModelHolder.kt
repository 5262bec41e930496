/*
 * Process-wide singleton that holds the selected cartoon, a loading flag and a favourite-change
 * timestamp as LiveData. setCurrentItem stores the item and publishes it through the view model.
 * toggleFavorite saves or removes the item in storage, updates the timestamp, flips the flag and
 * publishes the item again.
 */
package kotlin

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.MutableLiveData

class MainViewModelHolder {
    companion object {
        private var instance: MainViewModelHolder? = null

        fun getInstance(): MainViewModelHolder {
            if (instance == null) {
                instance = MainViewModelHolder()
            }
            return instance!!
        }
    }
    private val sharedStore: ViewModelStore = ViewModelStore()
    val timestampLive = MutableLiveData<Int>()
    private val loadingLive = MutableLiveData<Boolean>()
    /**
     * The view model lives in a private store that is never cleared, so it lasts as long as this
     * singleton.
     */
    private val viewModel: ItemViewModel = ViewModelProvider(sharedStore, ViewModelFactory()).get(ItemViewModel::class.java)
    private var currentItem: CartoonItem? = null

    fun getLoadingLive(): MutableLiveData<Boolean> {
        return loadingLive
    }

    fun setLoading(loading: Boolean) {
        loadingLive.setValue(loading)
    }

    fun getDataLive(): LiveData<CartoonItem> {
        return viewModel.liveData
    }

    fun getCurrentItem(): CartoonItem? {
        return currentItem
    }

    fun setCurrentItem(data: CartoonItem) {
        currentItem = data
        viewModel.liveData.setValue(data)
    }

    fun toggleFavorite() {
        currentItem?.let {
            if (!it.isFavourite()) {
                StorageConfig.saveCartoon(it)
            } else {
                StorageConfig.removeCartoon(it)
            }
            // The millisecond time is truncated to Int. It serves only to give observers a changed
            // value on each toggle.
            timestampLive.setValue(System.currentTimeMillis().toInt())
            it.setFavourite(!it.isFavourite())
            // The item is published again so observers of the data see the flipped favourite flag.
            setCurrentItem(it)
        }
    }
}
