/*
 * Loads realtime basketball data for one match and exposes the home and away players as LiveData.
 * getPlayers(type, id) requests a JSON string through Model, then passes the data.players array to
 * the overload twice, once for each team. The overload builds BasketballPlayer objects through rx
 * and posts them to homePlayers for index 0 and to awayPlayers otherwise. A failure posts null,
 * which the adapter shows as empty.
 */
package com.velvera.live.match.team.basketball

import androidx.lifecycle.MutableLiveData
import com.velvera.base.util.rx
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.BasketballPlayer
import org.json.JSONArray
import org.json.JSONObject

class TeamViewModel : BaseViewModel<Model>() {

    val homePlayers: MutableLiveData<List<BasketballPlayer>> by lazy { MutableLiveData<List<BasketballPlayer>>() }
    val awayPlayers: MutableLiveData<List<BasketballPlayer>> by lazy { MutableLiveData<List<BasketballPlayer>>() }

    override fun createModel(): Model {
        return Model
    }

    fun getPlayers(type: Int?, id: String?) {
        showLoading()
        model.getBasketballRealtimeData(type, id).subscribe(object : rx.Observer<String> {

            override fun onError(e: Throwable) {
                hideLoading()
                // Both teams are cleared together because one response carries both lists.
                homePlayers.value = null
                awayPlayers.value = null
            }

            override fun onNext(t: String) {
                hideLoading()
                // Index 0 of players is read as the home team and index 1 as the away team. If
                // data or players is missing, nothing is posted and the previous lists stay.
                JSONObject(t).optJSONObject("data")?.optJSONArray("players")?.let {
                    getPlayers(it, 0)
                    getPlayers(it, 1)
                }
            }

            override fun onCompleted() {}
        })
    }

    fun getPlayers(array: JSONArray, index: Int) {

        rx("", {

            val list = mutableListOf<BasketballPlayer>()

            array.optJSONArray(index)?.run {
                for (i in 0 until length()) {
                    // Each player is an array: position 0 is the id, 1 the name, 5 the number and
                    // 6 a "^"-joined stats string. Entries that are not arrays are skipped.
                    optJSONArray(i)?.run {
                        list.add(BasketballPlayer().apply {
                            id = optString(0)
                            number = optString(5)
                            name = optString(1)

                            // getOrNull leaves a stat null when the split is short. For example,
                            // ten parts fill indices 0 to 9 (duration through blockShots) and
                            // leave miss, foul, jiajian, goal and start null.
                            optString(6)?.split("^")?.run {
                                // 是否首发
                                start = getOrNull(16)
                                // 上场时间
                                duration = getOrNull(0)
                                // 得分
                                goal = getOrNull(13)
                                // 篮板球
                                backboard = getOrNull(6)
                                // 助攻
                                assist = getOrNull(7)
                                // 投篮
                                shot = getOrNull(1)
                                // 三分球
                                threePointer = getOrNull(2)
                                // 罚球
                                freeShot = getOrNull(3)
                                // 抢断
                                snatch = getOrNull(8)
                                // 前场篮板
                                frontPlate = getOrNull(4)
                                // 后场篮板
                                backPlate = getOrNull(5)
                                // 封盖
                                blockShots = getOrNull(9)
                                // 失误
                                miss = getOrNull(10)
                                // 犯规
                                foul = getOrNull(11)
                                // 正负值
                                jiajian = getOrNull(12)
                            }
                        })
                    }
                }
            }

            list
        }, object : rx.Observer<MutableList<BasketballPlayer>> {

            override fun onNext(t: MutableList<BasketballPlayer>) {
                // Any index other than 0 goes to the away list.
                if (index == 0) {
                    homePlayers.value = t
                } else {
                    awayPlayers.value = t
                }
            }

            override fun onError(e: Throwable) {
                if (index == 0) {
                    homePlayers.value = null
                } else {
                    awayPlayers.value = null
                }
            }

            override fun onCompleted() {}
        })

    }
}
