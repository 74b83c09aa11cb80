/*
 * Shows a football match's lineups and player statistics. On view creation it sets up long-press
 * image saving, observes three LiveData values from TeamViewModel, attaches the adapters and then
 * requests the formation. Each formation result draws starters on the pitch view and fills the
 * substitutes list. A non-null formation also starts the player fetch, whose home and away lists
 * feed the two player adapters. Match and team values are read lazily from the hosting
 * RoomActivity.
 */
package com.velvera.live.match.team.football

import android.view.View
import androidx.lifecycle.Observer
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.util.load
import com.velvera.base.util.saveAsImage
import com.velvera.base.util.visible
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.entity.MatchFormation
import com.velvera.live.room.RoomActivity
import kotlinx.android.synthetic.main.fragment_match_detail_team_football.*

class TeamFragment : BaseFragment<TeamViewModel>() {
    // Each lazy value reads RoomActivity on first access and caches the result. If it is first
    // read while detached, or under another activity, the cached value stays null for the
    // fragment's lifetime.
    private val matchType by lazy {
        (activity as? RoomActivity)?.matchType
    }
    private val matchId by lazy {
        (activity as? RoomActivity)?.matchId
    }
    private val homeId by lazy {
        (activity as? RoomActivity)?.homeId
    }
    private val homeName by lazy {
        (activity as? RoomActivity)?.homeName
    }
    private val homeLogo by lazy {
        (activity as? RoomActivity)?.homeLogo
    }
    private val awayName by lazy {
        (activity as? RoomActivity)?.awayName
    }
    private val awayLogo by lazy {
        (activity as? RoomActivity)?.awayLogo
    }
    // This adapter is filled directly by setFormation rather than through an observer.
    private val replaceAdapter by lazy {
        ReplaceAdapter()
    }
    private val homeAdapter by lazy {
        PlayerAdapter()
    }
    private val awayAdapter by lazy {
        PlayerAdapter()
    }

    override fun getContentLayout() = R.layout.fragment_match_detail_team_football

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        tvHome.text = "球员统计-$homeName"
        tvAway.text = "球员统计-$awayName"
        // A long press saves the view's current rendering as an image. Returning true consumes the
        // event so no click follows.
        matchFormationView.setOnLongClickListener {
            it.saveAsImage()
            true
        }
        formationView.setOnLongClickListener {
            it.saveAsImage()
            true
        }
        // Each formation result also starts the player fetch, passing the same formation, so
        // player lists are never requested before a formation arrives; a failed one (null) asks none.
        viewModel.matchFormation.observe(this, Observer {
            setFormation(it)
            if (it != null) viewModel.getPlayers(matchType, matchId, homeId, it)
        })
        viewModel.homePlayers.observe(this, Observer {
            homeAdapter.data = it
        })
        viewModel.awayPlayers.observe(this, Observer {
            awayAdapter.data = it
        })
        rvHome.adapter = homeAdapter
        rvAway.adapter = awayAdapter
        rvReplace.adapter = replaceAdapter
        // The request is sent only after the observers and adapters are in place, so the first
        // result reaches lists that are already attached.
        viewModel.getMatchFormation(matchType, matchId)
    }

    private fun setFormation(formation: MatchFormation?) {
        // Both early returns leave the views untouched, so matchFormationView is made visible only
        // when at least one side has players.
        if (formation == null) {
            return
        }
        if (formation.home.isNullOrEmpty() && formation.away.isNullOrEmpty()) {
            return
        }
        matchFormationView.visible()
        ivHome.load(homeLogo)
        tvHomeName.text = homeName
        tvHomeNameReplace.text = homeName
        tvHomeFormation.text = "阵型：${formation.homeFormation}"
        ivAway.load(awayLogo)
        tvAwayName.text = awayName
        tvAwayNameReplace.text = awayName
        tvAwayFormation.text = "阵型：${formation.awayFormation}"
        // Clearing first stops a repeated formation result from stacking duplicate markers. The
        // invalidate below redraws once, after all starters have been added.
        formationView.clear()
        // first == 1 goes on the pitch, first == 0 goes to the replacement list
        formation.home?.filter { it.first == 1 }
            ?.forEach { formationView.addHomePlayer(it) }
        formation.away?.filter { it.first == 1 }
            ?.forEach { formationView.addAwayPlayer(it) }
        formationView.invalidate()
        // A side with a null list passes null to the adapter. A single notifyDataSetChanged then
        // refreshes both sides together.
        replaceAdapter.homePlayers = formation.home?.filter { it.first == 0 }
        replaceAdapter.awayPlayers = formation.away?.filter { it.first == 0 }
        replaceAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * A type of 2 gives the basketball fragment. Any other value, including null, gives this
         * football one.
         */
        fun newTeamFragment(type: Int?): BaseFragment<out BaseViewModel<Model>> =
            when (type) {
                2 -> com.velvera.live.match.team.basketball.TeamFragment()
                else -> TeamFragment()
            }
    }
}
