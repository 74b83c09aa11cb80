/*
 * Shows a basketball analysis page with history and recent match lists plus rate texts, reading
 * match and team data from the hosting RoomActivity. onContentViewCreated labels the team buttons,
 * wires the filter controls to reload requests and binds two lists. It then observes four LiveData
 * streams from the view model and finally calls analysis. Recent-filter changes go through
 * getRecent, which re-reads the current team and checkbox state on every call.
 */
package com.velvera.live.match.analysis.basketball

import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.AnalysisCount
import com.velvera.live.entity.AnalysisMatch
import com.velvera.live.match.analysis.football.MatchAdapter
import com.velvera.live.room.RoomActivity

class AnalysisFragment : BaseFragment<AnalysisViewModel>() {

    /**
     * All four lazy values are null when the activity is not a RoomActivity; null ids then go
     * straight into analysis.
     */
    private val matchType by lazy {
        (activity as? RoomActivity)?.matchType
    }

    private val matchId by lazy {
        (activity as? RoomActivity)?.matchId
    }

    private val homeName by lazy {
        (activity as? RoomActivity)?.homeName
    }

    private val awayName by lazy {
        (activity as? RoomActivity)?.awayName
    }

    /**
     * Two adapter instances share one row layout, so the history and recent lists hold independent
     * data.
     */
    private val historyAdapter by lazy {
        MatchAdapter(R.layout.item_match_detail_basketball_analysis_match)
    }
    private val recentAdapter by lazy {
        MatchAdapter(R.layout.item_match_detail_basketball_analysis_match)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_basketball_analysis
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbAway).text = awayName
        requireView().findViewById<CheckBox>(R.id.cbSameSide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isChecked already holds the toggled state when onClick runs, so history reloads
                // with the new filter.
                viewModel.getHistory(requireView().findViewById<CheckBox>(R.id.cbSameSide).isChecked)
            }
        })
        // The two recent filters are mutually exclusive
        requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting isChecked from code does not call the other box's click listener, so
                // each tap sends exactly one getRecent request.
                requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked = false
                getRecent()
            }
        })
        requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked = false
                getRecent()
            }
        })
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // checkedId is ignored because getRecent reads the group's checked id itself.
                getRecent()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRecent).adapter = recentAdapter
        viewModel.history.observe(this, object : Observer<List<AnalysisMatch>> {
            override fun onChanged(t: List<AnalysisMatch>?) {
                historyAdapter.data = t
            }
        })
        viewModel.recent.observe(this, object : Observer<List<AnalysisMatch>> {
            override fun onChanged(t: List<AnalysisMatch>?) {
                recentAdapter.data = t
            }
        })
        viewModel.count.observe(this, object : Observer<AnalysisCount> {
            override fun onChanged(t: AnalysisCount?) {
                t?.let {
                    // A zero total is replaced by 1 so the rate shows 0 instead of NaN; e.g. win
                    // 3, draw 1, fail 1 gives 3*100/5 = 60, formatted by toFixed to 2 places plus
                    // %.
                    val winTotal = t.win + t.fail + t.draw
                    requireView().findViewById<TextView>(R.id.tvWinRate).text = "${toFixed(t.win * 100f / if (winTotal == 0) 1 else winTotal, 2)}%"
                    requireView().findViewById<TextView>(R.id.tvWinRateValue).text = "${t.win}胜${t.draw}平${t.fail}负"
                    // The same zero guard applies, and the rate is asiaWin over the three asia
                    // counts.
                    val asiaTotal = t.asiaWin + t.asiaFail + t.asiaDraw
                    requireView().findViewById<TextView>(R.id.tvWinRateAsia).text = "${toFixed(t.asiaWin * 100f / if (asiaTotal == 0) 1 else asiaTotal, 2)}%"
                    requireView().findViewById<TextView>(R.id.tvWinRateValueAsia).text = "${t.asiaWin}赢${t.asiaFail}输${t.asiaDraw}走"
                    // The rate is da over da + xiao + zou; e.g. da 4, xiao 4, zou 2 gives 40.
                    val bigTotal = t.da + t.xiao + t.zou
                    requireView().findViewById<TextView>(R.id.tvBigBallRate).text = "${toFixed(t.da * 100f / if (bigTotal == 0) 1 else bigTotal, 2)}%"
                    requireView().findViewById<TextView>(R.id.tvBigBallRateValue).text = "${t.da}大${t.xiao}小${t.zou}走"
                }
            }
        })
        viewModel.recentCount.observe(this, object : Observer<AnalysisCount> {
            override fun onChanged(t: AnalysisCount?) {
                t?.let {
                    // One line in sp12: the game total, then win, draw and fail counts, each in
                    // its own colour.
                    val sb = SpannableBuilder.newInstance()
                        .appendText(R.dimen.sp12, R.color._878787, "${t.win + t.draw + t.fail}场  ")
                        .appendText(R.dimen.sp12, R.color._FC2E34, "${t.win}胜  ")
                        .appendText(R.dimen.sp12, R.color._34CF16, "${t.draw}平  ")
                        .appendText(R.dimen.sp12, R.color._1692E1, "${t.fail}负")
                    requireView().findViewById<TextView>(R.id.tvTotal).text = sb.result
                }
            }
        })
        // Runs after every observer is registered, and its results reach the screen only through
        // those observers.
        viewModel.analysis(matchType, matchId)
    }

    private fun getRecent() {
        // The first argument is true only when rbHome is checked; rbAway or no selection (id -1)
        // both pass false.
        viewModel.getRecent(
            requireView().findViewById<RadioGroup>(R.id.rgTeam).checkedRadioButtonId == R.id.rbHome,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked
        )
    }
}
