/*
 * Shows a consent dialog before the splash countdown, with links to the service agreement and
 * privacy policy and two buttons that report through Callback. Callers get the dialog only through
 * show, which attaches the callback before displaying it. The buttons forward to that callback,
 * and only the positive one dismisses the dialog. Touches outside the dialog do not close it.
 */
package com.elrinex.livetv

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.lib.activity.WebActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.net.retrofit.RetrofitManager

class PermissionDialog : BaseDialog() {

    companion object {

        /**
         * Does nothing when context is not a FragmentActivity, so in that case neither callback
         * method is ever called. The fragment tag is the instance's hash code.
         */
        fun show(context: Context, callback: Callback) {
            (context as? FragmentActivity)?.run {
                PermissionDialog().also {
                    it.callback = callback
                    it.show(supportFragmentManager, it.hashCode().toString())
                }
            }
        }
    }

    override fun getLayout() = R.layout.dialog_permission
    override fun getMargin() = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val spannableString = SpannableStringBuilder("请你在使用前查阅服务协议和隐私政策，并充分了解以下信息/权限申请情况：\r\n为了向您提供直播服务，我们会向您申请网络,读取存储卡和设备标识权限，\r\n你有权限拒绝或随时在系统设置中取消上述信息/权限授权")
            //设置部分文字点击事件
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Both links pass RetrofitManager.HOST into a string resource to build the
                    // page address that WebActivity opens.
                    WebActivity.start(this@PermissionDialog.context, getString(com.solrenor.R.string.serviceAgreement, RetrofitManager.HOST))
                }
            }
            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebActivity.start(this@PermissionDialog.context, getString(com.solrenor.R.string.PrivacyPolicy, RetrofitManager.HOST))
                }
            }
            // Character indices 8 until 12 cover 服务协议 (service agreement), and 13 until 17 cover
            // 隐私政策 (privacy policy); changing the text means moving these offsets.
            spannableString.setSpan(clickableSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(clickableSpan1, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance() //开始响应点击事件
            requireView().findViewById<TextView>(R.id.tvContent).append(spannableString) //设置TextView的内容
        }catch (e:Exception){
            // A failure while building the text is only logged, so the buttons below are still
            // wired.
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            // The negative button does not dismiss the dialog here; MainActivity's handler
            // finishes the activity instead.
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            callback?.onPositive()
            dismiss()
        }
        //点击对话框外部时不关闭
        dialog?.setCanceledOnTouchOutside(false);
    }

    /**
     * Set only by show; the null-safe calls mean the buttons do nothing when it is unset.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onNegative()
        fun onPositive()
    }
}
