/*
 * Lets the user edit their region. The field starts with the cached user's region, and the
 * title-bar icon runs setAddress. setRegion returns no result here, so the outcome comes back as
 * an EventBus UserChangeEvent. The activity listens for it from onCreate until onDestroy, closing
 * on success and showing a toast on failure.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.UserChangeEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改地区
 */
class MdyAddrActivity: BaseStatefulActivity<DefaultViewModel>(){

    companion object {

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(context, MdyAddrActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_address)
        findViewById<EditText>(R.id.etAddress).setText(UserData.getUser()?.region)
        getTitleBar().addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            setAddress()
        })

        // Registration happens before any click can call setRegion, so the result event cannot
        // arrive while the screen is not listening. The unregister in onDestroy is the matching
        // call.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private fun setAddress(){
        val address = findViewById<EditText>(R.id.etAddress).text.toString()
        if(address.isEmpty()){
            ToastUtil.toastShortMessage("地区不能为空")
            return
        }
        // Unchanged text closes the screen without a request. If there is no cached user, the
        // right side is null and never equals a String, so the request is sent.
        if(address == UserData.getUser()?.region){
            finish()
            return
        }
        // Nothing happens here after the call; the screen stays open until onUserChangeEvent
        // decides.
        FIMManager.getInstance().setRegion(address)
    }

    /**
     * Every UserChangeEvent posted while this screen is registered is delivered here, not only the
     * one that setRegion causes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        // Null userInfo is treated as a failed save, so the screen stays open and the user can
        // edit the text and try again.
        if (event.userInfo!=null) {
            ToastUtil.toastShortMessage("地址设置成功")
            finish()
        }else{
            ToastUtil.toastShortMessage("地址无法保存")
        }
    }
}
