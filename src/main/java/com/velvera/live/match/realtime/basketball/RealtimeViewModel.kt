/*
 * Loads a basketball match's realtime detail into LiveData and derives per-category player leaders
 * from it. `getMatchDetail` posts the reply's "data" object to `matchDetail`, then passes its
 * "players" array to `getRanking`. `getRanking` builds one leader entry per stat category and
 * posts the list to `ranking`. `delay` and `getMatchDetail` share one `subscribe` slot, so
 * starting either cancels whatever the other left pending.
 */
package com.velvera.live.match.realtime.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import org.json.JSONArray
import org.json.JSONObject
import rx.Observer
import rx.Subscription

class RealtimeViewModel : BaseViewModel<Model>() {

    /**
     * Holds the parsed "data" object, or null after a failed request.
     */
    val matchDetail: MutableLiveData<JSONObject?> by lazy {
        MutableLiveData<JSONObject?>()
    }

    override fun createModel(): Model? {
        return Model
    }

    /**
     * Holds either the current fetch or the pending delayed refetch, never both, because each
     * writer unsubscribes the previous one first.
     */
    private var subscribe: Subscription? = null
    fun getMatchDetail(type: Int?, id: String?) {
        subscribe?.unsubscribe()
        // Each exit path (`onNext` and `onError`) calls `hideLoading`, so the indicator is cleared
        // whether the request succeeds or fails.
        showLoading()
        subscribe = model.getBasketballRealtimeData(type, id)
            .subscribe(object : Observer<String> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    // `ranking` is not reset on error, so the previous leaders stay visible.
                    matchDetail.value = null
                }

                override fun onNext(t: String) {
                    hideLoading()
                    val data = JSONObject(t).optJSONObject("data")
                    matchDetail.value = data
                    // getRanking returns early on a null array, as for a reply without "data".
                    getRanking(data?.optJSONArray("players"))
                }
            })
    }

    /**
     * Waits about three seconds and then refetches. Calling it again before the wait ends cancels
     * the earlier wait, and errors during the wait are dropped.
     */
    fun delay(type: Int?, id: String?) {
        subscribe?.unsubscribe()
        subscribe = rx("",
            {
                Thread.sleep(3000)
            },
            object : Observer<Any> {
                override fun onError(e: Throwable?) {

                }

                override fun onCompleted() {
                }

                override fun onNext(t: Any?) {
                    // `getMatchDetail` replaces `subscribe` in turn, so the finished delay is
                    // released.
                    getMatchDetail(type, id)
                }
            })
    }

    //球员排名 start
    val ranking: MutableLiveData<List<JSONObject>> by lazy {
        MutableLiveData<List<JSONObject>>()
    }

    // array[0] holds the home players, array[1] the away players
    fun getRanking(array: JSONArray?) {
        // No list is posted when the array is null, so observers keep the last ranking.
        if (array == null) return
        // This work is not stored in `subscribe`, so a fetch or delay never cancels it.
        rx(
            "",
            {
                val homes = ArrayList<JSONArray?>()
                val aways = ArrayList<JSONArray?>()
                // A missing side array counts as length 0, which leaves that side's list empty.
                for (i in 0 until (array.optJSONArray(0)?.length() ?: 0)) {
                    homes.add(array.optJSONArray(0)?.optJSONArray(i))
                }
                for (i in 0 until (array.optJSONArray(1)?.length() ?: 0)) {
                    aways.add(array.optJSONArray(1)?.optJSONArray(i))
                }
                // Entries come out in a fixed order of five categories, and each category reads
                // its own position in the split stats string.
                ArrayList<JSONObject>().apply {
                    //得分
                    add(JSONObject().apply { putRanking("得分", 13, homes, aways) })
                    //篮板
                    add(JSONObject().apply { putRanking("篮板", 6, homes, aways) })
                    //助攻
                    add(JSONObject().apply { putRanking("助攻", 7, homes, aways) })
                    //抢断
                    add(JSONObject().apply { putRanking("抢断", 8, homes, aways) })
                    //盖帽
                    add(JSONObject().apply { putRanking("盖帽", 9, homes, aways) })
                }
            },
            object : Observer<List<JSONObject>> {
                override fun onError(e: Throwable?) {
                    ranking.value = null
                }

                override fun onCompleted() {
                }

                override fun onNext(t: List<JSONObject>) {
                    ranking.value = t
                }
            })
    }

    // Each player row has the name at field 1 and a "^"-separated stats string at field 6
    private fun JSONObject.putRanking(
        title: String,
        index: Int,
        homes: ArrayList<JSONArray?>,
        aways: ArrayList<JSONArray?>
    ) {

        // A missing row, a short stats string or a non-numeric part all score 0.
        fun getScore(array: JSONArray?): Int {
            return array?.optString(6)?.split("^")?.getOrNull(index)?.toIntOrNull() ?: 0
        }
        put("title", title)
        // The strict `<` keeps the earliest player on ties. For scores 12, 20, 20, the second row
        // wins.
        var homePlayer = homes.getOrNull(0)
        homes.forEach {
            if (getScore(homePlayer) < getScore(it)) {
                homePlayer = it
            }
        }
        // With an empty side list, only "title" is put and that side's keys are absent.
        homePlayer?.apply {
            put("homeName", optString(1))
            // The raw string part is stored, not the parsed number. If the part is missing, `put`
            // receives null and no key is stored.
            put("homeScore", optString(6).split("^").getOrNull(index))
        }
        var awayPlayer = aways.getOrNull(0)
        aways.forEach {
            if (getScore(awayPlayer) < getScore(it)) {
                awayPlayer = it
            }
        }
        awayPlayer?.apply {
            put("awayName", optString(1))
            put("awayScore", optString(6).split("^").getOrNull(index))
        }
    }

    //球员排名 end
}
