/*
 * Searches one group's chat history and switches between three panels: the category picker
 * (selectView), the results list and the empty-result tip (tipView). Text typed into the search
 * field goes through afterTextChanged to getSearchResult, which queries FIMManager's
 * getSearchChatLogList. The file shortcut writes the FILE keyword into the field, and that keyword
 * is mapped to search type 2. The picture and video shortcut queries type 1 with an empty keyword
 * and opens ImageVideoActivity. Callers open the screen through start(), and tapping a result
 * opens the group chat.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.gone
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel

class SearchChatLogActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {
    /**
     * Read on first use from the extra that start() puts in the intent, and 0 if the extra is
     * missing.
     */
    private val groupID: Long by lazy { intent.getLongExtra("groupID",0) }
    private val adapter: SearchChatLogAdapter by lazy { SearchChatLogAdapter() }
    /**
     * This text is written into the search field and mapped to type 2 by getSearchResult.
     * SearchChatLogAdapter compares its keyword with the same text to decide whether a row shows
     * the file name.
     */
    private val FILE = "文件"

    companion object{
        fun start(context:Context,groupID:Long){
            val intent = Intent(context, SearchChatLogActivity::class.java)
            intent.putExtra("groupID",groupID)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_search_chat_log)
        findViewById<RecyclerView>(R.id.recyclerView).adapter =adapter
        findViewById<LinearLayout>(R.id.tipView).gone()
        findViewById<RecyclerView>(R.id.recyclerView).gone()
        findViewById<LinearLayout>(R.id.selectView).visible()
        findViewById<TextView>(R.id.clearButton).gone()
        findViewById<EditText>(R.id.seatchChatLogView).addTextChangedListener(this)

        findViewById<TextView>(R.id.imgAndVideo).setOnClickListener {
            // A null list skips the empty check and is passed to ImageVideoActivity as it is.
            val list = FIMManager.getInstance().getSearchChatLogList(groupID, "", 1)
            if (list != null && list.size == 0) {
                ToastUtil.toastShortMessage("当前没有任何图片和视频记录")
                return@setOnClickListener
            }
            ImageVideoActivity.start(it.context, list)
        }

        findViewById<TextView>(R.id.searchFile).setOnClickListener {
            // setText already fires afterTextChanged, which maps FILE to type 2 and searches, so
            // the next line runs the same query a second time.
            findViewById<EditText>(R.id.seatchChatLogView).setText(FILE)
            getSearchResult(FILE, 2)
        }

        findViewById<TextView>(R.id.searchExchange).setOnClickListener {
            // Copies the shortcut's own label into the field, so the text watcher searches with it
            // as the keyword.
            findViewById<EditText>(R.id.seatchChatLogView).setText(findViewById<TextView>(R.id.searchExchange).text)
        }

        findViewById<TextView>(R.id.clearButton).setOnClickListener {
            // An empty field reaches afterTextChanged, which hides the clear button and shows the
            // picker again.
            findViewById<EditText>(R.id.seatchChatLogView).setText("")
        }


        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // The tapped message is only checked to exist, and the chat that opens is always
                // this group's.
                adapter.data?.getOrNull(position)?.let {
                    ChatActivity.chat(view!!.context, groupID, "群聊")
                }
            }
        })
    }

    private fun getSearchResult(keyWord:String, type:Int = 0){

        // The FILE keyword overrides the type argument. For example, afterTextChanged passes FILE
        // with the default 0, and _type becomes 2.
        val _type = if (FILE == keyWord) 2 else type
        // An empty keyword with type 0 clears the results and shows the picker without running a
        // query.
        if (keyWord.isEmpty() && _type == 0) {
            adapter.data = ArrayList()
            findViewById<RecyclerView>(R.id.recyclerView).gone()
            findViewById<LinearLayout>(R.id.selectView).visible()
            findViewById<LinearLayout>(R.id.tipView).gone()
        } else {
            val list = FIMManager.getInstance().getSearchChatLogList(groupID,keyWord,_type)
            if(!list.isEmpty()){
                findViewById<RecyclerView>(R.id.recyclerView).visible()
                findViewById<LinearLayout>(R.id.tipView).gone()
                findViewById<LinearLayout>(R.id.selectView).gone()
                // keyword is set before data because assigning data calls onDataChanged, so rows
                // that are bound afterwards already use the new keyword.
                adapter.keyword = keyWord
                adapter.data = list

            }else{
                // This checks the original type, not _type. With type 1 only a toast appears and
                // the panels stay as they were, while any other type shows the tip.
                if (type == 1){
                    ToastUtil.toastShortMessage("当前没有任何图片和视频记录")
                }else{
                    findViewById<RecyclerView>(R.id.recyclerView).gone()
                    findViewById<LinearLayout>(R.id.tipView).visible()
                    findViewById<LinearLayout>(R.id.selectView).gone()
                }

            }
        }
    }

    override fun afterTextChanged(p0: Editable?) {
        // The Editable is expected to be non-null. Any non-empty text hides the picker and
        // searches with type 0, or with type 2 when the text is FILE.
        if (p0!!.length > 0) {
            findViewById<TextView>(R.id.clearButton).visible()
            findViewById<LinearLayout>(R.id.selectView).gone()
            getSearchResult(p0.toString())

        } else {
            findViewById<TextView>(R.id.clearButton).gone()
            findViewById<LinearLayout>(R.id.selectView).visible()
            getSearchResult("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
