/*
 * Loads the match schedule for one sport type and turns a match list into grouped competition
 * filters. getSchedule asks Model for matches, allowing one request at a time through the loading
 * flag, and publishes the result through the schedule LiveData while also refilling allData.
 * filter wraps the previous FilterResult, or a fresh one, in a new FilterRequest and picks the
 * basketball or football grouping by type. Both grouping methods pass the list through rx with a
 * block that counts matches per competition, collects distinct competitions into an overall group
 * and per-lottery-type groups, and marks those selected before. The finished request is posted as
 * a sticky EventBus event, so a subscriber that registers later still receives the latest one.
 */
package com.velvera.live.main.schedule.all

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.RequestListener
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.common.SubscribeMatchViewModel
import com.velvera.live.entity.Competition
import com.velvera.live.entity.CompetitionGroup
import com.velvera.live.entity.Match
import com.velvera.live.event.FilterRequest
import com.velvera.live.event.FilterResult
import org.greenrobot.eventbus.EventBus
import rx.Observer

/**
 * type is fixed for the life of the view model and is sent with every schedule request and every
 * FilterRequest.
 */
class ScheduleViewModel(val type: Int) : BaseViewModel<Model>(), SubscribeMatchViewModel {


    /**
     * Returns the Model object itself rather than building a new instance.
     */
    override fun createModel(): Model {
        return Model
    }

    override fun getViewModel(): ScheduleViewModel {
        return this
    }

    /**
     * The LiveData is created on first access; a null value means the last request failed.
     */
    val schedule by lazy {
        MutableLiveData<List<Match>>()
    }

    var allData: ArrayList<Match> = arrayListOf()

    /**
     * True from the moment a request starts until onFinish runs; calls to getSchedule made in
     * between are dropped, not queued.
     */
    var loading = false

    /**
     * 获取赛程
     */
    fun getSchedule(time: Long? = null) {
        if (loading) {
            return
        }
        // The flag is set before subscribing, so a second call arriving before the response
        // returns early.
        loading = true
        (if (time == null) model.getSchedule(type) else model.getSchedule(type, time))
                .subscribe(object : RequestListener<List<Match>>() {
                    override fun onSuccess(data: List<Match>?) {
                        // allData holds the non-null matches of the last successful call.
                        allData.clear()
                        // A null list leaves allData empty after the clear; the LiveData below
                        // still receives the raw list, null entries included.
                        data?.let { it.forEach { match -> if (match != null) allData.add(match) } }
                        schedule.value = data
                    }

                    override fun onFail(e: Throwable?) {
                        // allData is not touched on failure, so it keeps the matches from the last
                        // successful call.
                        schedule.value = null
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Resetting here lets the next getSchedule call go through.
                        loading = false
                    }
                })
    }


    /**
     * 过滤
     */
    fun filter(target: Int, result: FilterResult?, data: List<Match>?) {
        // With no earlier result, a new FilterResult is built from target, so no competition
        // starts out checked.
        FilterRequest(type, result ?: FilterResult(target)).also {
            // 2 = basketball, anything else is grouped as football
            if (this.type == 2) {
                groupBasketball(it, data)
            } else {
                groupFootball(it, data)
            }
        }
    }


    private fun groupFootball(request: FilterRequest, data: List<Match>?) {
        rx(data, {
            val allMap = hashMapOf<String, Competition>()
            val jcMap = hashMapOf<String, Competition>()
            val bdMap = hashMapOf<String, Competition>()
            val zcMap = hashMapOf<String, Competition>()

            // Null matches are skipped. Every other match is expected to carry a competitionId,
            // because the !! throws otherwise.
            it?.forEach { item ->
                if (item != null) {
                    // Counts every match under its competition, whatever its lottery type. For
                    // example, ids a, a, b give a=2 and b=1.
                    request.competitionMatchCount[item.competitionId!!] = (request.competitionMatchCount[item.competitionId]
                            ?: 0) + 1
                    // getOrPut builds a Competition only for the first match of each id. Later
                    // matches of that competition only raise the count above, so name and logo
                    // come from the first match seen.
                    allMap.getOrPut(item.competitionId!!, {
                        Competition().also { com ->
                            com.id = item.competitionId
                            com.shortNameZh = item.shortNameZh
                            com.logo = item.competitionLogo
                            // A competition is checked only if the previous selection lists its
                            // id. A null selection gives false here, and the ?: false in the
                            // branches below gives the same result.
                            com.checked = request.result.competitions?.contains(item.competitionId) == true
                        }
                    })
                    // A match lands in at most one lottery group; types not listed here appear
                    // only in the overall group.
                    when (item.lotteryType) {
                        "101" -> jcMap.getOrPut(item.competitionId!!, {
                            Competition().also { com ->
                                com.id = item.competitionId
                                com.shortNameZh = item.shortNameZh
                                com.logo = item.competitionLogo
                                com.checked = request.result.competitions?.contains(item.competitionId)
                                        ?: false
                            }
                        })
                        "301", "404" -> bdMap.getOrPut(item.competitionId!!, {
                            Competition().also { com ->
                                com.id = item.competitionId
                                com.shortNameZh = item.shortNameZh
                                com.logo = item.competitionLogo
                                com.checked = request.result.competitions?.contains(item.competitionId)
                                        ?: false
                            }
                        })
                        "401" -> zcMap.getOrPut(item.competitionId!!, {
                            Competition().also { com ->
                                com.id = item.competitionId
                                com.shortNameZh = item.shortNameZh
                                com.logo = item.competitionLogo
                                com.checked = request.result.competitions?.contains(item.competitionId)
                                        ?: false
                            }
                        })
                    }
                }
            }
            request.competitions.add(CompetitionGroup(index = 0, name = "全部", competitions = allMap.values.toList()))
            // This group is always added with a null list; no matches are collected for it.
            request.competitions.add(CompetitionGroup(index = 1, name = "一级赛事", competitions = null))
            request.competitions.add(CompetitionGroup(index = 2, name = "竞彩", competitions = jcMap.values.toList()))
            request.competitions.add(CompetitionGroup(index = 3, name = "北单", competitions = bdMap.values.toList()))
            request.competitions.add(CompetitionGroup(index = 4, name = "足彩", competitions = zcMap.values.toList()))
            // Groups are added in index order already, and sorting by index keeps that order for
            // whoever reads the request.
            request.competitions.sortBy { com -> com.index }
            request
        }, object : Observer<FilterRequest> {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }

            // Only a non-null result is posted. postSticky replaces any earlier sticky
            // FilterRequest.
            override fun onNext(t: FilterRequest?) {
                t?.let {
                    EventBus.getDefault().postSticky(it)
                }
            }

        })
    }


    private fun groupBasketball(request: FilterRequest, data: List<Match>?) {
        rx(data, {
            val allMap = hashMapOf<String, Competition>()
            val jcMap = hashMapOf<String, Competition>()
            val bdMap = hashMapOf<String, Competition>()
            it?.forEach { item ->
                if (item != null) {
                    request.competitionMatchCount[item.competitionId!!] = (request.competitionMatchCount[item.competitionId]
                            ?: 0) + 1
                    allMap.getOrPut(item.competitionId!!, {
                        Competition().also { com ->
                            com.id = item.competitionId
                            com.shortNameZh = item.shortNameZh
                            com.logo = item.competitionLogo
                            com.checked = request.result.competitions?.contains(item.competitionId) == true
                        }
                    })
                    // The lottery codes differ from the football ones, and no code is collected
                    // for a fifth group.
                    when (item.lotteryType) {
                        "201" -> jcMap.getOrPut(item.competitionId!!, {
                            Competition().also { com ->
                                com.id = item.competitionId
                                com.shortNameZh = item.shortNameZh
                                com.logo = item.competitionLogo
                                com.checked = request.result.competitions?.contains(item.competitionId)
                                        ?: false
                            }
                        })
                        "301" -> bdMap.getOrPut(item.competitionId!!, {
                            Competition().also { com ->
                                com.id = item.competitionId
                                com.shortNameZh = item.shortNameZh
                                com.logo = item.competitionLogo
                                com.checked = request.result.competitions?.contains(item.competitionId)
                                        ?: false
                            }
                        })
                    }
                }
            }
            // Basketball yields four groups, indexes 0 to 3, with no group at index 4.
            request.competitions.add(CompetitionGroup(index = 0, name = "全部", competitions = allMap.values.toList()))
            request.competitions.add(CompetitionGroup(index = 1, name = "一级赛事", competitions = null))
            request.competitions.add(CompetitionGroup(index = 2, name = "竞彩", competitions = jcMap.values.toList()))
            request.competitions.add(CompetitionGroup(index = 3, name = "北单", competitions = bdMap.values.toList()))
            request.competitions.sortBy { com -> com.index }
            request
        }, object : Observer<FilterRequest> {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }

            // Posts the request the same way as the football grouping, so a subscriber cannot tell
            // the two apart except by the type carried in the request.
            override fun onNext(t: FilterRequest?) {
                t?.let {
                    EventBus.getDefault().postSticky(it)
                }
            }

        })
    }


}
