/*
 * Shows one player's header (logo and name) above two tabbed pages. The companion's start puts the
 * ids and type into intent extras, which the lazy fields read back. In onCreate the tabs are tied
 * to the pager, the pager gets its fragment adapter, and the header observes the view model's
 * playerInfo before getPlayerInfo is called with the type and player id.
 */
package com.velvera.live.league.info.player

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

class PlayerInfoActivity : BaseTitleBarActivity<PlayerInfoViewModel>() {

    /**
     * Nullable because it is read through intent?; it defaults to 1 when the extra is absent.
     */
    val type by lazy { intent?.getIntExtra("type", 1) }

    val playerId by lazy { intent?.getStringExtra("playerId") }

    val teamId by lazy { intent?.getStringExtra("teamId") }

    val leagueId by lazy { intent?.getStringExtra("leagueId") }

    companion object {
        fun start(context: Context, type: Int?, playerId: String?, teamId: String?, leagueId: String?) {
            context.startActivity(Intent(context, PlayerInfoActivity::class.java).apply {
                putExtra("type", type)
                putExtra("playerId", playerId)
                putExtra("teamId", teamId)
                putExtra("leagueId", leagueId)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_info)
        // Tabs are filled once the adapter is set on the next line, because setupWithViewPager
        // listens for adapter changes.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = PlayerInfoFragmentAdapter(supportFragmentManager)

        // Null emissions are skipped, so the header keeps whatever it last showed.
        viewModel.playerInfo.observe(this, Observer {
            it?.let {
                findViewById<ImageView>(R.id.ivLogo).load(it.logo)
                findViewById<TextView>(R.id.tvName).text = it.nameZh
            }
        })

        viewModel.getPlayerInfo(type, playerId)
    }
}
