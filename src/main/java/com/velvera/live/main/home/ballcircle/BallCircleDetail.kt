/*
 * Shows one ball-circle post with its paged comment list, and lets the user like the post, like
 * single comments and send new comments. onCreate binds the view model's detail LiveData to the
 * header adapter and the like button, registers click, editor and load-more listeners, and then
 * asks for the detail. onResume and load-more fetch comment pages into discussList, which drops
 * entries whose comment_id is already present and is then handed to the inner adapter. pageNum is
 * shared by paging, the reset after sending a comment and the rollback on a failed load.
 */
package com.velvera.live.main.home.ballcircle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.solrenor.lib.utils.SoftKeyBoardUtil
import com.solrenor.lib.utils.ToastUtil
import com.google.gson.internal.LinkedTreeMap
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.net.RequestListener
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.BallCircleDiscuss
import com.velvera.live.entity.BallCircleDiscussInfo
import com.velvera.live.main.home.BallCircleViewModel

class BallCircleDetail : BaseTitleBarActivity<BallCircleViewModel>() {

    val adapter : BallCircleDetailAdapter by lazy { BallCircleDetailAdapter() }
    /**
     * Post id taken from the "id" extra, or 0 when the extra is absent; every detail, like and
     * comment request uses it.
     */
    private val id : Int by lazy { intent.getIntExtra("id",0) }
    /**
     * One-based page index: load-more raises it, a sent comment resets it to 1, and a failed later
     * page lowers it again.
     */
    private var pageNum = 1
    private var pageLimit = 20
    /**
     * Collects comments across pages; the same list instance is assigned to the inner adapter
     * after every fetch.
     */
    private val discussList = mutableListOf<BallCircleDiscuss>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ballcircle_detail)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Null values are ignored; otherwise the post becomes the adapter header and sets the like
        // count and icon.
        viewModel.ballCircleDetail.observe(this, Observer {
            if (it!= null){
                adapter.ballCircle = it
                findViewById<TextView>(R.id.tvZan).text = "${it.likes}"
                refresh(it.is_zan)
            }
        })

        //点击评论
        adapter.adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                val discuss = adapter.adapter.data?.get(position)
                if (discuss != null) {
                    // Opens the comment's reply list, passing both the post id and the tapped
                    // comment.
                    BallCircleDiscussList.start(v!!.context!!,id,discuss)
                }
            }
        })

        //点赞
        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener{
            override fun onItemChildClick(v: View?, position: Int) {
                when (v!!.id) {
                    R.id.imgZan -> {
                        val data = adapter.adapter.data?.get(position)
                        if (data != null) {
                            ballNewsZan(data,position)
                        }
                    }
                }
            }
        })

        // 键盘“发送”键提交评论
        findViewById<EditText>(R.id.etDiscussion).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Send action with non-empty text posts a comment, yet true is returned
                // for every action, so the editor event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND && findViewById<EditText>(R.id.etDiscussion).length() > 0) {
                    ballNewsComment(findViewById<EditText>(R.id.etDiscussion).text.toString())
                }
                return true
            }

        })

        adapter.setLoadMoreListener(object : BaseHeaderAdapter.LoadMoreListener{
            override fun onLoadMore() {
                // The page is advanced before the request, so getCommentList asks for the next
                // page; onFail steps it back.
                pageNum++
                getCommentList()
            }
        })

        // Requested after the listeners are set; the result arrives through the observer above.
        viewModel.ballNewsDetail(id)

        findViewById<ImageView>(R.id.imgZan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!GlobalViewModel.checkLogin()) {
                    return
                }
                ballNewsZan()
            }
        })

        // When no server config is loaded yet, neither branch runs, and the layout's own
        // visibility and the adapter's default showDiscuss stay in effect.
        val serverConfig = GlobalViewModel.serverConfig.value
        if (serverConfig != null) {
            if (serverConfig.ball_news_comment == 1){
                visible(findViewById<LinearLayout>(R.id.commentLayout))
                adapter.showDiscuss = true
            }else{
                gone(findViewById<LinearLayout>(R.id.commentLayout))
                adapter.showDiscuss = false
            }
        }
    }

    /**
     * is_zan 1 means liked and picks dianzan2; any other value picks dianzan1.
     */
    internal fun refresh(is_zan : Int){
        if (is_zan == 1){
            findViewById<ImageView>(R.id.imgZan).setImageResource(R.mipmap.dianzan2)
        }else{
            findViewById<ImageView>(R.id.imgZan).setImageResource(R.mipmap.dianzan1)
        }
    }

    companion object {
        /**
         * Callers open a post detail through this, which puts the id under the same "id" key read
         * above.
         */
        fun start(context : Context,id:Int){
            val intent = Intent(context,BallCircleDetail::class.java)
            intent.putExtra("id",id)
            context.startActivity(intent)
        }
    }

    /**
     * Post-level like toggle; the login check is done by the caller's click listener. With is_zan
     * 1 it sends 0 (unlike), otherwise 1. Local state changes only after the server succeeds.
     */
    private fun ballNewsZan(){
        if (adapter.ballCircle == null) {
            return
        }
        val zan : Int = if (adapter.ballCircle!!.is_zan == 1){
            0
        }else{
            1
        }
        viewModel.ballNewsZan(id,1,zan)
            .subscribe(object : RequestListener<Any>(viewModel){
                override fun onSuccess(result: Any?) {
                    // The response is read as a string map, and its "msg" text is shown when
                    // non-empty.
                    val map = result as LinkedTreeMap<String,String>
                    val msg = map["msg"]
                    if (msg != null && msg.isNotEmpty()) {
                        ToastUtil.toastShortMessage(msg)
                    }
                    if (adapter.ballCircle != null) {
                        adapter.ballCircle!!.is_zan = zan
                        refresh(zan)

                        // Example: likes 10 with zan 1 becomes 11; with zan 0 it becomes 9.
                        if (zan == 1){
                            adapter.ballCircle!!.likes ++
                        }else{
                            adapter.ballCircle!!.likes --
                        }
                        findViewById<TextView>(R.id.tvZan).text = "${adapter.ballCircle!!.likes}"
                    }
                }

                override fun onFail(e: Throwable?) {

                }
            })
    }

    private fun ballNewsComment(comment:String){
        if (!GlobalViewModel.checkLogin()) {
            return
        }
        // The second argument is 0 here, as in the comment-list request. After success the list is
        // rebuilt from page 1, so the new comment shows up in the first page.
        viewModel.ballNewsComment(id,0,comment)
            .subscribe(object : RequestListener<Any>(viewModel){
                override fun onSuccess(result: Any?) {
                    ToastUtil.toastShortMessage("评论成功")
                    findViewById<EditText>(R.id.etDiscussion).setText("")
                    pageNum = 1
                    discussList.clear()
                    getCommentList()
                    SoftKeyBoardUtil.hideKeyBoard(findViewById<EditText>(R.id.etDiscussion))
                }

                override fun onFail(e: Throwable?) {

                }
            })
    }

    /**
     * Comment-level like toggle: the comment and its row are changed before the request, and the
     * request sends the new is_zan value with type 2 and the comment's own id.
     */
    private fun ballNewsZan(ballCircle : BallCircleDiscuss,position: Int){
        if (!GlobalViewModel.checkLogin()) {
            return
        }
        // Example: zan 5 and is_zan 0 become zan 6 and is_zan 1; a second tap gives 5 and 0 again.
        if (ballCircle.is_zan == 0){
            ballCircle.zan++
            ballCircle.is_zan = 1
        }else{
            ballCircle.zan--
            ballCircle.is_zan = 0
        }
        adapter.adapter.updateDiscuss(ballCircle,position)
        viewModel.ballNewsZan(ballCircle.comment_id,2,ballCircle.is_zan)
            .subscribe(object : RequestListener<Any>(viewModel){
                override fun onSuccess(result: Any?) {
                    val map = result as LinkedTreeMap<String,String>
                    val msg = map["msg"]
                    if (msg != null && msg.isNotEmpty()) {
                        ToastUtil.toastShortMessage(msg)
                    }
                }

                override fun onFail(e: Throwable?) {

                }
            })
    }

    /**
     * Refetches the current page each time the screen returns, for example after the reply list;
     * comments already held are skipped by the id check.
     */
    override fun onResume() {
        super.onResume()
        getCommentList()
    }

    private fun getCommentList(){
        viewModel.ballNewsCommentList(id,0,pageNum,pageLimit)
            .subscribe(object : RequestListener<BallCircleDiscussInfo>(viewModel){
                override fun onSuccess(result: BallCircleDiscussInfo?) {
                    // Each incoming comment is compared with every held comment_id, and only
                    // unseen ones are appended, in server order.
                    result?.list!!.forEach {
                        var isHas = false
                        discussList.forEach { dd ->
                            if (it.comment_id == dd.comment_id) {
                                isHas = true
                            }
                        }
                        if (!isHas) {
                            discussList.add(it)
                        }
                    }
                    // A full page (20 items with pageLimit 20) means more may exist, so load-more
                    // stays enabled; a shorter page ends it.
                    if (result != null && pageLimit == result.list?.size) {
                        adapter.finishLoadMore(true)
                    } else {
                        adapter.finishLoadMore(false)
                    }
                    adapter.adapter.data = discussList
                }

                override fun onFail(e: Throwable?) {
                    // Only a failed later page is rolled back and load-more re-enabled; a failed
                    // first page leaves pageNum at 1.
                    if (pageNum > 1) {
                        pageNum--
                        adapter.finishLoadMore(true)
                    }
                }
            })
    }
}
