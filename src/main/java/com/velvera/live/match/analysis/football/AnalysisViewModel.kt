/*
 * Loads a football match analysis payload, keeps its data object in LiveData, and builds
 * standings, head-to-head and recent-form lists from that cached object. analysis must run first,
 * because it stores the payload and the home, away and league ids that every later filter compares
 * against, and then it starts the three derived loads. Each derived load reads data.value inside
 * an rx block and publishes a list. The history and recent loads also post result and handicap
 * tallies built by getAnalysisCount. The JSONArray extensions turn positional match rows into
 * AnalysisMatch objects.
 */
package com.velvera.live.match.analysis.football

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.AnalysisCount
import com.velvera.live.entity.AnalysisMatch
import org.json.JSONArray
import org.json.JSONObject
import rx.Observer

class AnalysisViewModel : BaseViewModel<Model>() {

    /**
     * Holds the payload's "data" object, which is the single source that getRanking, getHistory,
     * getRecent, getTeam and getLeague read, and it is null after a failed or empty response.
     */
    val data: MutableLiveData<JSONObject> by lazy { MutableLiveData<JSONObject>() }
    val ranking: MutableLiveData<List<JSONObject>> by lazy { MutableLiveData<List<JSONObject>>() }
    val history: MutableLiveData<List<AnalysisMatch>> by lazy { MutableLiveData<List<AnalysisMatch>>() }
    val recent: MutableLiveData<List<AnalysisMatch>> by lazy { MutableLiveData<List<AnalysisMatch>>() }
    /**
     * Tallies for the head-to-head matches, computed over every match that passed the filter, not
     * only the five that are shown.
     */
    val count: MutableLiveData<AnalysisCount> by lazy { MutableLiveData<AnalysisCount>() }
    /**
     * Tallies for the recent matches, computed only over the ten or fewer matches that are
     * actually published to recent.
     */
    val recentCount: MutableLiveData<AnalysisCount> by lazy { MutableLiveData<AnalysisCount>() }

    /**
     * These ids stay null until analysis finds an "info" array, and until then the same-side and
     * same-league filters match nothing.
     */
    var homeId: String? = null//主队id
    var awayId: String? = null
    var leagueId: String? = null

    override fun createModel(): Model {
        return Model
    }

    fun analysis(matchType: Int?, matchId: String?) {
        showLoading()
        // Loading is hidden in both onError and onNext, and onCompleted does nothing, so the
        // spinner depends on one of those two being called.
        model.analysis(matchType, matchId).subscribe(object : Observer<String> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                hideLoading()
                data.value = null
            }

            override fun onNext(t: String) {
                hideLoading()
                val json = JSONObject(t)
                val data = json.optJSONObject("data")
                if (data != null) {
                    // data must be set before the three loads below, because each of them reads
                    // data.value rather than taking the object as an argument.
                    this@AnalysisViewModel.data.value = data
                    //获取主客队id
                    data.optJSONArray("info")?.let {
                        // The ids come from the same positional row layout as history rows:
                        // element 5 holds the home team and element 6 the away team, each as an
                        // array whose element 0 is the id.
                        homeId = it.getMatchHomeId()
                        awayId = it.getMatchAwayId()
                        leagueId = it.getMatchLeagueId()
                    }
                    //积分排名
                    getRanking()
                    //历次交锋
                    getHistory(false)
                    //近期战绩
                    getRecent(true, false, false)
                } else {
                    this@AnalysisViewModel.data.value = null
                }
            }
        })
    }

    /**
     * 排名
     */
    fun getRanking() {
        rx("", {
            val list = mutableListOf<JSONObject>()
            // Standings come from table.data.all, and if any step of that path is missing, count
            // becomes 0 and an empty list is published.
            val standings = data.value?.optJSONObject("table")
                ?.optJSONObject("data")
                ?.optJSONArray("all")
            val count = standings?.length() ?: 0
            for (index in 0 until count) {
                val standing = standings?.optJSONObject(index)//积分
                if (standing != null) {
                    val teamId = standing.optString("team_id")
                    if (teamId == homeId || teamId == awayId) {
                        val team = teamId.getTeam()
                        val name = team?.optString("name_zh")//队名
                        // This writes a "name" key into the standing object stored in data.value,
                        // so the cached payload itself is changed.
                        standing.put("name", name)
                        list.add(standing)
                    }
                }
            }
            if (list.size > 1) {
                // The list is sorted by ascending position, so teams at positions 7 and 3 appear
                // as [3, 7].
                list.sortBy { it.optInt("position") }
            }
            return@rx list
        }, object : Observer<List<JSONObject>> {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
                ranking.value = null
            }

            override fun onNext(t: List<JSONObject>) {
                ranking.value = t
            }
        })
    }

    /**
     * 历次交锋
     */
    fun getHistory(historySameSide: Boolean) {
        rx("", {
            val list = mutableListOf<AnalysisMatch>()
            val vs = data.value?.optJSONObject("history")
                ?.optJSONArray("vs")
            val count = vs?.length() ?: 0
            for (index in 0 until count) {
                val array = vs?.optJSONArray(index)
                if (array != null) {
                    // With historySameSide set, only meetings with the same home and away
                    // arrangement as this match are kept, and reversed fixtures are dropped.
                    if (historySameSide) {
                        //主客必须相同
                        if (array.getMatchHomeId() == homeId && array.getMatchAwayId() == awayId) {
                            list.add(array.getMatch())
                        }
                    } else {
                        list.add(array.getMatch())
                    }
                }
            }
            // postValue is used here because this runs inside the rx block rather than in an
            // Observer callback. Counting happens before the cut to five, so 8 meetings give
            // tallies over 8 but a list of 5.
            this@AnalysisViewModel.count.postValue(getAnalysisCount(list))
            if (list.size > 5) {
                return@rx list.subList(0, 5)//只显示五条数据
            }
            return@rx list
        }, object : Observer<List<AnalysisMatch>> {
            override fun onNext(t: List<AnalysisMatch>) {
                history.value = t
            }

            override fun onError(e: Throwable) {
                history.value = null
            }

            override fun onCompleted() {
            }
        })
    }

    private fun getAnalysisCount(list: List<AnalysisMatch>): AnalysisCount {
        val analysisCount = AnalysisCount()
        for (match in list) {
            /**
             * 统计胜负平[WDL]
             */
            val homeScore = if (match.isHome) match.homeScore else match.awayScore
            val awayScore = if (match.isHome) match.awayScore else match.homeScore
            if (homeScore > awayScore) {
                analysisCount.win++
            } else {
                if (homeScore < awayScore) {
                    analysisCount.fail++
                } else {
                    analysisCount.draw++
                }
            }
            /**
             * 统计让球胜负平
             */
            when {
                // A positive asiaResult counts as asiaWin, a negative one as asiaFail, and zero as
                // asiaDraw.
                match.asiaResult > 0 -> {
                    analysisCount.asiaWin++
                }
                match.asiaResult < 0 -> {
                    analysisCount.asiaFail++
                }
                else -> {
                    analysisCount.asiaDraw++
                }
            }
            /**
             * 统计大小球
             */
            when {
                // A positive daxiaoResult increments da, a negative one increments xiao, and zero
                // increments zou.
                match.daxiaoResult > 0 -> {
                    analysisCount.da++
                }
                match.daxiaoResult < 0 -> {
                    analysisCount.xiao++
                }
                else -> {
                    analysisCount.zou++
                }
            }
        }
        return analysisCount
    }

    /**
     * 近期战绩
     */
    fun getRecent(recentHomeSide: Boolean, recentSameSide: Boolean, recentSameLeague: Boolean) {
        rx("", {
            val list = mutableListOf<AnalysisMatch>()
            if (recentHomeSide) {//主队近期战绩
                val homeList = data.value
                    ?.optJSONObject("history")
                    ?.optJSONArray("home")
                val count = homeList?.length() ?: 0
                for (index in 0 until count) {
                    val array = homeList?.optJSONArray(index)
                    if (array != null) {
                        //只显示主队作为主场的战绩
                        if (recentSameSide) {
                            if (array.getMatchHomeId() == homeId) {
                                list.add(array.getMatch())
                            }
                            continue
                        }
                        //只显示相同的赛事
                        if(recentSameLeague) {
                            if (array.getMatchLeagueId() == leagueId) {
                                list.add(array.getMatch())
                            }
                            continue
                        }
                        //显示所有的赛事
                        list.add(array.getMatch())
                    }
                }
            } else {//客队近期战绩
                val awayList = data.value
                    ?.optJSONObject("history")
                    ?.optJSONArray("away")
                val count = awayList?.length() ?: 0
                for (index in 0 until count) {
                    val array = awayList?.optJSONArray(index)
                    if (array != null) {
                        //只显示客队作为客场的战绩
                        if (recentSameSide) {
                            if (array.getMatchAwayId() == awayId) {
                                // getMatch(false) makes isHome compare against awayId, so the
                                // tallies are taken from the away team's viewpoint.
                                list.add(array.getMatch(false))
                            }
                            continue
                        }
                        //只显示相同的赛事
                        if(recentSameLeague) {
                            if (array.getMatchLeagueId() == leagueId) {
                                list.add(array.getMatch(false))
                            }
                            continue
                        }
                        //显示所有的赛事
                        list.add(array.getMatch(false))
                    }
                }
            }
            // Unlike getHistory, here the cut to ten happens before counting, so a list of 14
            // matches is both shown and tallied as 10.
            val subList = if (list.size > 10) list.subList(0, 10) else list
            recentCount.postValue(getAnalysisCount(subList))
            return@rx subList
        }, object : Observer<List<AnalysisMatch>> {
            override fun onNext(t: List<AnalysisMatch>) {
                recent.value = t
            }

            override fun onError(e: Throwable) {
                recent.value = null
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * 根据id获取球队信息
     */
    fun String.getTeam(): JSONObject? {
        // The "teams" object is keyed by team id strings, and the result is null if the payload or
        // the id is missing.
        return data.value?.optJSONObject("teams")?.optJSONObject(this)
    }

    fun String.getLeague(): JSONObject? {
        return data.value?.optJSONObject("matchevents")?.optJSONObject(this)
    }

    fun JSONArray?.getMatchTime(): String {
        // Element 3 is read as seconds and turned into milliseconds. If it is missing, 0 is used,
        // which formats the epoch start instead of failing.
        return TimeFormatter.format((this?.optInt(3) ?: 0) * 1000L, "yy/MM/dd")
    }

    fun JSONArray?.getMatchHomeId(): String? {
        // Element 5 is the home team array: index 0 is the id, 2 the full-time score and 3 the
        // half-time score. getMatchAwayId reads element 6 the same way.
        return this?.optJSONArray(5)?.optString(0)
    }

    fun JSONArray?.getMatchHomeName(): String? {
        getMatchHomeId()?.let {
            return it.getTeam()?.optString("name_zh")
        }
        return null
    }

    fun JSONArray?.getMatchScore(position: Int, index: Int): Int {
        // Missing arrays or entries give 0, so an incomplete row reads as a 0-0 score.
        return this?.optJSONArray(position)?.optInt(index) ?: 0
    }

    fun JSONArray?.getMatchAwayId(): String? {
        return this?.optJSONArray(6)?.optString(0)
    }

    fun JSONArray?.getMatchAwayName(): String? {
        getMatchAwayId()?.let {
            return it.getTeam()?.optString("name_zh")
        }
        return null
    }

    fun JSONArray?.getMatchLeagueId(): String?{
        // The league id is the plain string at element 1, and it is used both for the same-league
        // filter and for the "matchevents" lookup.
        return this?.optString(1)
    }

    fun JSONArray?.getMatchLeagueName(): String?{
        getMatchLeagueId()?.let {
            return it.getLeague()?.optString("name_zh")
        }
        return null
    }

    fun JSONArray.getMatch(recentHomeSide: Boolean = true): AnalysisMatch {
        return AnalysisMatch().also {
            it.time = getMatchTime()
            it.league = getMatchLeagueName()

            it.homeId = getMatchHomeId()
            it.homeName = getMatchHomeName()
            it.homeScore = getMatchScore(5, 2)
            it.homeHalfScore = getMatchScore(5, 3)

            it.awayId = getMatchAwayId()
            it.awayName = getMatchAwayName()
            it.awayScore = getMatchScore(6, 2)
            it.awayHalfScore = getMatchScore(6, 3)

            // isHome is true when the row's home id equals the team being followed. That team is
            // homeId by default, or awayId when recentHomeSide is false.
            it.isHome = it.homeId == if(recentHomeSide) homeId else awayId //是否是主队
            // Element 7 index 0 is a comma-separated string whose second field is parsed as the
            // handicap. A string such as "x,0.5" gives 0.5, and any missing or non-numeric part
            // gives 0f.
            it.asia = optJSONArray(7)
                ?.optString(0)
                ?.split(",")
                ?.getOrNull(1)
                ?.toFloatOrNull() ?: 0f//盘口

            // The over/under line is read the same way from element 7 index 2, with 0f as the
            // fallback.
            it.daxiao = optJSONArray(7)
                ?.optString(2)
                ?.split(",")
                ?.getOrNull(1)
                ?.toFloatOrNull() ?: 0f//大小球
        }
    }
}
