/*
 * Shows one football match's live data inside a RoomActivity: an optional ad banner, a text-live
 * list or an event timeline, and home/away stat counters with pie and line charts. The match ids
 * and team names come lazily from the host activity. On each resume or pull-to-refresh, the view
 * model fetches the match detail, and its LiveData observer passes the result to setData. setData
 * sends the status and score back to the room and fills the adapters and stat views. For statuses
 * 2..7 it also asks the view model for a delayed fetch. The companion factory returns the
 * basketball fragment for type 2.
 */
package com.velvera.live.match.realtime.football

import android.view.View

import com.solrenor.lib.fim.FIMUtils
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.gone
import com.velvera.base.util.getColor
import com.velvera.base.util.isVisible
import com.velvera.base.util.visible
import com.velvera.base.util.ImageLoadUtil
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.api.Model
import com.velvera.live.entity.FootballStatus
import com.velvera.live.entity.MatchDetail
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.fragment_match_real_time.*

class RealtimeFragment : BaseFragment<RealtimeViewModel>() {

    // Each lazy value is read once and cached; it is null if the host is not a RoomActivity or if
    // first read before the fragment is attached.
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName by lazy { (activity as? RoomActivity)?.awayName }
    private val roomId by lazy { (activity as? RoomActivity)?.roomId }

    override fun getContentLayout() = R.layout.fragment_match_real_time

    private val eventAdapter by lazy { EventAdapter() }
    private val textLiveAdapter by lazy { TextLiveAdapter() }
    private val iconAdapter by lazy { IconAdapter() }
    private val dataAdapter by lazy { DataAdapter() }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)

        // The left button shows the text-live list; any other checked id shows the event view
        // instead.
        radioGroup.setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.left -> {
                    rvNews.visible()
                    eventView.gone()
                }
                else -> {
                    rvNews.gone()
                    eventView.visible()
                }
            }
        }
        // The banner starts hidden, and showAd is the only place that reveals it.
        imgAd.gone()
        fun showAd(img: String, url: String) {
            imgAd.visible()
            ImageLoadUtil.load(imgAd, img)
            imgAd.setOnClickListener { FIMUtils.openUrl(it.context, url) }
        }
        // Reads the config value once when the view is created; a later update to serverConfig
        // does not show or hide the ad here.
        GlobalViewModel.serverConfig.value?.let {
            // An empty image means no ad. A room id that is set and not "0" takes precedence and
            // needs ad_status 2 or 3. Otherwise a valid match id needs ad_status 1 or 3. Example:
            // roomId "15" with ad_status 1 shows nothing, even with a valid matchId, because the
            // matchId branch is never reached.
            if (it.ad_img.isNullOrEmpty()) {
                return@let
            } else if (!roomId.isNullOrEmpty() && "0" != roomId) {
                if (it.ad_status == 2 || it.ad_status == 3) {
                    showAd(it.ad_img, it.ad_url)
                }
            } else if (!matchId.isNullOrEmpty() && "0" != matchId) {
                if (it.ad_status == 1 || it.ad_status == 3) {
                    showAd(it.ad_img, it.ad_url)
                }
            }
        }

        // This runs after the listener is installed, so it sets the initial list/event visibility.
        radioGroup.check(R.id.left)

        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh() }

        // The full stats list toggles here, and the label text and arrow rotation flip with it.
        expandButton.setOnClickListener {
            if (rvData.isVisible()) {
                rvData.gone()
                tvExpand.text = "全部统计"
                ivExpand.rotation = 0f
            } else {
                rvData.visible()
                tvExpand.text = "收起"
                ivExpand.rotation = 180f
            }
        }

        tvHome.text = homeName
        tvVisit.text = awayName

        rvData.adapter = dataAdapter
        rvNews.adapter = textLiveAdapter
        rvEvent.adapter = eventAdapter
        rvIcons.adapter = iconAdapter

        // A null or false loading value both stop the refresh spinner.
        viewModel.isLoading.observe(this) {
            refreshLayout.isRefreshing = it == true
        }
        viewModel.matchDetail.observe(this) {
            setData(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetching on every resume brings data up to date when the user returns to the screen.
        refresh()
    }

    private fun refresh() {
        // The type and id are passed as-is, even when null.
        viewModel.getMatchDetail(matchType, matchId)
    }

    private fun setData(matchDetail: MatchDetail?) {
        // A null detail is ignored, and the views keep their previous values.
        matchDetail?.let {
            (activity as? RoomActivity)?.let { room ->
                val status = it.status
                room.setStatus(FootballStatus.getStatus(status))
                // statuses 2..7 schedule another delayed fetch
                if (status in 2..7) {
                    // This reads the ids straight from the room rather than the cached fields;
                    // every in-range detail delivered here makes one more delay call.
                    viewModel.delay(room.matchType, room.matchId)
                }
                room.setScore(it.getMatchScore())
            }
            dataAdapter.data = it.stats

            // A stat key missing from statMap shows as 0. Example: with no entry for 25, both
            // possession texts read "0" and the pie gets 0/0.
            tvAttackHome.text = (it.statMap[23]?.home ?: 0).toString()
            tvAttackVisit.text = (it.statMap[23]?.away ?: 0).toString()
            pieAttack.valueHome = it.statMap[23]?.home ?: 0
            pieAttack.valueVisit = it.statMap[23]?.away ?: 0
            tvDangerousAttackHome.text = (it.statMap[24]?.home ?: 0).toString()
            tvDangerousAttackVisit.text = (it.statMap[24]?.away ?: 0).toString()
            pieDangerousAttack.valueHome = it.statMap[24]?.home ?: 0
            pieDangerousAttack.valueVisit = it.statMap[24]?.away ?: 0
            tvBallPossessionHome.text = (it.statMap[25]?.home ?: 0).toString()
            tvBallPossessionVisit.text = (it.statMap[25]?.away ?: 0).toString()
            pieBallPossession.valueHome = it.statMap[25]?.home ?: 0
            pieBallPossession.valueVisit = it.statMap[25]?.away ?: 0
            tvHuangPaiHome.text = (it.statMap[3]?.home ?: 0).toString()
            tvHuangPaiVisit.text = (it.statMap[3]?.away ?: 0).toString()
            tvHongPaiHome.text = (it.statMap[4]?.home ?: 0).toString()
            tvHongPaiVisit.text = (it.statMap[4]?.away ?: 0).toString()
            tvJiaoQiuHome.text = (it.statMap[2]?.home ?: 0).toString()
            tvJiaoQiuVisit.text = (it.statMap[2]?.away ?: 0).toString()
            tvSheZhengHome.text = (it.statMap[21]?.home ?: 0).toString()
            tvSheZhengVisit.text = (it.statMap[21]?.away ?: 0).toString()
            lineSheZheng.valueHome = it.statMap[21]?.home ?: 0
            lineSheZheng.valueVisit = it.statMap[21]?.away ?: 0
            tvShePianHome.text = (it.statMap[22]?.home ?: 0).toString()
            tvShePianVisit.text = (it.statMap[22]?.away ?: 0).toString()
            lineShePian.valueHome = it.statMap[22]?.home ?: 0
            lineShePian.valueVisit = it.statMap[22]?.away ?: 0

            // Reversing puts the last list element at the top; a null list leaves the adapter data
            // null.
            textLiveAdapter.data = it.textLive?.reversed()
            eventAdapter.data = it.incidents?.reversed()
        }
    }

    companion object {
        /**
         * Type 2 gives the basketball fragment; any other value, including null, gives this
         * football one.
         */
        fun newRealTimeFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> {
            return when (type) {
                2 -> com.velvera.live.match.realtime.basketball.RealtimeFragment()
                else -> RealtimeFragment()
            }
        }
    }
}
