/*
 * Builds the football analysis tab of a match room. Match type, id and team names come from the
 * hosting RoomActivity, and the companion picks the football or basketball fragment. Taps on the
 * checkboxes and team radio group become view-model requests. The view model's LiveData fills
 * three lists and the summary texts. Listeners and observers are all set up before the initial
 * analysis request, so the first results can reach the views.
 */
package com.velvera.live.match.analysis.football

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
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.room.RoomActivity

class AnalysisFragment : BaseFragment<AnalysisViewModel>() {
    /**
     * Each value is read from the activity on first use and then cached, so it is null if the host
     * is not a RoomActivity.
     */
    private val matchType: Int? by lazy {
        (activity as? RoomActivity)?.matchType
    }
    private val matchId: String? by lazy {
        (activity as? RoomActivity)?.matchId
    }
    private val homeName: String? by lazy {
        (activity as? RoomActivity)?.homeName
    }
    private val awayName: String? by lazy {
        (activity as? RoomActivity)?.awayName
    }

    companion object {
        fun newAnalysisFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> {
            // Only type 2 gives the basketball fragment; null or any other value, such as 1, gives
            // this football one.
            return if (type == null || type != 2) {
                //足球
                AnalysisFragment()

            } else {
                //篮球
                com.velvera.live.match.analysis.basketball.AnalysisFragment()
            }
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_football_analysis
    }

    private val scoreRankingAdapter by lazy { ScoreRankingAdapter() }
    private val historyAdapter by lazy { MatchAdapter() }
    private val recentAdapter by lazy { MatchAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbAway).text = awayName
        // The click listener runs after the checkbox has toggled, so the history request carries
        // the new checked state.
        requireView().findViewById<CheckBox>(R.id.cbSameSide).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                viewModel.getHistory(requireView().findViewById<CheckBox>(R.id.cbSameSide).isChecked)
            }
        })
        // Ticking this clears the same-league box first, so getRecent never sends both recent
        // filters as true from these listeners.
        requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked = false
                getRecent()
            }
        })
        // Mirrors the same-side listener: the other filter is cleared before the request is
        // re-sent.
        requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked = false
                getRecent()
            }
        })
        // Switching between home and away re-requests the recent matches, keeping both filter
        // boxes as they are.
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                getRecent()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvScoreRanking).adapter = scoreRankingAdapter
        requireView().findViewById<RecyclerView>(R.id.rvHistory).adapter = historyAdapter
        requireView().findViewById<RecyclerView>(R.id.rvRecent).adapter = recentAdapter
        // Each emission replaces the adapter's whole list, with the fragment as lifecycle owner.
        viewModel.ranking.observe(this, Observer {
            scoreRankingAdapter.data = it
        })
        viewModel.history.observe(this, Observer {
            historyAdapter.data = it
        })
        viewModel.recent.observe(this, Observer {
            recentAdapter.data = it
        })
        viewModel.count.observe(this, Observer {
            if (it != null) {
                // The divisor falls back to 1 when there are no results, so an empty record shows
                // 0.00%. Example: 3 wins, 1 draw and 2 losses give a total of 6, and 300 / 6 =
                // 50.00%.
                val total = it.win + it.fail + it.draw
                requireView().findViewById<TextView>(R.id.tvWinRate).text =
                    "${toFixed(it.win * 100f / (if (total == 0) 1 else total), 2)}%"
                requireView().findViewById<TextView>(R.id.tvWinRateValue).text =
                    "${it.win}胜${it.draw}平${it.fail}负"

                // Uses the same zero-total rule, applied to the asia win, fail and draw counts.
                val asiaTotal = it.asiaWin + it.asiaFail + it.asiaDraw
                requireView().findViewById<TextView>(R.id.tvWinRateAsia).text =
                    "${toFixed(it.asiaWin * 100f / (if (asiaTotal == 0) 1 else asiaTotal), 2)}%"
                requireView().findViewById<TextView>(R.id.tvWinRateValueAsia).text =
                    "${it.asiaWin}赢${it.asiaFail}输${it.asiaDraw}走"

                // The rate is da's share of da, xiao and zou together, again divided by 1 when all
                // are zero.
                val total3 = it.da + it.xiao + it.zou
                requireView().findViewById<TextView>(R.id.tvBigBallRate).text =
                    "${toFixed(it.da * 100f / (if (total3 == 0) 1 else total3), 2)}%"
                requireView().findViewById<TextView>(R.id.tvBigBallRateValue).text =
                    "${it.da}大${it.xiao}小${it.zou}走"
            }
        })
        viewModel.recentCount.observe(this, Observer {
            if (it != null) {
                val total = it.win + it.draw + it.fail
                // The line gives the total game count, then win, draw and loss counts, each a 12sp
                // span in its own color.
                requireView().findViewById<TextView>(R.id.tvTotal).text = SpannableBuilder
                    .newInstance().appendText(R.dimen.sp12, R.color._878787, "${total}场  ")
                    .appendText(R.dimen.sp12, R.color._FC2E34, "${it.win}胜  ")
                    .appendText(R.dimen.sp12, R.color._34CF16, "${it.draw}平  ")
                    .appendText(R.dimen.sp12, R.color._1692E1, "${it.fail}负").result
            }
        })
        viewModel.analysis(matchType, matchId)
    }

    /**
     * The first argument is true only when the home button is checked, and every control is read
     * fresh at call time.
     */
    private fun getRecent() {
        viewModel.getRecent(
            requireView().findViewById<RadioGroup>(R.id.rgTeam).checkedRadioButtonId == R.id.rbHome,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameSide).isChecked,
            requireView().findViewById<CheckBox>(R.id.cbRecentSameLeague).isChecked
        )
    }
}
