/*
 * Shows a team's profile by observing the TeamInfoViewModel owned by the hosting TeamInfoActivity,
 * so this fragment shows whatever that activity has loaded rather than requesting the data itself.
 * Each new profile value rewrites the text fields.
 */
package com.velvera.live.league.info.team.info

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.league.info.team.TeamInfoActivity
import com.velvera.live.league.info.team.TeamInfoViewModel

class TeamInfoFragment : BaseStatefulFragment<TeamInfoViewModel>() {

    override fun getContentLayout(): Int = R.layout.fragment_team_info

    /**
     * Returns null when the fragment is hosted by any other activity, and the safe calls below
     * then skip observing.
     */
    override fun createViewModel(): TeamInfoViewModel? =
        (activity as? TeamInfoActivity)?.viewModel

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        viewModel?.profile?.observe(this, Observer {
            // A null value, which is posted when the request fails, leaves the previous text in
            // place.
            it?.run {
                requireView().findViewById<TextView>(R.id.tvTeamName).text = nameZh
                requireView().findViewById<TextView>(R.id.tvTeamNameEn).text = nameEn
                requireView().findViewById<TextView>(R.id.tvCity).text = ""
                requireView().findViewById<TextView>(R.id.tvHome).text = ""
                // The foundation year gets a fixed suffix only when it is positive, so 1902 shows
                // as 1902 plus the suffix. Zero or a negative value shows fixed placeholder text.
                requireView().findViewById<TextView>(R.id.tvTime).text = if (foundationTime > 0) {
                    foundationTime.toString() + "年"
                } else {
                    "未知"
                }
                requireView().findViewById<TextView>(R.id.tvWebsite).text = website
                requireView().findViewById<TextView>(R.id.tvDesc).text = ""
            }
        })
    }
}
