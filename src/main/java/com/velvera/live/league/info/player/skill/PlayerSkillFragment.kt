/*
 * Shows a player's skills in one RecyclerView, taking its request arguments from the host
 * PlayerInfoActivity. When the view is created, it attaches the adapter, starts observing the view
 * model, and then requests the skills. Each published list, or null on failure, replaces the
 * adapter's rows.
 */
package com.velvera.live.league.info.player.skill

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.league.info.player.PlayerInfoActivity

class PlayerSkillFragment : BaseStatefulFragment<PlayerSkillViewModel>() {

    /**
     * These are null if the host is not a PlayerInfoActivity, and they are passed on to the
     * request as null.
     */
    private val type by lazy { (activity as? PlayerInfoActivity)?.type }
    private val playerId by lazy { (activity as? PlayerInfoActivity)?.playerId }
    private val leagueId by lazy { (activity as? PlayerInfoActivity)?.leagueId }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val skillAdapter by lazy { PlayerSkillAdapter() }

    override fun getContentLayout() = R.layout.layout_recycler_view

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        recyclerView.adapter = skillAdapter

        viewModel.data.observe(this, Observer {
            skillAdapter.data = it
        })

        viewModel.getPlayerSkill(type, playerId, leagueId)
    }
}
