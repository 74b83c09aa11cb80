/*
 * Shows home and away player statistics for the match of the host RoomActivity in two lists. The
 * match type, id and team names are read lazily from the activity. Each of the ViewModel's two
 * LiveData lists feeds its own MemberAdapter, and once the views are wired, onContentViewCreated
 * asks the ViewModel to load the players.
 */
package com.velvera.live.match.team.basketball

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.room.RoomActivity

class TeamFragment : BaseFragment<TeamViewModel>() {

    /**
     * These values are null when the host is not a RoomActivity, and a null team name then prints
     * as "null" in the headers.
     */
    private val matchType: Int? by lazy { (activity as? RoomActivity)?.matchType }
    private val matchId: String? by lazy { (activity as? RoomActivity)?.matchId }
    private val homeName: String? by lazy { (activity as? RoomActivity)?.homeName }
    private val awayName: String? by lazy { (activity as? RoomActivity)?.awayName }

    private val homeAdapter by lazy { MemberAdapter() }
    private val awayAdapter by lazy { MemberAdapter() }

    override fun getContentLayout(): Int {
        return R.layout.fragment_match_detail_team_basketball
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<TextView>(R.id.tvHome).text = "球员统计-${homeName}"
        requireView().findViewById<TextView>(R.id.tvAway).text = "球员统计-${awayName}"

        // The observers follow the fragment's lifecycle and replace each adapter's whole list on
        // every emission, null included.
        viewModel.homePlayers.observe(this, Observer { homeAdapter.data = it })
        viewModel.awayPlayers.observe(this, Observer { awayAdapter.data = it })

        requireView().findViewById<RecyclerView>(R.id.rvHome).adapter = homeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvAway).adapter = awayAdapter

        // Passes the possibly null match type and id unchanged into the request.
        viewModel.getPlayers(matchType, matchId)
    }
}
