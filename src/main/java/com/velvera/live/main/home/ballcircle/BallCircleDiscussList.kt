/*
 * A screen shows a discussion item and the replies beneath it, and lets the user like entries and
 * post replies. start passes the parent item's id and the discussion as a JSON string. onCreate
 * reads both back lazily and wires the adapters, and it loads the first page. getCommentList
 * fetches one page at a time into discussList, skipping duplicates by comment_id, and hands that
 * same list to the row adapter. Posting a reply resets paging to page 1 and reloads. Liking flips
 * the row locally before the request is sent.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.solrenor.lib.utils.Config
import com.solrenor.lib.utils.SoftKeyBoardUtil
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.net.RequestListener
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.main.home.BallCircleViewModel
import kotlinx.android.synthetic.main.activity_ballcircle_discuss.*

class BallCircleDiscussList : BaseTitleBarActivity<BallCircleViewModel>() {

    companion object {
        /**
         * The discussion travels as a string from Config.getJsonString, and ballCircleDiscuss
         * reads it back with Config.getJsonObject.
         */
        fun start(context: Context, id: Int, ball: BallCircleDiscuss) {
            val intent = Intent(context, BallCircleDiscussList::class.java)
            intent.putExtra("id", id)
            intent.putExtra("ballDiscuss", Config.getJsonString(ball))
            context.startActivity(intent)
        }
    }

    private val adapter: BallCircleDiscussListAdapter by lazy { BallCircleDiscussListAdapter() }
    private val id: Int by lazy { intent.getIntExtra("id", 0) }
    private val ballCircleDiscuss: BallCircleDiscuss by lazy {
        Config.getJsonObject(intent.getStringExtra("ballDiscuss"), BallCircleDiscuss::class.java)
    }
    // pageNum is 1-based. pageLimit is also the size of a full page, used to decide whether more
    // pages may exist.
    private var pageNum: Int = 1
    private var pageLimit: Int = 20
    // Collects replies across pages, and it is the list assigned to the row adapter.
    private val discussList = mutableListOf<BallCircleDiscuss>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ballcircle_discuss)
        recyclerView.adapter = adapter
        adapter.ballDiscuss = ballCircleDiscuss
        // Taps on a row's like icon are ignored unless checkLogin returns true.
        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {

            override fun onItemChildClick(parent: View, position: Int) {
                if (parent.id == R.id.imgZan) {
                    adapter.adapter.data?.get(position)?.apply {
                        if (GlobalViewModel.checkLogin()) {
                            // This is an optimistic toggle: a row with zan 5 and is_zan 0 becomes
                            // 6 and 1, and the new is_zan is sent in the request.
                            if (is_zan == 0) {
                                zan++
                                is_zan = 1
                            } else {
                                zan--
                                is_zan = 0
                            }
                            adapter.adapter.updateDiscuss(this, position)
                            ballNewsZan(this)
                        }
                    }
                }
            }
        })
        // A header like tap sends ballCircleDiscuss's current is_zan. This screen changes nothing
        // locally first.
        adapter.zanClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(parent: View, position: Int) {
                ballNewsZan(ballCircleDiscuss)
            }
        }
        etDiscussion.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the send action with non-empty text posts a reply.
                if (actionId == EditorInfo.IME_ACTION_SEND &&
                    etDiscussion.length() > 0
                ) {
                    ballNewsComment(etDiscussion.text.toString())
                }
                // Returning true consumes every editor action, including ones that post nothing.
                return true
            }
        })
        // Moves to the next page before fetching. onFail in getCommentList steps it back if the
        // request fails.
        adapter.setLoadMoreListener(object : BaseHeaderAdapter.LoadMoreListener {
            override fun onLoadMore() {
                pageNum++
                getCommentList()
            }
        })
        getCommentList()
    }

    private fun ballNewsComment(comment: String) {
        // A reply is posted only if checkLogin returns true.
        if (!GlobalViewModel.checkLogin()) {
            return
        }

        viewModel.ballNewsComment(id, ballCircleDiscuss.comment_id, comment)
            .subscribe(object : RequestListener<Any>(viewModel) {
                override fun onSuccess(result: Any?) {
                    ToastUtil.toastShortMessage("评论成功")
                    SoftKeyBoardUtil.hideKeyBoard(etDiscussion)
                    etDiscussion.setText("")
                    // After a reply, paging restarts so the new reply appears in a fresh first
                    // page.
                    pageNum = 1
                    discussList.clear()
                    getCommentList()
                }

                override fun onFail(e: Throwable?) {}
            })
    }

    private fun ballNewsZan(ballCircle: BallCircleDiscuss) {
        viewModel.ballNewsZan(ballCircle.comment_id, 2, ballCircle.is_zan)
            .subscribe(object : RequestListener<Any>(viewModel) {
                override fun onSuccess(result: Any?) {
                    // The result is treated as a parsed JSON map, and its msg, if present and
                    // non-empty, is shown as a toast.
                    val map = result as LinkedTreeMap<*, *>
                    val msg = map["msg"] as String?
                    if (msg != null && msg.isNotEmpty()) {
                        ToastUtil.toastShortMessage(msg)
                    }
                }

                override fun onFail(e: Throwable?) {}
            })
    }

    private fun getCommentList() {
        viewModel.ballNewsCommentList(id, ballCircleDiscuss.comment_id, pageNum, pageLimit).subscribe(object :
            RequestListener<BallCircleDiscussInfo>(viewModel) {
            override fun onSuccess(result: BallCircleDiscussInfo?) {
                // Each incoming reply is added only if no stored reply has the same comment_id,
                // which keeps pages that overlap after new replies from duplicating rows.
                result?.list!!.forEach { bcd ->
                    var has = false
                    discussList.forEach {
                        if (bcd.comment_id == it.comment_id) {
                            has = true
                        }
                    }
                    if (!has) {
                        discussList.add(bcd)
                    }
                }
                // A full page, such as 20 of 20, reports that more may follow. A short page, such
                // as 13, reports the end.
                if (result != null && pageLimit == result.list?.size) {
                    adapter.finishLoadMore(true)
                } else {
                    adapter.finishLoadMore(false)
                }
                // Reassigning the same list instance still triggers the setter's full refresh.
                adapter.adapter.data = discussList
            }

            override fun onFail(e: Throwable?) {
                // A failed later page undoes the increment so the next load-more retries that same
                // page. A failed first page changes nothing.
                if (pageNum > 1) {
                    pageNum--
                    adapter.finishLoadMore(true)
                }
            }
        })
    }
}
