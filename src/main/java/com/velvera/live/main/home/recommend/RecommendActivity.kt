/*
 * Shows a two-column grid of live entries for the recommendation type passed in through start.
 * onCreate reads the extras, sets up the grid and observes the view model's recommend list. It
 * then asks the view model to load that type, and each list it publishes replaces the adapter's
 * data.
 */
package com.velvera.live.main.home.recommend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.main.home.LiveAdapter
import java.io.Serializable

class RecommendActivity : BaseStatefulActivity<RecommendViewModel>() {

    private val titleText: String by lazy { intent.getStringExtra("title") ?: "" }
    private val type: String by lazy { intent.getStringExtra("type") ?: "" }
    private val highLights: Boolean by lazy { intent.getBooleanExtra("highLights", false) }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val adapter by lazy {
        LiveAdapter()
    }

    companion object {
        /**
         * Title and type may be null, and the activity reads a missing string extra as an empty
         * string.
         */
        fun start(context: Context, title: String?, type: String?, highLights: Boolean?) {
            Intent(context, RecommendActivity::class.java)
                .apply {
                    putExtra("title", title)
                    putExtra("type", type)
                    putExtra("highLights", highLights as Serializable?)
                }
                .run { context.startActivity(this) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setTitle(titleText)
        // This must run before recyclerView is first read, because its lazy findViewById needs
        // this layout to be in place.
        setContentView(R.layout.layout_recycler_view)

        recyclerView.run {
            layoutManager = GridLayoutManager(this@RecommendActivity, 2)
            adapter = this@RecommendActivity.adapter
            setPadding(0, getDimen(R.dimen.dp10), 0, 0)
        }

        // The observer is attached before the request below, so the loaded list reaches the
        // adapter.
        viewModel
            .recommend
            .observe(this, Observer { 
                adapter.data = it
            })

        viewModel.getRecommend(type)
    }
}
