/*
 * Shows a dialog whose body is the `parked_domain_content` string with the literal markers `%s1`
 * and `%s2` replaced by two fixed domain names. Both the "know it" and the close image dismiss it.
 */
package com.velvera.live.main.home

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import kotlinx.android.synthetic.main.dialog_parked_domain.*

class ParkerdDialog : BaseDialog() {

    companion object {

        /**
         * Does nothing unless the context is a `FragmentActivity`. The activity's class name is
         * used as the fragment tag.
         */
        fun show(context: Context) {
            (context as? FragmentActivity)?.let {
                ParkerdDialog().show(it.supportFragmentManager, it.javaClass.name)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_parked_domain
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivKnowIt.setOnClickListener {
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        var content = getString(R.string.parked_domain_content)
        val config = GlobalViewModel.shareConfig.value
        // This is plain text replacement, not format arguments, so the resource must contain these
        // exact markers.
        content = content.replace("%s1", "domain-one.example")
        content = content.replace("%s2", "domain-two.example")
        tvContent.text = content
    }
}
