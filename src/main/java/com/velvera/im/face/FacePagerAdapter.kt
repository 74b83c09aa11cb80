/*
 * Splits the library's emoji list into pages, each backed by its own FaceAdapter and ending with
 * the shared delete emoji. The pages are built on first access to data, from getItemCount or
 * binding, and then reused. Binding attaches a page's adapter to that page's rvFace list.
 */
package com.velvera.im.face

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.im.IMApp
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.fim.FaceManager
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.im.R
import kotlin.math.min

class FacePagerAdapter(
    private val onFaceClickListener: FaceAdapter.OnFaceClickListener
) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    private val data: ArrayList<FaceAdapter> by lazy {
        ArrayList<FaceAdapter>().apply {
            val emojiList = FaceManager.getEmojiList()
            var pageStart = 0
            var pageEnd = 0
            val nums = emojiList.size
            var last = false
            // Each page holds up to 39 emojis followed by the delete key
            while (!last) {
                // With 100 emojis, the pages take indices 0–38, 39–77 and 78–99, each plus delete,
                // giving sizes 40, 40 and 23. With no emojis, the loop still makes one page that
                // holds only delete.
                pageEnd += 39
                val pageData = ArrayList<Emoji>()
                // min stops the last page from reading past the end of the list.
                for (i in pageStart until min(pageEnd, nums)) {
                    pageData.add(emojiList[i])
                }
                pageData.add(IMApp.deleteEmoji)
                add(FaceAdapter(pageData, onFaceClickListener))
                pageStart = pageEnd
                // This check runs after the page is added, so exactly 78 emojis give two full
                // pages and no empty third page.
                if (pageEnd >= nums) last = true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.layout_emoji_panel_page, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A given position always receives the same FaceAdapter instance, so its emoji list is
        // never rebuilt on rebind.
        holder.getRecyclerView(R.id.rvFace).adapter = data[position]
    }
}
