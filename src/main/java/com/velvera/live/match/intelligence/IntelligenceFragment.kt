/*
 * Shows a match's intelligence notes: a radio group switches the good and bad lists between home
 * and away, while the neutral list stays shared. Match identity and team names come lazily from
 * the hosting RoomActivity. setData is the only render path; it runs on each LiveData update and
 * on each team change, and reads the latest stored value.
 */
package com.velvera.live.match.intelligence

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.Observer

import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.join
import com.velvera.live.R
import com.velvera.live.room.RoomActivity

class IntelligenceFragment : BaseFragment<IntelligenceViewModel>() {

    /**
     * Null when the host is not a RoomActivity, and that null is passed to the request as is.
     */
    private val matchType by lazy { (activity as? RoomActivity)?.matchType }

    private val matchId by lazy { (activity as? RoomActivity)?.matchId }

    private val homeName by lazy { (activity as? RoomActivity)?.homeName }

    private val awayName by lazy { (activity as? RoomActivity)?.awayName }

    override fun getContentLayout(): Int =
        R.layout.fragment_match_intelligence

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        requireView().findViewById<RadioGroup>(R.id.rgTeam).setOnCheckedChangeListener { group, checkedId -> setData() }
        requireView().findViewById<RadioButton>(R.id.rbHome).text = homeName
        requireView().findViewById<RadioButton>(R.id.rbVisit).text = awayName
        // Every update re-renders, including the null posted after a failed request.
        viewModel.intelligence.observe(this, Observer { setData() })
        viewModel.getIntelligence(matchType, matchId)
    }

    /**
     * With no value yet, or null after a failure, nothing is written and the views keep their
     * previous text.
     */
    private fun setData() {
        viewModel.intelligence.value?.let { intelligence ->
            val radioGroup = requireView().findViewById<RadioGroup>(R.id.rgTeam)
            // If no button is checked, neither branch runs and only tvNeutral is refreshed.
            when (radioGroup.checkedRadioButtonId) {
                R.id.rbHome -> {
                    requireView().findViewById<TextView>(R.id.tvGood).text =
                        intelligence.good?.home?.let { join(it) } ?: "暂无数据"
                    requireView().findViewById<TextView>(R.id.tvBad).text =
                        intelligence.bad?.home?.let { join(it) } ?: "暂无数据"
                }
                R.id.rbVisit -> {
                    requireView().findViewById<TextView>(R.id.tvGood).text =
                        intelligence.good?.away?.let { join(it) } ?: "暂无数据"
                    requireView().findViewById<TextView>(R.id.tvBad).text =
                        intelligence.bad?.away?.let { join(it) } ?: "暂无数据"
                }
            }
            requireView().findViewById<TextView>(R.id.tvNeutral).text =
                intelligence.neutral?.let { join(it) } ?: "暂无数据"
        }
    }
}
