/*
 * Lets the user set their account name (fname). The text field is filled with the cached user's
 * fname. The title-bar icon runs setAccount, which validates the input and then sends it through
 * FIMManager.setFName. The reply arrives on an RxJava Observer: a reply with ret 0 updates
 * UserData and closes the screen, any other reply gets a duplicate-name toast, and a stream error
 * gets a network-error toast.
 */
package com.solrenor.im.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.solrenor.R
import com.solrenor.lib.FIMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.HttpData
import com.solrenor.lib.data.UserData
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import rx.Observable
import rx.Observer

class MdyAccountActivity : BaseStatefulActivity<DefaultViewModel>(){


    companion object {

        fun start(context: Context?) {
            context?.let {
                val intent = Intent(context, MdyAccountActivity::class.java)
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_account)
        findViewById<EditText>(R.id.etAccount).setText(UserData.getUser()?.nickname)
        getTitleBar().addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            setAccount()
        })
        // This runs after the nickname was put in the same field, so the field opens showing the
        // fname, or empty text if there is no cached user.
        findViewById<EditText>(R.id.etAccount).setText(UserData.getUser()?.fname)

    }
    private fun setAccount(){
        val name = findViewById<EditText>(R.id.etAccount).text.toString()
        if(name.isEmpty()){
            ToastUtil.toastShortMessage("账号不能为空")
            return
        }
        // The checks run in a fixed order: empty, then length, then format. For example, "abc" is
        // not empty but has 3 characters, so it stops here with the length toast and never reaches
        // validFName.
        if(name.length < 6){
            ToastUtil.toastShortMessage("账号至少6位")
            return
        }
        if(!FIMApp.validFName(name)){
            ToastUtil.toastShortMessage(
                "必须是字母开头,可包含下划线," +
                        "不能有空格和其它特殊字符"
            )
            return
        }
        // If setFName returns null, the ?. skips the subscription and the click does nothing
        // visible.
        FIMManager.getInstance().setFName(name)?.subscribe(object : Observer<HttpData<Int>> {
            override fun onError(e: Throwable?) {

                ToastUtil.toastShortMessage("网络错误,请稍后再试")
            }

            override fun onCompleted() {

            }

            override fun onNext(t: HttpData<Int>?) {
                // A null reply is handled the same way as a nonzero ret, and both are reported as
                // a duplicate name.
                if(t != null && t.ret == 0){

                   // The cached user is changed only after the server accepts the name, so
                   // UserData never holds a rejected fname.
                   UserData.getUser()?.fname = name
                    finish()

                }else{
                    ToastUtil.toastShortMessage("账号重复,请重新设置")
                }
            }

        })
    }
}
