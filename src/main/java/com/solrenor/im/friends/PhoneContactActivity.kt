/*
 * Shows the phone's contacts, marks which are registered users and which are friends, and lets the
 * user message, voice-call or SMS-invite each one. On create it registers with EventBus, asks
 * FIMManager for the address book and checks the contacts permission. Once allowed, device
 * contacts are flattened to one entry per number, uploaded, and the address book is requested
 * again. Results arrive as sticky ContactListEvent and FriendListEvent on the main thread. Each
 * one merges into contactList or friendlist, then loadData re-marks every entry and hands the list
 * to the adapter, whose row positions the click listener resolves.
 */
package com.solrenor.im.friends

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.VoiceChatActivity
import com.solrenor.im.chat.VoiceViewModel
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.contact.Callback
import com.solrenor.lib.contact.ContactsManager
import com.solrenor.lib.data.AddressBook
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ContactListEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.utils.MediaUtil
import com.solrenor.lib.utils.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observer

/**
 * Typed on VoiceViewModel, which provides the viewModel that voiceChat uses to fetch call tokens.
 */
class PhoneContactActivity : BaseStatefulActivity<VoiceViewModel>() {

    private val adapter by lazy {
        PhoneContactAdapter()
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    /**
     * Filled only from FriendListEvent and never cleared; loadData reads it to decide which
     * contacts are friends.
     */
    private val friendlist = mutableListOf<User>()
    /**
     * The adapter gets this same list instance, so entries added later appear after the next
     * loadData.
     */
    private val contactList = mutableListOf<AddressBook>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_phone_contact)
        // Registering makes any sticky ContactListEvent or FriendListEvent already posted arrive
        // at once on the main thread; onDestroy unregisters.
        EventBus.getDefault().register(this)

        recyclerView.adapter = adapter
        // Triggers loading of the address book
        FIMManager.getInstance().getAddressBook()
        getContacts()

        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // getOrNull turns a stale or out-of-range position into a no-op instead of a
                // crash.
                adapter.data?.getOrNull(position)?.also { book ->
                    when (view.id) {
                        R.id.messageChat -> {
                            // Same key that voiceChat builds, from the contact's uid and the
                            // current user's uid.
                            val chatKey = FUIKit.createChatKey(book.uid, UserData.uid)
                            ChatActivity.chat(view.context, chatKey,book.phoneName)
                        }
                        R.id.inviteChat -> {
                            // The share URL is null when no current user is loaded.
                            FUIKit.sendSMSS(book.phone, UserData.getUser()?.shareurl)
                        }
                        R.id.soundChat -> {
                            voiceChat(book.uid)
                        }
                    }
                }
            }

        })
    }

    /**
     * Opens the voice call screen only when the token result is non-null with ret equal to 0; a
     * null result, any other ret, or an error shows a toast instead. If getAgoraToken returns
     * null, nothing happens at all.
     */
    private fun voiceChat(userId:Long){
        val chatKey = FUIKit.createChatKey(userId, UserData.uid)
        viewModel.getAgoraToken(chatKey)?.subscribe(object : Observer<AgoraToken?> {
            override fun onError(e: Throwable?) {
                // Stops media playback before telling the user the call failed.
                MediaUtil.stop()
                ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试")
            }

            override fun onNext(t: AgoraToken?) {
                if (t != null && t.ret==0)
                    voiceChat(userId,chatKey, 0, t.token)
                else
                ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试")

            }

            override fun onCompleted() {

            }

        })
    }

    private fun voiceChat(userId:Long,chatKey:Long, type: Int, token: String) {
        VoiceChatActivity.start(this, userId, type, token, chatKey)
    }


    companion object {
        /**
         * A null context is ignored.
         */
        fun start(context: Context?) {
            context?.run {
                val intent = Intent(context, PhoneContactActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Rebuilds display fields: key gets the position (0, 1, 2…), sectionStart is reset,
     * firstLetter is the upper-cased pinyin of the nickname. For uid above 0, type is 2 when
     * friendlist has a user with that id, else 1. For example, uid 42 with a friend of id 42 gives
     * 2. Entries with uid 0 or less keep their type.
     */
    private fun loadData() {
        var i = 0
        for (book in contactList) {
            var flag = false
            for (user in friendlist) {
                if (user.id == book.uid) {
                    flag = true
                    break
                }
            }

            book.key = i++
            book.sectionStart = false
            book.firstLetter = FIMUtils.convertPinyin(book.nickName).toUpperCase()
            if (book.uid > 0) {
                if (flag) {
                    book.type = 2
                } else {
                    book.type = 1
                }
            }

        }
        // Assigning triggers the adapter's onDataChanged even though the list instance is
        // unchanged.
        adapter.data = contactList
    }


    /**
     * Reads device contacts only when ContactsManager answers "authorized". Any other answer asks
     * the system for READ_CONTACTS, and onRequestPermissionsResult then reads them.
     */
    private fun getContacts() {
        ContactsManager.getInstance().checkPermission(object : Callback {
            override fun onCallback(data: Any?) {
                if (data == "authorized") {
                    ContactsManager.getInstance().getAll(object : Callback {
                        override fun onCallback(data: Any?) {
                            // The callback data must be a List of Maps, or the cast throws.
                            uploadContact(data as List<Map<String, Any>>)
                        }
                    })
                } else {
                    checkAndRequestPermission()
                }
            }
        })

    }

    internal fun checkAndRequestPermission() {
        if (checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1024 must match the check in onRequestPermissionsResult. If the
            // permission is already granted, nothing is requested and nothing is loaded here.
            requestPermissions(arrayOf(android.Manifest.permission.READ_CONTACTS), 1024)
        }
    }

    /**
     * Makes one Contact per phone number, all sharing the display name, so a contact with two
     * numbers yields two entries. Each map needs "displayName" and "phoneNumbers", and each number
     * map a String "number", or the casts throw.
     */
    internal fun uploadContact(contact: List<Map<String, Any>>) {
        System.out.print(contact.toString())
        val list = ArrayList<com.solrenor.lib.contact.Contact>()
        for (contactMap in contact) {
            val dispalyName = contactMap["displayName"]
            val phoneNumbers = contactMap["phoneNumbers"] as List<Map<String, Any>>
            for (numberMap in phoneNumbers) {
                val contact = com.solrenor.lib.contact.Contact()
                val number = numberMap["number"]
                contact.p = number as String
                contact.n = dispalyName as String
                list.add(contact)
            }

        }
        FIMManager.getInstance().uploadAddressBook(list)
        // Asked again after the upload, so the list shows which of these numbers are users.
        FIMManager.getInstance().getAddressBook()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any first result other than denied counts as granted; an empty result or another request
        // code falls through to the toast.
        if (requestCode == 1024 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_DENIED) {
            ContactsManager.getInstance().getAll(object : Callback {
                override fun onCallback(data: Any?) {
                    uploadContact(data as List<Map<String, Any>>)
                }
            })
        } else {
            ToastUtil.toastShortMessage("请开启联系人权限")
        }
    }

    /**
     * True when a stored entry has the same phone and nickName; uid and the other fields are not
     * compared.
     */
    private fun isExistBook(book: AddressBook): Boolean {
        var flag = false
        for (addressBook in contactList) {
            if (addressBook.phone == book.phone && addressBook.nickName == book.nickName) {
                flag = true

        }
        }
        return flag
    }

    /**
     * Each contact is copied into a new AddressBook and added only if no entry with the same phone
     * and nickname exists, so repeated events don't duplicate rows; then every row is re-marked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventAddressBookList(event: ContactListEvent) {
        for (contact in event.contactList) {
            val book = AddressBook()
            book.phone = contact.p
            book.nickName = contact.n
            book.uid = contact.u
            book.headUrl = contact.h
            book.phoneName = contact.k
            if (!isExistBook(book)) {
                contactList.add(book)
            }

        }
        loadData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventFriendsList(event: FriendListEvent) {
        // Appended without de-duplication; repeated users still give the same marks in loadData.
        friendlist.addAll(event.friendList)
        loadData()
    }
}
