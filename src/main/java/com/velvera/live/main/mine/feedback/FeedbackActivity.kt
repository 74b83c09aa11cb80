/*
 * Lets the user send feedback text plus contact details, passing both to
 * FeedbackViewModel.feedback on submit. One TextWatcher serves both fields, and after every edit
 * it updates a remaining-characters count and enables submit only when both fields are non-empty.
 * The activity finishes only after commitSuccess emits true; false or null leaves it open with a
 * failure toast.
 */
package com.velvera.live.main.mine.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_mine_feedback.*

class FeedbackActivity : BaseStatefulActivity<FeedbackViewModel>(), TextWatcher {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_feedback)
        etContent.addTextChangedListener(this)
        etContact.addTextChangedListener(this)
        commitButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                viewModel.feedback(etContent.text.toString(),etContact.text.toString())
            }
        })
        viewModel.commitSuccess.observe(this, object :Observer<Boolean?>{
            override fun onChanged(it: Boolean?) {
                if (it==true){
                    ToastUtils.showShort(R.string.commit_success)
                    finish()
                }else ToastUtils.showShort(R.string.commit_fail)
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The count drops from 200 by the content length alone, so 150 characters show 50, and the
        // contact field never changes it.
        tvCount.text = (200-etContent.length()).toString()
        commitButton.apply {
            this.isEnabled = etContent.length()>0&&etContact.length()>0
        }
    }

    companion object {
        /**
         * A null context is ignored, so callers can pass a view's nullable context directly.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
