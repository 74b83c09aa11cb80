/*
 * Shows a group's image and video messages in a grid and opens a tapped image in the photo pager.
 * start places the list in a companion field and launches the activity. onCreate takes that list
 * first, then a JSON "data" extra, then an empty list, and gives it to ImageVideoAdapter.
 * GridInset spaces the grid cells evenly across four columns.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.data.MessageList
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.MessageInfo
import com.solrenor.lib.getDimen
import com.solrenor.lib.vm.DefaultViewModel
import com.google.gson.Gson

/**
 * 群聊图片和视频
 */
class ImageVideoActivity : BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        /**
         * Shared across instances: start sets it, and onCreate reads it without clearing it.
         */
        private var pendingList: MessageList? = null

        /**
         * 跳转到图片和视频
         */
        fun start(context: Context, list: List<Message>) {
            val messageList = MessageList()
            messageList.list = list
            pendingList = messageList
            context.startActivity(Intent(context, ImageVideoActivity::class.java).apply {
                // The list is held in the companion rather than in an extra, so its size stays
                // out of the Intent.
            })
        }
    }

    private val adapter by lazy {
        ImageVideoAdapter()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stringExtra1 = intent.getStringExtra("data")
        // The list comes from the companion; without it and without an extra, an empty list is shown.
        val data = pendingList ?: Gson().fromJson(stringExtra1, MessageList::class.java) ?: MessageList()
        setContentView(R.layout.activity_fr_image_video)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Four columns with edge spacing, matching the four columns that GridInset is built for.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridInset(4, getDimen(R.dimen.dp2), true))
        if (data.list != null) {
            adapter.data = data.list
        }
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val model = adapter.data?.getOrNull(position)
                when (view.id) {
                    R.id.ivPortrait -> {
                        // Only taps on the ivPortrait child open the pager, and they use the
                        // message's url.
                        openImage(model?.messageInfo!!)
                    }
                }
            }
        })
    }

    private fun openImage(msg: MessageInfo) {
        val list = ArrayList<String>()
        list.add(msg.url!!)
        // Opens the pager with this single image, starting at index 0.
        PhotoPagerActivity.start(list, 0)
    }

    /**
     * Splits the spacing between neighbouring columns so that every cell keeps the same width and
     * every gap equals mSpacing.
     */
    class GridInset(
        private val mSpanCount: Int,
        private val mSpacing: Int,
        private val mIncludeEdge: Boolean
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view) // item position
            val column = position % mSpanCount // item column

            if (mIncludeEdge) {
                // With the edges included, e.g. 4 columns and spacing 8: column 0 gets left 8 and
                // right 2, column 1 gets left 6 and right 4, and column 3 gets left 2 and right 8.
                // Each inner gap is 2 + 6 = 8, and the outer edges are 8.
                outRect.left = mSpacing - column * mSpacing / mSpanCount // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * mSpacing / mSpanCount // (column + 1) * ((1f / spanCount) * spacing)

                if (position < mSpanCount) { // top edge
                    outRect.top = mSpacing
                }
                outRect.bottom = mSpacing // item bottom
            } else {
                // Without the edges, with spacing 8: column 0 gets left 0 and right 6, column 1
                // gets left 2 and right 4, and column 3 gets left 6 and right 0. Inner gaps still
                // sum to 8, while the outer edges stay flush.
                outRect.left = column * mSpacing / mSpanCount // column * ((1f / spanCount) * spacing)
                outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only rows after the first get a top gap. The last row gets no bottom gap.
                if (position >= mSpanCount) {
                    outRect.top = mSpacing // item top
                }
            }
        }
    }


}
