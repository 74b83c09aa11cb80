/*
 * Lists the user's exchanged items and sends the user to the address screen from an item's
 * buttons. On create, the adapter is attached first, then the view model's list is observed, then
 * loading is requested. Each delivered list replaces the adapter's rows, which until then show
 * whatever the adapter started with.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.entity.ExchangeDetail

class ExchangeActivity : BaseStatefulActivity<ExchangeViewModel>() {

    private val exchangeAdapter: ExchangeAdapter by lazy { ExchangeAdapter() }

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ExchangeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)

        // The lazily built adapter is created on this first access.
        findViewById<RecyclerView>(R.id.tvExchange).adapter = exchangeAdapter
        // The observer is tied to this activity's lifecycle, so it is removed when the screen is
        // destroyed.
        viewModel.exchangeList.observe(this) {
            // The posted list is copied into an ArrayList; a null list shows as empty.
            exchangeAdapter.data = ArrayList((it as? List<ExchangeDetail>).orEmpty())
        }
        viewModel.getExchangeList()

        // Child clicks arrive here only for the views each row registers, the address and QQ
        // buttons, and both open the address screen.
        exchangeAdapter.setOnItemChildClickListener(object :
            BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val exchangeDetail = exchangeAdapter.data[position]
                when (view.id) {
                    R.id.buttonAddress -> {
                        AddressActivity.start(view.context)
                    }
                    R.id.buttonQQ -> {
                        AddressActivity.start(view.context)
                    }
                }
            }
        })
    }
}
