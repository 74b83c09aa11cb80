/*
 * Lets the user pick one or more conversations and returns their ids to the caller as a string
 * list under the chatId extra. Selected ids live in conversationIds, and every emission of
 * IMApp.conversation is marked against that list before it reaches RecommCardAdapter, so a
 * selection survives list refreshes. The create and search screens are opened with the same
 * request code. A list they return is passed straight through sendResult, which also closes this
 * screen.
 */
package com.solrenor.im.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

class RecommCardActivity:BaseStatefulActivity<DefaultViewModel>() {

    /**
     * Defaults to 0 when the caller sent no extra. The value is used both as the request code for
     * child screens and as the result code sent back.
     */
    private val requestCode by lazy { intent.getIntExtra("requestCode",0) }
    private val adapter: RecommCardAdapter by lazy { RecommCardAdapter() }
    /**
     * Both click listeners check contains before adding, so an id appears at most once.
     */
    private val conversationIds: MutableList<Long> = mutableListOf() // 存储选中的会话 ID

    companion object{
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, RecommCardActivity::class.java)
            intent.putExtra("requestCode", requestCode)
            act.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_recomm_card)

        findViewById<ListItem>(R.id.createChat).setOnClickListener {
            RecommCardCreateActivity.start(this,requestCode )
        }
        findViewById<LinearLayout>(R.id.search).setOnClickListener {
            RecommCardSearchActivity.start(this,requestCode)
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.adapter = this@RecommCardActivity.adapter
        }
        IMApp.conversation.observe(this@RecommCardActivity) {
            // isSelected is recomputed from the id list for each emission. For example, with ids
            // [7], only the conversation with id 7 comes out checked.
            it.forEach { conversation -> conversation.isSelected = conversationIds.contains(conversation.id) }
            this.adapter.setData(it)
        }

        titleBar.addIconMenu(R.mipmap.dy_mo2,{
            // 处理发送按钮的点击事件
            if (conversationIds.size == 0) {
                ToastUtil.toastLongMessage("请选择，亲!!!")
            } else {
                // 发送选中的会话 ID
                val list:ArrayList<String> = ArrayList<String>()
                // Ids become strings, so [12, 7] turns into ["12", "7"], the same form that is
                // read back from a child's chatId extra.
                for ( id in  conversationIds){
                    list.add("$id")
                }
                sendResult(list)
            }
        })

        // 设置子视图点击事件
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                adapter.getData()?.getOrNull(position)?.let { conversation ->
                    if (view.id == R.id.icCheckBox) {
                        // 处理选中逻辑
                        if (conversationIds.contains(conversation.id)) {
                            conversationIds.remove(conversation.id) // 取消选中
                        } else {
                            conversationIds.add(conversation.id) // 选中
                        }
                        // Only the model flag is set in this branch, and the CheckBox view is left
                        // alone, unlike in the row click below.
                        conversation.isSelected = conversationIds.contains(conversation.id)
                    }
                }
            }
        })
        adapter.setOnItemClickListener(object :BaseAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapter.getData()?.getOrNull(position)?.let { conversation ->
                        val checkbox =view.findViewById<CheckBox>(R.id.icCheckBox)
                        // 处理选中逻辑
                        if (conversationIds.contains(conversation.id)) {
                            conversationIds.remove(conversation.id) // 取消选中
                            // A row click does not go through the CheckBox, so its checked state
                            // is set by hand to match the toggle.
                            checkbox.isChecked = false
                        } else {
                            conversationIds.add(conversation.id) // 选中
                            checkbox.isChecked = true
                        }
                        conversation.isSelected = checkbox.isChecked
                }
            }

        })

        FIMManager.getInstance().getConversationList()
    }

  private fun sendResult(list :ArrayList<String>) {
      val data = Intent().apply {
              putStringArrayListExtra("chatId", list)
      }
      // The request code is reused as the result code, so the caller receives its own request code
      // in place of RESULT_OK.
      setResult(requestCode, data)
      finish()
  }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the create or search screens, opened with this request code, are
        // handled. A missing data intent or a missing chatId list leaves this screen open.
        if (requestCode ==this.requestCode){
            if (data != null) {
                // 从 data 中获取结果
                val userIds = data.getStringArrayListExtra("chatId")
                if (userIds != null) {
                    sendResult(userIds)
                }
            }
        }

    }
}
