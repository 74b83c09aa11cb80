/*
 * Wraps text in an ACTION_SEND intent inside a chooser and starts it from the application context.
 * Because that context is no activity, the start needs FLAG_ACTIVITY_NEW_TASK.
 */
package com.velvera.live.main.mine.share

import android.content.Intent
import com.velvera.base.util.App

/**
 * Shares text through the system share sheet.
 */
object Share {
    fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        App.getApplicationContext().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
