/*
 * Edits the user's personal signature in the same way as the nickname screen. The field is
 * prefilled from the cached user's sign. The icon handler rejects empty text, closes if the text
 * is unchanged, and otherwise calls FIMManager.setSign. The screen then waits for a
 * UserChangeEvent to decide between closing and an error toast.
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

class MdySignActivity: BaseStatefulActivity<DefaultViewModel>(){

    companion object {

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(context, MdySignActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_sign)
        getTitleBar().addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            setSign()
        })
        // This is set after the icon is attached, but no click can happen before onCreate returns,
        // so the order does not matter.
        findViewById<EditText>(R.id.etSign).setText(UserData.getUser()?.sign)

        // Listening starts here and ends in onDestroy, which covers the whole time a setSign reply
        // can arrive.
        EventBus.getDefault().register(this)
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setSign(){
        val sign = findViewById<EditText>(R.id.etSign).text.toString()
        if(sign.isEmpty()){
            ToastUtil.toastShortMessage("个性签名不能为空")
            return
        }
        // If there is no cached user, the comparison is against null and is never equal, so any
        // non-empty text is sent.
        if(sign == UserData.getUser()?.sign){
            finish()
            return
        }
        FIMManager.getInstance().setSign(sign)
    }

    /**
     * Every UserChangeEvent while this screen is registered ends up here, including ones not
     * caused by setSign.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChangeEvent(event: UserChangeEvent) {
        // Success is judged only by non-null userInfo; the handler does not check that the
        // returned sign matches what was typed.
        if (event.userInfo!=null) {
            ToastUtil.toastShortMessage("个性签名设置成功")
            finish()
        }else{
            ToastUtil.toastShortMessage("个性签名无法保存")
        }
    }
}
