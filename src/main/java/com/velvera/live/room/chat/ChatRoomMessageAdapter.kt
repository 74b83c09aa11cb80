/*
 * Feeds chat room messages to a list. The init block seeds data with one local notice message
 * whose msgtype is MsgSys. getItemViewType chooses the ad layout for msgtype 19 and the regular
 * message layout for everything else. onBindViewHolder styles regular rows by vip level and admin
 * flag and draws the notice in a muted style. All other content is built by handlerEmojiText,
 * which splits bracketed emoji codes out of the text into Span pieces. addHistory stops further
 * paging after a single load.
 */
package com.velvera.live.room.chat

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ColorUtils
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.entity.Message
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.utils.StringUitls
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.SpannableBuilder
import com.velvera.base.util.getColor
import com.velvera.base.util.getDimen
import com.velvera.base.util.getString
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import java.util.regex.Pattern

class ChatRoomMessageAdapter : MessageAdapter() {

    /**
     * Used as the msgtype of the local notice. onBindViewHolder compares against it to pick the
     * muted style for that row.
     */
    private val MsgSys = 1000000

    var callback: Callback? = null

    /**
     * Runs during construction, so the notice is added to data before any history arrives.
     */
    init {
        val message = Message()
        message.msgtype = MsgSys
        message.content = getString(R.string.chat_sys_tip)
            .replace("%s", getString(R.string.app_name))
        // The template text, with every "%s" replaced by the app name, is kept when the config
        // value is null or its chatroom_content is empty.
        val serverConfig = GlobalViewModel.serverConfig.value
        serverConfig?.apply {
            if (!TextUtils.isEmpty(serverConfig.chatroom_content)) {
                message.content = chatroom_content
            }
        }
        data.add(message)
    }

    /**
     * After the parent adds the history, hasMore is set to false so no further pages are
     * requested, and the whole list is redrawn.
     */
    override fun addHistory(messages: List<Message?>) {
        super.addHistory(messages)
        hasMore = false
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Any msgtype other than 19, including a null item, falls through to the regular message
        // layout.
        return when (data?.get(position)?.msgtype) {
            19 -> {
                R.layout.item_chat_room_ad
            }
            else -> {
                R.layout.item_chat_room_message
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Returns without binding when the position is outside data.
        val message = data.getOrNull(position) ?: return

        when (holder.itemViewType) {

            R.layout.item_chat_room_message_system -> {
                holder.setOnLongClickListener()
                val textView = holder.getTextView(R.id.tvContent)
                // 系统消息当做空白提示了
                textView.text = ""
            }
            R.layout.item_chat_room_ad -> {
                holder.setOnClickListener()
                // Returns without touching the image or texts when getAdMessage yields null for
                // the content.
                val remark = EntityUtil.getAdMessage(message.content) ?: return
                holder.getImageView(R.id.imgAd).load(remark.img)
                holder.getTextView(R.id.tvName).text = remark.title
                holder.getTextView(R.id.tvContent).text = remark.content
            }
            R.layout.item_chat_room_message -> {
                holder.setOnLongClickListener()
                holder.setOnClickListener()
                // The name view stays hidden because handlerEmojiText puts the nickname in front
                // of the message text instead.
                holder.getTextView(R.id.tvName).gone()
                val item = holder.getView(R.id.itemMessage)
                val imgVip = holder.getImageView(R.id.icVip)
                val contentText = holder.getTextView(R.id.tvMessage)
                val cardView = holder.getView(R.id.cardLayout) as CardView
                // compat holds the color resource for that nickname prefix.
                var compat = R.color._0D0D0D
                imgVip.visible()
                // Levels 0 to 2 share _0D0D0D. Any value not listed, such as 7 or -1, gets the
                // ic_vip_room_5 icon and _E832EF.
                when (message.vipLevel) {
                    0 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_0)
                        compat = R.color._0D0D0D
                    }
                    1 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_1)
                        compat = R.color._0D0D0D
                    }
                    2 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_2)
                        compat = R.color._0D0D0D
                    }
                    3 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_3)
                        compat = R.color._FB780A
                    }
                    4 -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_4)
                        compat = R.color._FF0006
                    }
                    else -> {
                        imgVip.setImageResource(R.mipmap.ic_vip_room_5)
                        compat = R.color._E832EF
                    }
                }

                // Checked after the vip level so that it overrides it. A value of 2 gives
                // ic_vip_room_7 and a value of 1 gives ic_vip_room_6, both with _3859E2.
                if (message.isAdmin == 2) {
                    imgVip.setImageResource(R.mipmap.ic_vip_room_7)
                    compat = R.color._3859E2
                } else if (message.isAdmin == 1) {
                    imgVip.setImageResource(R.mipmap.ic_vip_room_6)
                    compat = R.color._3859E2
                }

                // The notice row hides the icon and shows its content without a nickname prefix.
                if (message.msgtype == MsgSys) {
                    imgVip.gone()
                    contentText.text = message.content
                    contentText.textSize = 10f
                    contentText.setTextColor(ColorUtils.getColor(R.color._878787))
                    cardView.setCardBackgroundColor(getColor(R.color._EAEAEA))
                    val dp = getDimen(R.dimen.dp8)
                    contentText.setPadding(dp, dp, dp, dp)

                    // Text size, padding, colors and margins are set in both branches because rows
                    // are recycled. Each bind must reset whatever the other style left behind. The
                    // cast requires the row's parent to be a LinearLayout.
                    val params = item.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(0, getDimen(R.dimen.dp10), 0, getDimen(R.dimen.dp4))
                    item.layoutParams = params
                } else {
                    contentText.textSize = 12f
                    handlerEmojiText(
                        contentText, message.content, message.nickname, compat
                    )
                    cardView.setCardBackgroundColor(getColor(R.color.white))
                    cardView.setPadding(0, 0, 0, 0)
                    val dp = getDimen(R.dimen.dp4)
                    contentText.setPadding(dp, dp, dp, dp)
                    contentText.setTextColor(ColorUtils.getColor(R.color._0D0D0D))

                    val params = item.layoutParams as LinearLayout.LayoutParams
                    params.setMargins(0, 0, 0, getDimen(R.dimen.dp4))
                    item.layoutParams = params
                }
                // Runs for both styles. When any URL is found, the view's text is handed to
                // FIMUtils.handlerLinkText as "nickname: content" together with the found URLs.
                StringUitls.getUrlFromText(message.content).apply {
                    if (this.size > 0) {
                        FIMUtils.handlerLinkText(
                            contentText, "${message.nickname}: ${message.content}", this
                        )
                    }
                }
            }
        }
    }

    private fun handlerEmojiText(
        comment: TextView,
        content: String?,
        nameText: String?,
        nameColor: Int
    ) {
        // Null or empty content is set as it is, without the nickname prefix.
        if (content == null || content.isEmpty()) {
            comment.text = content
        } else {
            val spans = mutableListOf<Span>()
            // Matches the shortest run of non-space characters inside brackets, so "hi[a][b]"
            // yields "[a]" and then "[b]".
            val pattern = Pattern.compile("\\[(\\S+?)\\]")
            val matcher = pattern.matcher(content)
            var index = 0
            while (matcher.find()) {
                val group = matcher.group()
                // A code with no emoji leaves index unchanged, so its text becomes part of the
                // next plain span. For "a[x]b[y]" where only [x] is known, the spans are "a",
                // "[x]" with its bitmap, then "b[y]" as text.
                val bitmap = FaceManager.getEmoji(group)
                if (bitmap != null) {
                    val start = matcher.start()
                    val end = matcher.end()

                    if (index < start) {
                        val text = content.subSequence(index, start).toString()
                        spans.add(Span(text))
                    }

                    val em = content.subSequence(start, end).toString()
                    spans.add(Span(em, bitmap))

                    index = end
                }
            }

            // Adds the text that follows the last recognised emoji, or the whole content when none
            // matched.
            if (index < content.length) {
                val text = content.subSequence(index, content.length).toString()
                spans.add(Span(text))
            }

            val builder = SpannableBuilder.newInstance()

            // The name prefix uses the sp12 size and the color chosen in compat.
            if (nameText != null && nameText.isNotEmpty()) {
                builder.appendText(R.dimen.sp12, nameColor, "$nameText: ")
            }

            spans.forEach { span ->
                if (span.bitmap == null) {
                    // Only plain text passes through GlobalViewModel.secretContent. Emoji spans
                    // are appended with their bitmap and original code.
                    builder.appendText(GlobalViewModel.secretContent(span.text))
                } else {
                    builder.appendBitmap(span.text, span.bitmap)
                }
            }

            comment.text = builder.result
        }
    }

    /**
     * A null bitmap marks the span as plain text.
     */
    class Span(val text: String, val bitmap: Bitmap? = null)

    interface Callback {
        fun saveToGallery(image: String?, requestPermission: Boolean)
    }
}
