/*
 * Shows a plain text page. start packs a title and a body into the intent extras, and onCreate
 * reads them lazily to set the activity title and the single text view.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.vm.DefaultViewModel

class TextActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {

        fun start(context: Context, title: String, txt: String) {
            val intent = Intent(context, TextActivity::class.java)
            intent.putExtra("text", txt)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    /**
     * Both values are read on first use inside onCreate and are null if the extra is absent.
     */
    private val text by lazy { intent.getStringExtra("text") }
    private val pageTitle by lazy { intent.getStringExtra("title") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_text)

        title = pageTitle

        findViewById<TextView>(R.id.textView).text = text
    }
}
