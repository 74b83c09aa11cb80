/*
 * Renders the salary, info rows, team logo and team name from the view model its host activity
 * owns. Two observers tied to this fragment's lifecycle update the views when playerInfo or team
 * changes. Null values are ignored, so a failed load leaves the previous content on screen.
 */
package com.velvera.live.league.info.player.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.league.info.player.PlayerInfoActivity
import com.velvera.live.league.info.player.PlayerInfoViewModel

class PlayerInfoFragment : BaseStatefulFragment<PlayerInfoViewModel>() {
    override fun getContentLayout(): Int = R.layout.fragment_player_info

    private val adapter by lazy { PlayerInfoAdapter() }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        // The adapter is attached before the observers are registered, so info rows have somewhere
        // to go.
        requireView().findViewById<RecyclerView>(R.id.rvInfo).adapter = adapter
        viewModel?.playerInfo?.observe(this, Observer {
            it?.let {
                requireView().findViewById<TextView>(R.id.tvSalary).text = it.salaryValue
                adapter.data = it.infoList
            }
        })
        viewModel?.team?.observe(this, Observer {
            it?.let {
                requireView().findViewById<ImageView>(R.id.ivLogo).load(it.logo)
                requireView().findViewById<TextView>(R.id.tvTeamName).text = it.nameZh
            }
        })
    }

    /**
     * Returns the activity's instance so fragment and activity share the same LiveData. Under any
     * other host this is null and no observers are registered.
     */
    override fun createViewModel(): PlayerInfoViewModel? {
        return (activity as? PlayerInfoActivity)?.viewModel
    }
}
