/*
 * Loads one basketball match's analysis payload, keeps its "data" object in LiveData, and turns
 * its history and recent-form arrays into lists of AnalysisMatch plus win/loss tallies. analysis()
 * fetches the payload, reads the home, away and league ids from its "info" array, then runs
 * getHistory and getRecent. Both read the stored payload and filter by those ids, so they only
 * give results after analysis() has succeeded. Every match is a positional JSONArray that the
 * getMatch* helpers read by fixed index, resolving team and league names through the payload's
 * "teams" and "events" maps.
 */
package com.velvera.live.match.analysis.basketball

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
     * Holds the response's "data" object; it is set to null when the request fails or the response
     * has no "data" object, which also empties later history and recent results.
     */
    val data by lazy { MutableLiveData<JSONObject>() }
    val history by lazy { MutableLiveData<List<AnalysisMatch>>() }
    val recent by lazy { MutableLiveData<List<AnalysisMatch>>() }
    /**
     * 主队Id
     */
    var homeId: String? = null
    /**
     * 客队Id
     */
    var awayId: String? = null
    /**
     * 联赛Id
     */
    var leagueId: String? = null
    /**
     * The model is the shared Model object, not a new instance per view model.
     */
    override fun createModel(): Model = Model

    /**
     * Loading is shown before the request and hidden in both onError and onNext, so a completion
     * with no item would leave it showing.
     */
    fun analysis(matchType: Int?, matchId: String?) {
        showLoading()
        model.analysis(matchType, matchId)
                .subscribe(object : Observer<String> {
                    override fun onError(e: Throwable) {
                        hideLoading()
                        data.value = null
                    }

                    override fun onNext(t: String) {
                        hideLoading()
                        val json = JSONObject(t).optJSONObject("data")
                        if (json != null) {
                            data.value = json
                            val info = json.optJSONArray("info")
                            if (info != null) {
                                // The ids are set before the history and recent calls because
                                // their filters compare against them; if "info" is missing, the
                                // ids from an earlier load stay in place.
                                homeId = getMatchHomeId(info)
                                awayId = getMatchAwayId(info)
                                leagueId = getMatchLeagueId(info)
                            }
                            getHistory(false)
                            // The first load shows the home team's recent matches with no side or
                            // league filter.
                            getRecent(true, recentSameSide = false, recentSameLeague = false)
                        } else {
                            data.value = null
                        }
                    }

                    override fun onCompleted() {
                    }
                })
    }
    /**
     * In getHistory this tallies every head-to-head match that passed the filter, while history
     * receives at most five of them.
     */
    val count by lazy { MutableLiveData<AnalysisCount>() }

    /**
     * With historySameSide true, only meetings where the current home team was at home and the
     * current away team away are kept.
     */
    fun getHistory(historySameSide: Boolean) {
        rx("", {
            val list = ArrayList<AnalysisMatch>()
            val type = data.value?.optJSONObject("result")?.optJSONArray("vs")
            type?.let {
                repeat(type.length()) {
                    val json = type.optJSONArray(it)
                    if (json != null) {
                        if (historySameSide) {
                            if (getMatchHomeId(json) == homeId && getMatchAwayId(json) == awayId)
                                list.add(getMatch(json))
                        } else
                            list.add(getMatch(json))
                    }
                }
            }
            count.postValue(getAnalysisCount(list))
            // Cuts the list to the five leading entries of "vs" after the count is taken, so the
            // count can cover more matches than are shown.
            if (list.size > 5) list.take(5) else list
        }, object : Observer<List<AnalysisMatch>> {
            override fun onError(e: Throwable) {
                history.value = null
            }

            override fun onNext(t: List<AnalysisMatch>) {
                history.value = t
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Tallies from the viewed team's side: isHome decides which score is "ours". For example, with
     * isHome false, homeScore 90 and awayScore 100, the team scored 100 against 90 and the match
     * counts as a win. Equal scores count as draws.
     */
    private fun getAnalysisCount(list: List<AnalysisMatch>): AnalysisCount {
        val result = AnalysisCount()
        list.forEach {
            val homeScore = if (it.isHome)
                it.homeScore
            else
                it.awayScore
            val awayScore = if (it.isHome)
                it.awayScore
            else
                it.homeScore
            when {
                homeScore > awayScore -> result.win++
                homeScore < awayScore -> result.fail++
                else -> result.draw++
            }
            when {
                // A positive asiaResult counts as asiaWin, a negative one as asiaFail, and zero as
                // asiaDraw; the same sign rule drives da, xiao and zou below.
                it.asiaResult > 0 -> result.asiaWin++
                it.asiaResult < 0 -> result.asiaFail++
                else -> result.asiaDraw++
            }
            when {
                it.daxiaoResult > 0 -> result.da++
                it.daxiaoResult < 0 -> result.xiao++
                else -> result.zou++
            }
        }
        return result
    }

    val recentCount by lazy { MutableLiveData<AnalysisCount>() }

    /**
     * 获取近期战绩（最多10场）
     * 可选主队或客队，可按同主客或同联赛筛选
     */
    fun getRecent(recentHomeSide: Boolean, recentSameSide: Boolean, recentSameLeague: Boolean) {
        rx("", {
            val list = ArrayList<AnalysisMatch>()
            if (recentHomeSide) {
                val type = data.value?.optJSONObject("result")?.optJSONArray("home")
                type?.let {
                    repeat(it.length()) { i ->
                        val json = it.optJSONArray(i)
                        if (json != null) {
                            // recentSameSide is tested first, so when both filters are true only
                            // the side filter applies.
                            if (recentSameSide) {
                                if (getMatchHomeId(json) == homeId)
                                    list.add(getMatch(json))
                            } else if (recentSameLeague) {
                                if (getMatchLeagueId(json) == leagueId)
                                    list.add(getMatch(json))
                            } else
                                list.add(getMatch(json))
                        }
                    }
                }
            } else {
                val type = data.value?.optJSONObject("result")?.optJSONArray("away")
                type?.let {
                    repeat(it.length()) { i ->
                        val json = it.optJSONArray(i)
                        if (json != null) {
                            if (recentSameSide) {
                                if (getMatchAwayId(json) == awayId)
                                    // Passing false makes getMatch compare against awayId, so
                                    // isHome means the away team was the home side in that match.
                                    list.add(getMatch(json, false))
                            } else if (recentSameLeague) {
                                if (getMatchLeagueId(json) == leagueId)
                                    list.add(getMatch(json, false))
                            } else
                                list.add(getMatch(json, false))
                        }
                    }
                }
            }
            var temp: List<AnalysisMatch> = list
            if (list.size > 10)
                temp = list.take(10)
            // Unlike getHistory, this count covers only the ten matches kept.
            recentCount.postValue(getAnalysisCount(temp))
            temp
        }, object : Observer<List<AnalysisMatch>> {
            override fun onError(e: Throwable) {
                recent.value = null
            }

            override fun onNext(t: List<AnalysisMatch>) {
                recent.value = t
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * Both lookups return null until the payload is loaded or when the id is not a key in the map.
     */
    fun getTeam(teamId: String?): JSONObject? {
        return data.value?.optJSONObject("teams")?.optJSONObject(teamId)
    }

    fun getLeague(leagueId: String?): JSONObject? {
        return data.value?.optJSONObject("events")?.optJSONObject(leagueId)
    }

    fun getMatchTime(match: JSONArray?): String {
        // The field is in seconds and is scaled to milliseconds; a missing value formats as time
        // zero.
        return TimeFormatter.format((match?.optInt(4) ?: 0) * 1000L, "yy/MM/dd")
    }

    fun getMatchHomeId(match: JSONArray?): String? {
        // Index 6 of a match is the home team's array, and its entry 0 is the team id.
        return match?.optJSONArray(6)?.optString(0)
    }

    fun getMatchHomeName(match: JSONArray?): String? {
        val teamId = getMatchHomeId(match)
        if (teamId != null) {
            val team = getTeam(teamId)
            if (team != null) {
                // optString gives an empty string, not null, when the team has no "name_zh".
                return team.optString("name_zh")
            }
        }
        return null
    }

    /**
     * Adds entries 2 to 6 of the team array at the given index. For example, entries 20, 25, 18,
     * 22 and 0 give 85. Missing entries count as 0, and a missing array gives 0.
     */
    fun getMatchScore(match: JSONArray?, index: Int): Int {
        match?.optJSONArray(index)?.let {
            val first = it.optInt(2)
            val second = it.optInt(3)
            val third = it.optInt(4)
            val four = it.optInt(5)
            val over = it.optInt(6)
            return first + second + third + four + over
        }
        return 0
    }

    fun getMatchAwayId(match: JSONArray?): String? {
        // Index 7 holds the away team's array, read the same way as the home team's at index 6.
        return match?.optJSONArray(7)?.optString(0)
    }

    fun getMatchAwayName(match: JSONArray?): String? {
        val teamId = getMatchAwayId(match)
        if (teamId != null) {
            val team = getTeam(teamId)
            if (team != null) {
                return team.optString("name_zh")
            }
        }
        return null
    }

    fun getMatchLeagueId(match: JSONArray?): String? {
        // The league id sits directly at index 2 of the match array.
        return match?.optString(2)
    }

    fun getMatchLeagueName(match: JSONArray?): String? {
        val leagueId = getMatchLeagueId(match)
        if (leagueId != null) {
            val league = getLeague(leagueId)
            if (league != null) {
                return league.optString("name_zh")
            }
        }
        return null
    }

    /**
     * recentHomeSide picks whether the home or away team of the loaded match is the viewed team
     * when isHome is set.
     */
    fun getMatch(match: JSONArray, recentHomeSide: Boolean = true): AnalysisMatch {
        val result = AnalysisMatch()
        result.time = getMatchTime(match)
        result.league = getMatchLeagueName(match)
        result.homeId = getMatchHomeId(match)
        result.homeName = getMatchHomeName(match)
        result.homeScore = getMatchScore(match, 6)
        result.awayId = getMatchAwayId(match)
        result.awayName = getMatchAwayName(match)
        result.awayScore = getMatchScore(match, 7)
        result.isHome = result.homeId == if (recentHomeSide) homeId else awayId
         // Takes entry 0 of the array at index 8, splits it on commas and parses the second field.
         // For example, "x,-2.5" gives -2.5. A missing or unparsable field gives 0.
         result.asia = match.optJSONArray(8)?.optString(0)?.split(",")?.getOrNull(1)?.toFloatOrNull() ?: 0f
         // Same parsing as asia, but from entry 2 of that array.
         result.daxiao = match.optJSONArray(8)?.optString(2)?.split(",")?.getOrNull(1)?.toFloatOrNull() ?: 0f
        return result
    }
}
