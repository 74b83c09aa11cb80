/*
 * Composes and sends a points red packet into a one-to-one or group chat. onCreate sets up the
 * amount, count and greeting fields, and for groups a toggle between normal and lucky packets;
 * every edit recomputes the total shown. Tapping send runs sendRedPacket, which checks the amount
 * against the balance and then asks for the pay password, or offers to set one if none exists. The
 * password is hashed and passed on by getOrder. Separately, onEventPayAuth handles PayAuthEvent on
 * the main thread: it validates the fields again, sends the packet message with the event's auth
 * code and closes the screen.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.widget.TextView

import com.solrenor.R
import com.solrenor.im.common.AskDialog
import com.solrenor.im.common.PayDialog
import com.solrenor.im.mine.PaySetPasswordActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.getScreenWidth
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.PayAuthEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.Global
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_fr_hongbao.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发红包
 */

class HongBaoActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        /**
         * The id is stored as a boxed Long, so a null id is stored as null and chatId reads it
         * back as the default 0.
         */
        fun start(context: Context, chatId: Long?) {
            val intent = Intent(context, HongBaoActivity::class.java)
            intent.putExtra("chatId", chatId as Serializable?)
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use, which is the group check in onCreate.
     */
    private val chatId by lazy { intent.getLongExtra("chatId", 0) }

    /**
     * True means a normal packet, where the amount is per packet and the total is amount × count.
     * False means a lucky packet, where the amount is the total. Only the group toggle flips it,
     * so one-to-one chats stay normal.
     */
    private var isNormal = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao)
        redPacketNum.endEditView.hint = "0"
        // Twelve digits always fit the Long parse used in calcMoney.
        redPacketNum.endEditView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))//最大输入长度
        redPacketNum.endEditView.inputType = InputType.TYPE_CLASS_NUMBER
        redPacketNum.endEditView.maxWidth=getScreenWidth()/2
        redPacketNum.endEditView.gravity=Gravity.RIGHT
        // Each keystroke in the amount field refreshes the total label.
        redPacketNum.endEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                calcMoney()
            }
        })

        redPacketTips.endEditView.setHint(R.string.gongxifacai)
        redPacketTips.endEditView.maxWidth=getScreenWidth()/2
        redPacketTips.endEditView.gravity=Gravity.RIGHT
        redPacketTips.endEditView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))//最大输入长度
        tvSendRed.setOnClickListener {
            sendRedPacket()
        }
        // Shows the type-0 coin balance; if there is no user or coin info, the end title is left
        // unchanged.
        val coinInfo = UserData.getUser()?.getCoinInfoByType(0)
        coinInfo?.let {
            redPacketMine.setEndTitle("${it.coin}")
        }
        redPacketMine.endTitleView.setTextColor(resources.getColor(R.color._0D0D0D))
        if (FIMUtils.isGroup(chatId)) {
            visible(tvGroup)
            gone(tvMargin)
            redPacketNum.setTitle("总金额")
            // change() relabels the amount field for the current mode, so the "总金额" title set just
            // above is replaced by "单个金额" while isNormal starts as true.
            change()
            tvHBType.setOnClickListener {
                isNormal = !isNormal
                change()
            }
            tvNum.endEditView.hint = "填写个数"
            tvNum.endEditView.gravity = Gravity.RIGHT
            tvNum.endEditView.inputType = InputType.TYPE_CLASS_NUMBER
            tvNum.setEndTitle("个")
            tvNum.endTitleView.setTextColor(Color.parseColor("#0D0D0D"))
            tvNum.endEditView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    calcMoney()
                }

            })
            // If no group info is returned, the member-count text stays as the layout defines it.
            val groupInfo = FIMManager.getInstance().getGroupsInfo(chatId)
            groupInfo?.let {
                tvGroupNum.text = "本群共有${it.memberCnt} 人"
            }
        } else {
            gone(tvGroup)
            visible(tvMargin)
            redPacketNum.setTitle("金额")
            redPacketNum.setStartImageResource(R.mipmap.icon_pu)
        }
        // Registered last and unregistered in onDestroy, so pay results only arrive while this
        // screen exists.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: PayAuthEvent) {
        if (event.result == 1) {
            // The fields are read again when the event arrives, so the values sent are whatever
            // the screen holds at that moment.
            val money = redPacketNum.endEditView.text.toString()
            val sum = tvNum.endEditView.text.toString()
            var tips = redPacketTips.endEditView.text.toString()


            if (money.isEmpty()) {
                ToastUtil.toastShortMessage("金额不能为空")
                return
            }
            val moneyInt = money.toInt()
            if (moneyInt == 0) {
                ToastUtil.toastShortMessage("金额不能为0")
                return
            }
            val coinInfo = UserData.getUser()?.getCoinInfoByType(0)
            // Throws if there is no user or no type-0 coin info.
            val balance = coinInfo?.coin!!
            if (moneyInt > balance) {
                ToastUtil.toastShortMessage("当前钱包余额不足")
                return
            }

            if (tips.isEmpty()) {
                tips = getString(R.string.gongxifacai)
            }

            // 普通红包为 2，拼手气红包为 1；单聊固定 1 个
            var type = 2
            var count = 1
            if (FIMUtils.isGroup(chatId)) {
                if (sum.isEmpty()) {
                    ToastUtil.toastShortMessage("红包个数不能空")
                    return
                }
                // Worked example: in a normal packet, amount 5 and count 3 need 15 ≤ balance. In a
                // lucky packet, type becomes 1 and only the first check applies, so 5 ≤ balance.
                val sumInt = sum.toInt()
                count = sumInt
                if (sumInt == 0) {
                    ToastUtil.toastShortMessage("红包个数不能0")
                    return
                }

                when (isNormal) {
                    true -> {
                        if (sumInt * moneyInt > balance) {
                            ToastUtil.toastShortMessage("当前钱包余额不足")
                            return
                        }
                    }
                    false -> {
                        type = 1
                    }
                }
            }

            // The greeting falls back to the gongxifacai string when left blank, and the last
            // argument is always 0.
            val data =
                MessageInfoUtil.buildRedBagText(
                    type,
                    moneyInt,
                    count,
                    tips,
                    0
                )

            // The message is addressed to chatId and carries the text built above.
            val message = MessageInfoUtil.buildMessage(5, data, chatId)
            /**支付验证
             *  推送使用的授权码
             */
            message.setAuthcode(event.authCode)

            // The screen closes right after handing the message to FIMManager; the outcome of the
            // send is not awaited here.
            FIMManager.getInstance().sendMessage(message)
            finish()


        } else if (event.result == 10) {
            ToastUtil.toastShortMessage("余额不足")
        } else if (event.result == 11) {
            ToastUtil.toastShortMessage("支付密码错误")
        } else if (event.result == 12) {
            ToastUtil.toastShortMessage("非法授权")
        } else if (event.result == 13) {
            ToastUtil.toastShortMessage("未设置密码")
        }
    }


    /**
     * Syncs the start icon, the two mode labels and the amount title with isNormal, then
     * recalculates so the total label matches the new mode.
     */
    private fun change() {
        when (isNormal) {
            true -> {
                redPacketNum.setStartImageResource(R.mipmap.icon_pu)
                val tvHBType: TextView = findViewById(R.id.tvHBType)
                tvHBType.text = "改为拼手气红包"
                val tvNowType: TextView = findViewById(R.id.tvNowType)
                tvNowType.text = "当前为普通红包，"
                redPacketNum.setTitle("单个金额")
            }
            false -> {
                redPacketNum.setStartImageResource(R.mipmap.icon_pin)
                val tvHBType: TextView = findViewById(R.id.tvHBType)
                tvHBType.text = "改为普通红包"
                val tvNowType: TextView = findViewById(R.id.tvNowType)
                tvNowType.text = "当前为拼手气红包，"
                redPacketNum.setTitle("总金额")
            }

        }
        calcMoney()
    }

    /**
     * Worked example for the total label: in normal mode, amount 5 and count 3 show "15 积分". With
     * no count, it shows the amount alone. In lucky mode, the amount is already the total, so the
     * count is ignored. An empty amount clears the label.
     */
    private fun calcMoney() {
        val money = redPacketNum.endEditView.text.toString()
        val sum = tvNum.endEditView.text.toString()
        when (isNormal) {
            true -> {

                if (money.isNotEmpty() && sum.isNotEmpty()) {
                    val moneyInt = money.toLong()
                    val sumInt = sum.toInt()
                    redPacket.text = "${moneyInt.times(sumInt)} 积分"
                } else if (money.isNotEmpty()) {
                    val moneyInt = money.toLong()
                    redPacket.text = "$moneyInt 积分"
                } else {
                    redPacket.text = ""
                }

            }
            false -> {
                if (money.isNotEmpty()) {
                    val moneyInt = money.toLong()
                    redPacket.text = "$moneyInt 积分"
                } else {
                    redPacket.text = ""
                }
            }

        }
    }


    /**
     * Runs the checks that need no payment, then starts password entry. The full validation and
     * the send happen only in onEventPayAuth.
     */
    private fun sendRedPacket() {
        val money = redPacketNum.endEditView.text.toString()
        val sum = tvNum.endEditView.text.toString()
        redPacketTips.endEditView.text.toString()


        if (money.isEmpty()) {
            ToastUtil.toastShortMessage("金额不能为空")
            return
        }
        // An amount that does not parse as Int, for example a 12-digit value beyond Int range,
        // shows the low-balance toast and stops.
        val moneyInt = money.toIntOrNull() ?: run {
            ToastUtil.toastShortMessage("当前钱包余额不足")
            return
        }
        if (moneyInt == 0) {
            ToastUtil.toastShortMessage("金额不能为0")
            return
        }
        val coinInfo = UserData.getUser()?.getCoinInfoByType(0)
        val balance = coinInfo?.coin!!
        if (moneyInt > balance) {
            ToastUtil.toastShortMessage("当前钱包余额不足")
            return
        }


        // Only lucky packets are checked here: the total must be at least the count, so each
        // packet can hold at least 1 point. For example, 3 points among 5 packets is rejected. The
        // normal mode's amount × count check runs later, in onEventPayAuth.
        when (isNormal) {
            true -> {

            }
            false -> {
                if (sum.isNotEmpty()) {
                    val sumInt = sum.toInt()
                    if (moneyInt < sumInt) {
                        ToastUtil.toastShortMessage("当个红包不能小于1个积分")
                        return
                    }
                }
            }

        }


        // Throws if there is no user. With a pay password set, the dialog's entered password goes
        // to getOrder; otherwise the user is offered PaySetPasswordActivity.
        val pay = UserData.getUser()?.pay_pwd_flag!!
        if (pay) {
            PayDialog.show(this, object : PayDialog.Callback() {
                override fun onPositive(pwd: String) {
                    getOrder(pwd)
                }

                override fun onNegative() {

                }
            })




        } else {
            AskDialog.askSetPassword(this, object : AskDialog.Callback {
                override fun onPositive() {
                    PaySetPasswordActivity.start(this@HongBaoActivity, 0, "", "")

                }

                override fun onNegative() {

                }
            })

        }
    }

    /**
     * Only the MD5 hex of the password is handed to FIMManager, never the raw text.
     */
    private fun getOrder(accountPwd: String) {
        FIMManager.getInstance().setPayAuthCode(Global.md5(accountPwd))
    }





}
