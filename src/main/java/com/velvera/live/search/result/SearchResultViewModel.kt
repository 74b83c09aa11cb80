/*
 * Holds search state shared by the search result screens: the last query title, LiveData for the
 * full result and the match-only result, and one in-progress flag for each. Each search method
 * stores the title, raises its flag, and subscribes to the model request. It then publishes the
 * result, or null on failure, and clears the flag in onFinish.
 */
package com.velvera.live.search.result

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeAnchorViewModel
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult

class SearchResultViewModel : BaseViewModel<Model>(), SubscribeMatchViewModel, SubscribeAnchorViewModel {

    /**
     * Written by both search and searchMatch, so a later refresh reuses whichever title was set
     * most recently.
     */
    var title: String? = null

    val searchResult by lazy { MutableLiveData<SearchResult>() }

    val matchResult by lazy { MutableLiveData<List<Match>>() }

    val searching by lazy { MutableLiveData<Boolean>() }

    val searchingMatch by lazy { MutableLiveData<Boolean>() }

    override fun createModel(): Model {
        // Model is an object, so this returns its single shared instance.
        return Model
    }

    fun search(title: String?) {
        this.title = title
        searching.value = true
        model.search(title).subscribe(object : RequestListener<SearchResult>() {
            override fun onFail(e: Throwable) {
                // Publishing null lets observers clear stale results instead of keeping the
                // previous query's list.
                searchResult.value = null
            }

            override fun onSuccess(result: SearchResult) {
                searchResult.value = result
            }

            override fun onFinish() {
                // The fragment's refresh spinner follows this flag, so it stays visible until this
                // runs.
                searching.value = false
            }
        })
    }

    fun searchMatch(title: String?) {
        this.title = title
        searchingMatch.value = true
        model.searchMatch(title).subscribe(object : RequestListener<List<Match>>() {
            override fun onSuccess(result: List<Match>) {
                matchResult.value = result
            }

            override fun onFail(e: Throwable) {
                matchResult.value = null
            }

            override fun onFinish() {
                searchingMatch.value = false
            }
        })
    }

    /**
     * Returns itself as the view model that the subscribe interfaces act on.
     */
    override fun getViewModel(): SearchResultViewModel {
        return this
    }
}
