/*
 * Shows one team: a header with its logo and name above tabbed pages. Callers open it through
 * start, which stores the type, team id and league id as extras. onCreate wires the tabs, observes
 * the profile and then requests it. Each profile update stores the name and logo in public fields
 * and refreshes the header views.
 */
package com.velvera.live.league.info.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.load
import com.velvera.live.R
import com.velvera.live.entity.TeamInfo

class TeamInfoActivity : BaseTitleBarActivity<TeamInfoViewModel>() {

    companion object {
        fun start(context: Context, type: Int?, teamId: String?, leagueId: String?) {
            val intent = Intent(context, TeamInfoActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("teamId", teamId)
            intent.putExtra("leagueId", leagueId)
            context.startActivity(intent)
        }
    }

    var name: String? = null
    var logo: String? = null

    /**
     * If the extra is missing or was stored as null, type falls back to 1.
     */
    val type by lazy { intent.getIntExtra("type", 1) }
    val teamId by lazy { intent.getStringExtra("teamId") }
    val leagueId by lazy { intent.getStringExtra("leagueId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_profile)

        // The tabs are bound before the adapter is set; setupWithViewPager listens for adapter
        // changes, so the tabs fill in once the adapter is assigned.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = TeamInfoFragmentAdapter(supportFragmentManager)

        viewModel.profile.observe(this, Observer<TeamInfo> {
            // A null profile sets both fields to null before the views update.
            logo = it?.logo
            name = it?.nameZh
            findViewById<ImageView>(R.id.ivLogo).load(logo)
            findViewById<TextView>(R.id.tvName).text = name
        })

        // Only type and teamId go into the request.
        viewModel.getTeamInfo(type, teamId)
    }
}
