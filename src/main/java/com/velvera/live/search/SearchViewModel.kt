package com.velvera.live.search

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.entity.Anchor
import com.velvera.live.entity.HotSearch
import com.velvera.live.entity.Live
import com.velvera.base.net.RequestListener
import com.velvera.base.net.Response
import rx.Observable
import rx.Observer

class SearchViewModel : BaseViewModel<Model>(), SubscribeAnchorViewModel {

    override fun getViewModel(): SearchViewModel = this

    override fun createModel(): Model = Model

    val hotSearches by lazy { MutableLiveData<List<HotSearch>>() }
    fun getHotSearch() {
        model.getHotSearch().subscribe_(onSuccess = {
            hotSearches.value = it
        })
    }

    val recommendAnchors by lazy { MutableLiveData<List<Anchor>>() }
    fun getRecommendAnchor() {
        model.getRecommendAnchor().subscribe_ { recommendAnchors.value = it }
    }

    // Getter renamed on the JVM so it does not clash with getSearchHistory()
    @get:JvmName("getSearchHistory_2")
    val searchHistory by lazy { MutableLiveData<ArrayList<String>>() }
    fun getSearchHistory() {
        rx("", { SearchHistoryManager.getSearchHistory() }, object : Observer<ArrayList<String>> {
            override fun onCompleted() {
            }

            // Errors are dropped, so a failed load leaves searchHistory unchanged.
            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: ArrayList<String>?) {
                searchHistory.value = t
            }

        })
    }

    fun addSearchHistory(word: String) {
        rx(word, {
            // Works on a copy of the list held in searchHistory, or of the stored history when
            // nothing has loaded yet, and posts the copy back once it is saved.
            val history = ArrayList<String>(searchHistory.value ?: SearchHistoryManager.getSearchHistory() ?: arrayListOf())
            // A repeated word is removed before being re-added, so it appears once and moves to
            // the front instead of duplicating.
            if (history.contains(word)) {
                history.remove(word)
            }
            history.add(0, word)
            SearchHistoryManager.saveSearchHistory(history)
            return@rx history
        }, object : Observer<ArrayList<String>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: ArrayList<String>?) {
                searchHistory.value = t
            }

        })
    }

    fun clearSearchHistory() {
        rx("", { SearchHistoryManager.clear() }, object : Observer<Any> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            override fun onNext(t: Any?) {
                // Cleared history is published as null, not an empty list, so observers must
                // handle null as "no history".
                searchHistory.value = null
            }
        })
    }

    // Getter renamed on the JVM so it does not clash with getLiving()
    @get:JvmName("getLiving_2")
    val living by lazy { MutableLiveData<List<Live>>() }
    /**
     * A failed request sets living to null, so observers can tell failure apart from an empty
     * list.
     */
    fun getLiving() {
        model.getLiving().subscribe_(onSuccess = {
            living.value = it
        }, onFail = {
            living.value = null
        })
    }
}

/** An API answer to onSuccess (its data), a failed one or an error to onFail. */
private fun <T> Observable<Response<T>>.subscribe_(onFail: (Throwable?) -> Unit = {}, onSuccess: (T?) -> Unit) =
    subscribe(object : RequestListener<T>() {
        override fun onSuccess(result: T?) = onSuccess.invoke(result)
        override fun onFail(e: Throwable?) = onFail.invoke(e)
    })
