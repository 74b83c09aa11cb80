/*
 * Lists complaint categories for one user and forwards the chosen category label, together with
 * that user's id, to ComplainSubmitActivity. Two more rows open TextActivity with a title and body
 * taken from string resources. The user id arrives in the userId extra that start() writes.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel
import kotlinx.android.synthetic.main.activity_complain.*

class ComplainActivity : BaseStatefulActivity<DefaultViewModel>() {

    // Falls back to 0 when the extra is missing, and that 0 is then sent with every complaint.
    private val userId by lazy { intent.getLongExtra("userId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain)


        // Each category row passes a fixed literal label rather than a resource id, so
        // ComplainSubmitActivity receives exactly the text written in these calls.
        bdhItem.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "被盗号", userId)
        }

        sq.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "色情", userId)
        }

        wjp.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "违法犯罪及违禁品", userId)
        }

        db.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "赌博", userId)
        }
        zzyy.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "政治谣言", userId)
        }
        pkxx.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "暴恐血腥", userId)
        }
        pkxx.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "暴恐血腥", userId)
        }
        qtwg.setOnClickListener {
            ComplainSubmitActivity.start(it.context, "其他违规", userId)
        }

        // Both info rows resolve their strings with getString at click time, so TextActivity
        // receives plain text rather than resource ids.
        blackDesc.setOnClickListener {
            val title = getString(R.string.knowBlack)
            val content = getString(R.string.knowBlackContent)
            TextActivity.start(it.context, title, content)
        }

        complaintKnow.setOnClickListener {
            val title = getString(R.string.knowComplaint)
            val content = getString(R.string.knowComplaintContent)
            TextActivity.start(it.context, title, content)
        }
    }

    companion object {
        /**
         * Writes userId under the same key that the lazy userId field reads back.
         */
        fun start(context: Context, userId: Long?) {
            val starter = Intent(context, ComplainActivity::class.java).apply {
                putExtra("userId", userId)
            }
            context.startActivity(starter)
        }
    }
}
