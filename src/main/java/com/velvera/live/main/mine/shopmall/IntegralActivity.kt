/*
 * Screen that lists integral records. onCreate inflates the layout and attaches the adapter to the
 * RecyclerView. It then observes the view model's integralList and starts the request, and each
 * posted list replaces the adapter's data.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.entity.IntegralDetail

class IntegralActivity :BaseStatefulActivity<IntegralViewModel>(){
    private val integralAdapter by lazy {
        IntegralAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        // Despite its name, tvIntegral is the RecyclerView.
        val tvIntegral = findViewById<RecyclerView>(R.id.tvIntegral)
        tvIntegral.adapter = integralAdapter
        // The posted list is copied into an ArrayList; a null list shows as empty.
        viewModel.integralList.observe(this, Observer {
            integralAdapter.setData(ArrayList<IntegralDetail?>(it.orEmpty()))
        })
        // Each onCreate call issues a new request.
        viewModel.getIntegralList()


    }

    companion object {
        /**
         * With a null context nothing starts. No extras are passed.
         */
        fun start(context: Context?){
            context?.startActivity(Intent(context, IntegralActivity::class.java))
        }
    }
}
