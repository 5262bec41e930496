/*
 * Runs one blocking fetch per call on AsyncTask's shared thread pool and hands the outcome back on
 * the main thread through a listener. Each loader follows the same order: onPreExecute sets the
 * loading flag on the MainViewModelHolder instance, doInBackground does the fetch and clears a
 * success flag if it throws, and onPostExecute clears the loading flag and then calls either the
 * success or the error callback. Errors always reach the listener as onError with an empty string,
 * so the exception itself is not passed on.
 */
package kotlin

import android.os.AsyncTask

class BackgroundLoader {
    companion object {
        /**
         * A null source skips the fetch and still reports success with the empty CartoonItem; a
         * null listener means the result is dropped.
         */
        fun loadItem(
            url: String,
            source: ItemSource?,
            listener: ItemListener?
        ) {
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other loads
            // instead of queuing behind them on the default serial executor.
            object : AsyncTask<Void?, Void?, Void?>() {
                var item: CartoonItem? = CartoonItem()
                /**
                 * Cleared when fetchItem throws, so onPostExecute calls onError("") instead of
                 * onItemLoaded.
                 */
                var success: Boolean = true
                override fun onPreExecute() {
                    MainViewModelHolder.getInstance().setLoading(true)
                }

                override fun doInBackground(vararg unused: Void?): Void? {
                    try {
                        // fetchItem runs twice when its first result is non-null. If it returns
                        // null, item keeps the empty CartoonItem created above.
                        if (source?.fetchItem(url) != null)
                            item = source?.fetchItem(url)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        success = false
                    }
                    return null
                }

                override fun onPostExecute(unused: Void?) {
                    MainViewModelHolder.getInstance().setLoading(false)
                    if (success) {
                        // item is null only if the second fetchItem call returned null; in that
                        // case a fresh empty CartoonItem is sent instead.
                        listener?.onItemLoaded(item ?: CartoonItem())
                    } else {
                        listener?.onError("")
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }



     /**
      * Unlike loadItem, loader and listener are non-null, and whatever load() returns, null
      * included, goes to onItemLoaded on success.
      */
     fun loadData(loader: ItemLoader, listener: ItemCallback) {
            object : AsyncTask<Void?, Void?, Void?>() {
             var item: CartoonItem? = CartoonItem()
             var success: Boolean = true
                override fun onPreExecute() {
                    super.onPreExecute()
                    MainViewModelHolder.getInstance().setLoading(true)
                }

                override fun doInBackground(vararg unused: Void?): Void? {
                    try {
                        item = loader.load()
                    } catch (e: Exception) {
                        success = false
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(unused: Void?) {
                    super.onPostExecute(unused)
                    MainViewModelHolder.getInstance().setLoading(false)
                    if (success) {
                        listener.onItemLoaded(item)
                    } else {
                        listener.onError("")
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

         /**
          * The result list is created before the task starts and filled in doInBackground; a null
          * source or a null search result leaves it empty and still reports success.
          */
         fun loadList(
            query: String,
            source: SearchSource?,
            listener: ResultListener?) {
            val list: ArrayList<CartoonItem> = ArrayList()
            object : AsyncTask<Void?, Void?, Void?>() {
                var success: Boolean = true
                override fun onPreExecute() {
                    MainViewModelHolder.getInstance().setLoading(true)
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        if (source?.search(query) != null) list.addAll(source?.search(query)!!)
                    } catch (e: Exception) {
                        // The exception is dropped here, and the cleared flag alone makes
                        // onPostExecute call onError.
                        success = false
                    }
                    return null
                }

                override fun onPostExecute(unused: Void?) {
                    MainViewModelHolder.getInstance().setLoading(false)
                    if (success) listener?.onSuccess(list) else listener?.onError("")
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

         /**
          * A null source gives an empty list through onSuccess; any exception from loadPage, such
          * as a missing config entry in RecentAssetLoader, becomes onError with an empty string.
          */
         fun loadPagedList(source: PagedListSource?, page: Int, listener: ResultListener) {
            val list: ArrayList<CartoonItem> = ArrayList()
            object : AsyncTask<Void?, Void?, Void?>() {
                var success = true
                override fun onPreExecute() {
                    MainViewModelHolder.getInstance().setLoading(true)
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        if (source != null) list.addAll(source.loadPage(page))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        success = false
                    }
                    return null
                }

                override fun onPostExecute(unused: Void?) {
                    MainViewModelHolder.getInstance().setLoading(false)
                    if (success) listener.onSuccess(list) else listener.onError("")
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

    }
}
