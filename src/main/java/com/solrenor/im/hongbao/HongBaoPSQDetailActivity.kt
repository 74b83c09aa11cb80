/*
 * Shows the details of one red packet, looked up by the id passed in the Intent. onCreate asks
 * FIMManager for the packet, registers with EventBus and hides the viewer's own-share views. The
 * packet then arrives through onEventPayAuth as a RedBagInfoEvent. That handler fills the header,
 * the viewer's share and the summary line, and marks the luckiest record in a lucky bag. It then
 * hands the records to the shared adapter, which draws the list.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.RedBagInfo
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.RedBagInfoEvent
import com.solrenor.lib.gone
import com.solrenor.lib.getDimen
import com.solrenor.lib.loadRound
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_hongbao_detail_psq.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoPSQDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    private var bagInfo: RedBagInfo? = null
    /**
     * A missing extra reads as 0.
     */
    private val redBagId: Int by lazy { intent.getIntExtra("redBagId",0) }
    private val redBagName: String? by lazy { intent.getStringExtra("redBagName") }
    private val adapter: HongBaoPSQDetailAdapter by lazy { HongBaoPSQDetailAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_detail_psq)
        titleBar.hide()
        iv_back.setOnClickListener { finish() }
        // Nothing is returned here; the packet is delivered to onEventPayAuth as an event.
        FIMManager.getInstance().getRedBagInfo(redBagId)
        EventBus.getDefault().register(this)
        myGetView.gone()
        myGetTipsView.gone()
        // A missing or empty name leaves the subtitle as it is.
        if (!redBagName.isNullOrEmpty()){
            tvSubTitle.text = redBagName
        }
        recyclerView.adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate, so the finished activity no longer
        // receives RedBagInfoEvent.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        val info = event.bagInfo
        if (info != null) {
            bagInfo = info
            header.loadRound(info.headurl,0,getDimen(R.dimen.dp14))
            tvNickName.text = "${info.nickname}发出的红包"
            var myCoins = 0
            var myGetTips = ""
            // The time taken is shown only when every bag is taken and at least one record exists.
            // It is the first record's gettime minus redbagtime, e.g. 125 becomes "2 分5 秒".
            if (info.records.size>0&&info.leftnum==0){
                val time = info.records[0].gettime-info.redbagtime
                myGetTips = getTime(time)
            }
            var myCoin = 0
            var maxGetIndex = 0
            var maxCoin = 0
            // A single pass sums every claimed value and keeps the first index with the highest
            // value, since the comparison is strictly greater. It also picks up the current user's
            // share.
            info.records.forEachIndexed { index, record ->
                myCoins += record.getvalue
                if (record.getvalue>maxCoin) {
                    maxCoin = record.getvalue
                    maxGetIndex = index
                }
                if (record.uid.toLong() == UserData.uid) {
                    myCoin = record.getvalue
                }
            }
            // A zero share is hidden the same way as no claim at all.
            if (myCoin>0){
                myGetView.visible()
                myGetTipsView.visible()
                tvMoney.text = "$myCoin"
            }else{
                myGetView.gone()
                myGetTipsView.gone()
            }
            // isLuck is what the adapter reads to show tvTips. If every value is 0, record 0 gets
            // marked, because maxGetIndex stays 0.
            if (info.redbagtype == 1&&info.records.size>0){
                info.records[maxGetIndex].isLuck = true
            }
            var tips = ""
            val coins = info.redbagvalue
            // Only the sender sees the claimed/total figure. For a normal bag (type 2) the total is
            // redbagvalue times redbagnum, e.g. 10 × 5 = 50; a lucky bag's redbagvalue is the total.
            if (info.uid == UserData.uid.toInt()){
                tips = if (info.redbagtype == 2) {
                    "共 $myCoins / ${coins * info.redbagnum} 积分"
                }else{
                    "共 $myCoins / ${coins * 1} 积分"
                }
            }
            val allCount = info.redbagnum
            // Claimed count is the total minus the bags left, e.g. 5 − 2 = 3.
            val myGetCount = allCount-info.leftnum
            // getTime returns an empty string for a zero or negative interval. In that case a
            // fully claimed bag falls back to the claimed-count text. For anyone but the sender,
            // tips is empty there.
            if (myGetTips.isNotEmpty()){
                tvDesc.text = "$allCount 个红包，$myGetTips 被抢光"
            }else{
                tvDesc.text = "已领取 $myGetCount / $allCount 个，$tips"
            }
            adapter.data = info.records
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and leaves out parts that are zero. For
     * example, 3725 gives "1 小时2 分5 秒" and 3600 gives just "1 小时".
     */
    private fun getTime(time:Int): String {
        var remain = time
        var hour = 0
        var min = 0
        var sec = 0
        var tip = ""
        if (remain>=3600){
            hour = remain/3600
            remain-=hour*3600
            tip="$hour 小时"
        }
        if (remain>=60){
            min = remain/60
            remain-=min*60
            tip="$tip$min 分"
        }
        if (remain>0){
            sec = remain
            tip="$tip$sec 秒"
        }
        return tip
    }

    companion object {
        /**
         * Both extras are read back lazily by the activity under these same keys.
         */
        fun start(context: Context,redBagId:Int?,redBagName:String?) {
            val intent = Intent(context, HongBaoPSQDetailActivity::class.java)
            intent.putExtra("redBagId",redBagId)
            intent.putExtra("redBagName",redBagName)
            context.startActivity(intent)
        }
    }
}
