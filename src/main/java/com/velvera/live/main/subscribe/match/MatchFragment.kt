/*
 * Shows the logged-in user's subscribed leagues with the matches of the selected league, plus a
 * separate list of today's hot matches. Each refresh runs on resume or on pull-to-refresh and
 * requests both starred leagues and today's matches. Three observers fill the adapters, and each
 * one stops the spinner. Selecting a league in leagueAdapter swaps matchAdapter's data. Tapping
 * the collect icon in either match list toggles that match's star through the view model.
 */
package com.velvera.live.main.subscribe.match

import android.content.Intent
import android.view.View
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.fragment.RefreshFragment
import com.velvera.base.util.Time
import com.velvera.base.util.TimeFormatter
import com.velvera.base.util.getColor
import com.velvera.base.util.getWeekDay
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.League
import com.velvera.live.entity.User
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.main.subscribe.league.LeagueActivity
import kotlinx.android.synthetic.main.fragment_subscribe_league.*

class MatchFragment : RefreshFragment<MatchViewModel>() {

    private val leagueAdapter by lazy {
        LeagueAdapter().apply {
            leagueChangedListener = object : LeagueAdapter.LeagueChangedListener {
                // Runs only when the selected league actually changes. A null league, or one with
                // no matches, shows tvNoMatch in place of rvMatch.
                override fun onLeagueChanged(league: League?) {
                    matchAdapter.data = league?.match
                    matchAdapter.notifyDataSetChanged()
                    if (matchAdapter.itemCount < 1) {
                        rvMatch.gone()
                        tvNoMatch.visible()
                    } else {
                        rvMatch.visible()
                        tvNoMatch.gone()
                    }
                }
            }
        }
    }
    private val matchAdapter by lazy {
        MatchListAdapter.Adapter().apply {
            setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.ivCollect -> {
                            // Star state is read from GlobalViewModel at tap time, so one tap
                            // stars an unstarred match and the next tap unstars it. A position
                            // past the data does nothing.
                            data?.getOrNull(position)?.let { data ->
                                if (GlobalViewModel.isStar(data)) {
                                    viewModel?.unStarMatch(data)
                                } else {
                                    viewModel?.starMatch(data)
                                }
                            }
                        }
                    }
                }
            })
        }
    }
    private val todayMatchAdapter by lazy {
        MatchListAdapter().apply {
            // Same toggle as matchAdapter, but the listener is set on the wrapper's inner adapter,
            // and its rows are read through a cast to MatchListAdapter.Adapter.
            adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
                override fun onItemChildClick(view: View, position: Int) {
                    when (view.id) {
                        R.id.ivCollect -> {
                            (adapter as MatchListAdapter.Adapter).data?.getOrNull(position)?.let { data ->
                                if (GlobalViewModel.isStar(data)) {
                                    viewModel?.unStarMatch(data)
                                } else {
                                    viewModel?.starMatch(data)
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_subscribe_league

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        refreshLayout.setColorSchemeColors(getColor(R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { refresh(null) }

        rvLeague.adapter = leagueAdapter
        rvMatch.adapter = matchAdapter
        rvTodayMatch.adapter = todayMatchAdapter

        // 今日
        val time = Time.getCurrentTime()
        // The date label is computed once, when the view is created, not on each refresh.
        tvDate.text = TimeFormatter.format(time, "MM月dd日") + "  " + time.getWeekDay()

        // 登录
        tvNotLogin.setText(R.string.login_view_subscribed_league)
        changeButton.setOnClickListener {
            startActivity(Intent(activity, LeagueActivity::class.java))
        }
        loginButton.setOnClickListener {
            User.login()
        }

        GlobalViewModel.starLeague.observe(this) {
            refreshLayout.isRefreshing = false
            // When logged out, the league and match lists are hidden and the league adapter keeps
            // its previous data.
            if (!User.isLogin()) {
                notLoginView.visible()
                mySubscribe.gone()
                rvLeague.gone()
                rvMatch.gone()
                tvNoMatch.gone()
                return@observe
            }
            notLoginView.gone()
            mySubscribe.visible()
            rvLeague.visible()

            // Sorted by count, highest first, with null counts last. Example: counts 3, null, 5
            // give the order 5, 3, null and a total of 8, since null counts as 0. Assigning data
            // may change the selection and so refill matchAdapter.
            leagueAdapter.data = it?.sortedByDescending { league -> league?.count }
            tvCount.text = "近期共${it?.sumOf { league -> league?.count ?: 0 } ?: 0}场"
        }
        // Rebinds every row of both match lists whenever user info changes, and also stops the
        // spinner.
        GlobalViewModel.userInfo.observe(this) {
            refreshLayout.isRefreshing = false
            matchAdapter.notifyDataSetChanged()
            todayMatchAdapter.notifyDataSetChanged()
        }
        viewModel.todayHotMatch.observe(this) {
            refreshLayout.isRefreshing = false
            // Replaces today's list directly, with no empty-state view toggled.
            todayMatchAdapter.data = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from LeagueActivity shows freshly requested
        // leagues.
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        // Whichever of the three observers fires first clears this spinner, so it can stop before
        // all requested data has arrived.
        refreshLayout.isRefreshing = true
        GlobalViewModel.starLeague()
        viewModel.getTodayHotMatch()
    }

}
