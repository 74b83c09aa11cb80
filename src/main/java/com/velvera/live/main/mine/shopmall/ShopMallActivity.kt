/*
 * Runs the points-shop screen. It shows the user's money, loads the goods list through
 * ShopMallViewModel into ShopMallAdapter, and opens rule, clock-in, points-detail and exchange
 * screens from their views. An ExchangeEvent received over EventBus calls viewModel.exchange. A
 * successful exchange is emitted on exchanged, which opens ExchangeDialog for that item. EventBus
 * registration in onCreate is paired with unregistering in onDestroy.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.getDimen
import com.velvera.base.widget.MediaGridInset
import com.velvera.live.R
import com.velvera.live.entity.ShopMall
import com.velvera.live.entity.User
import com.velvera.live.event.ExchangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopMallActivity : BaseStatefulActivity<ShopMallViewModel>() {

    private val shopMallAdapter by lazy { ShopMallAdapter() }
    /**
     * Refers to the activity itself, and is the Context passed to ExchangeDialog.show from the
     * exchanged observer.
     */
    private val context by lazy { this }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ShopMallActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_mall)
        // Without this registration, test never receives ExchangeEvent posts.
        EventBus.getDefault().register(this)
        // Read once at creation and not refreshed by this screen afterwards; a null userInfo makes
        // the string template render "null".
        findViewById<TextView>(R.id.tvJiFen).text = "${User.userInfo?.money}"

        findViewById<RecyclerView>(R.id.shopList).adapter = shopMallAdapter
        findViewById<RecyclerView>(R.id.shopList).addItemDecoration(
            MediaGridInset(
                3,
                getDimen(R.dimen.dp8),
                true
            )
        )

        // The observer is tied to this activity's lifecycle, so it is removed when the screen is
        // destroyed. The cast requires the emitted list to be an ArrayList.
        viewModel.goodsListLiveData.observe(this) { list ->
            shopMallAdapter.data = list as ArrayList<ShopMall>
        }
        // The result arrives through goodsListLiveData, observed above; on failure nothing is
        // posted, so the adapter keeps its initial entries.
        viewModel.getGoodsList()
        // Emits only after the server accepts an exchange, carrying the ShopMall that was sent.
        viewModel.exchanged.observe(this) { ExchangeDialog.show(context, it) }
        (titleBar.addTextMenu(
            "积分明细",
            R.color.transparent,
            14
        ) {
            // The cast below assumes addTextMenu returns a TextView so its text colour can be set;
            // any other view type throws ClassCastException.
            IntegralActivity.start(it.context)
        } as TextView).setTextColor(resources.getColor(R.color._0D0D0D))

        findViewById<ImageView>(R.id.ivRule).setOnClickListener {
            ShopRuleDialog.show(it.context)
        }
        findViewById<TextView>(R.id.ivRuleDesc).setOnClickListener {
            ClockInDialog.show(it.context)
        }
        findViewById<LinearLayout>(R.id.myExchange).setOnClickListener {
            ExchangeActivity.start(it.context)
        }
    }

    /**
     * Runs on the main thread; the exchanged item is shown in a dialog once the server takes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun test(exchangeEvent: ExchangeEvent) {
        viewModel.exchange(exchangeEvent.shopMall)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery so a destroyed activity is not called back.
        EventBus.getDefault().unregister(this)
    }
}
