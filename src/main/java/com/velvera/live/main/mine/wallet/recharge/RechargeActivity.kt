/*
 * Drives the recharge screen. It shows the user's portrait and balance and loads charge tiers
 * through the view model into RechargeAdapter. It rewrites the total whenever the adapter reports
 * a new selection. The observer is registered before getChargeList() is called, so the fetched
 * list reaches the adapter. The pay button opens PayDialog with this activity as both context and
 * callback, and the chosen payment only produces a toast.
 */
package com.velvera.live.main.mine.wallet.recharge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.activity.WebViewActivity
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.loadOval
import com.velvera.base.util.toFixed
import com.velvera.live.R
import com.velvera.live.entity.Charge
import com.velvera.live.entity.User
import com.velvera.live.main.mine.wallet.pay.PayDialog
import com.velvera.live.main.mine.wallet.pay.Payment
import com.velvera.net.retrofit.RetrofitManager

/**
 * 充值界面
 */
class RechargeActivity : BaseStatefulActivity<RechargeViewModel>(), PayDialog.Callback,
    RechargeAdapter.Callback {
    private val adapter: RechargeAdapter by lazy {
        RechargeAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tvPolicy).apply {
            // The agreement text embeds the app name, and tapping it opens the service agreement
            // page built from RetrofitManager.HOST.
            text = "充值即代表同意《${getString(R.string.app_name)}直播充值协议》"
            setOnClickListener {
                WebViewActivity.start(it.context, getString(R.string.serviceAgreement, RetrofitManager.HOST))
            }
        }

        findViewById<TextView>(R.id.buttonPay).setOnClickListener {
            PayDialog.show(this, this)
        }

        findViewById<ImageView?>(R.id.ivPortrait).loadOval(User.userInfo?.portrait, R.dimen.dp20)
        // Shows 0 when no user info or balance is loaded.
        findViewById<TextView>(R.id.tvMyBallCoin).text = "${User.userInfo?.balance ?: 0}"

        findViewById<RecyclerView?>(R.id.rvRechargeList)
            .run {
                // The label is needed because inside run, `adapter` refers to the RecyclerView's
                // property.
                adapter = this@RechargeActivity.adapter
            }
        viewModel.chargeList.observe(this) {
            // Assigning data also selects the first tier, and that fires onChange and fills
            // tvTotal. A null list from a failed load clears the selection, but only fires
            // onChange if a tier was previously selected.
            adapter.data = it
        }
        viewModel.getChargeList()
    }

    override fun onTitleBarCreated(view: View?) {
        super.onTitleBarCreated(view)
        // The layout has its own back button (ivBack), so the base title bar and its shadow are
        // hidden.
        titleBar.hide()
        hideShadow()
    }

    override fun pay(payment: Payment) {
        ToastUtils.showShort(payment.title)
    }

    override fun onChange(charge: Charge?) {
        // A null charge or null money renders the amount as "0元". Otherwise money is formatted
        // with toFixed(2) and shown in 12sp with the _FF4949 colour.
        findViewById<TextView>(R.id.tvTotal).text = SpannableBuilder.newInstance()
            .appendText("总计：")
            .appendText(R.dimen.sp12, R.color._FF4949, "${charge?.money?.toFixed(2) ?: 0}元")
            .result
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, RechargeActivity::class.java))
        }

    }
}
