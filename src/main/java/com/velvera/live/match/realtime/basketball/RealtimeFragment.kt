/*
 * Shows a basketball match's live page inside a RoomActivity, reading its match type, id and team
 * names. Each resume or pull-to-refresh asks the view model for match detail. The observed detail
 * is split into a team score table, a text-live list and a stats list, while the observed ranking
 * feeds its own list. The score array also pushes status and total score up to the activity, and a
 * radio group switches between the text-live list and the data view.
 */
package com.velvera.live.match.realtime.basketball

import android.view.View
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.getColor
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.fragment_match_detail_basketball_realtime.*
import org.json.JSONArray
import org.json.JSONObject

class RealtimeFragment : BaseFragment<RealtimeViewModel>() {
    /**
     * Each of these resolves on first use and is null when the host is not a RoomActivity.
     */
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName by lazy { (activity as? RoomActivity)?.awayName }
    private val teamScoreAdapter by lazy { TeamScoreAdapter(homeName ?: "", awayName ?: "") }
    private val textLiveRoundAdapter by lazy { TextLiveRoundAdapter(homeName, awayName) }
    private val rankingAdapter by lazy { RankingAdapter() }
    private val dataAdapter by lazy { DataAdapter() }

    override fun getContentLayout(): Int = R.layout.fragment_match_detail_basketball_realtime

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // Registered before the check below, so the initial selection already sets which view is
        // visible.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.left -> {
                    rvTextLive.visible()
                    dataView.gone()
                }
                else -> {
                    rvTextLive.gone()
                    dataView.visible()
                }
            }
        }
        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }
        radioGroup.check(R.id.left)
        tvHome.text = homeName
        tvAway.text = awayName
        rvTeamScore.adapter = teamScoreAdapter
        rvTextLive.adapter = textLiveRoundAdapter
        rvTextLive.itemAnimator = null
        rvRanking.adapter = rankingAdapter
        rvData.adapter = dataAdapter

        // A null loading value counts as not loading.
        viewModel.isLoading.observe(this) { refreshLayout.isRefreshing = it == true }
        viewModel.matchDetail.observe(this) { setData(it) }
        viewModel.ranking.observe(this) { rankingAdapter.data = it }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        viewModel.getMatchDetail(matchType, matchId)
    }

    private fun setData(matchDetail: JSONObject?) {
        // A null detail leaves what is shown unchanged; a missing stats array empties the stats
        // list.
        matchDetail ?: return

        matchDetail.optJSONArray("score")?.let {
            teamScoreAdapter.setScore(it)
            showScore(it)
        }
        textLiveRoundAdapter.setTextLive(matchDetail.optJSONArray("tlive"))
        dataAdapter.data = matchDetail.optJSONArray("stats")
    }

    private fun showScore(array: JSONArray) {
        (activity as? RoomActivity)?.let { activity ->
            val status = array.optInt(1)
            // Status 2 to 9 calls delay on the view model; status 10 still shows a score but does
            // not call it.
            if (status in 2..9) {
                viewModel.delay(activity.matchType, activity.matchId)
            }
            activity.setStatus(BasketballStatus.getStatus(status))
            if (status in 2..10) {
                // For example, [20, 18, 25, 22] and [19, 21, 17, 20] show as 85 - 77.
                activity.setScore("${getScore(array.optJSONArray(3))} - ${getScore(array.optJSONArray(4))}")
            }
        }
    }

    /**
     * A null array counts as 0; otherwise the first five entries are summed, missing ones as 0.
     */
    private fun getScore(array: JSONArray?): Int = when (array) {
        null -> 0
        else -> array.optInt(0) + array.optInt(1) + array.optInt(2) + array.optInt(3) + array.optInt(4)
    }
}
