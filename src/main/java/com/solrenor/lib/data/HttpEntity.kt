/*
 * Wraps the `Model` API calls for invites, complaints, QR codes, passwords, nicknames and group
 * codes, turning each call's arguments into a string map of request fields. `getInviteData`,
 * `complaint` and `getQRCodeContent` subscribe themselves and report their results through
 * `EventBus` events, posting a fallback event when the request fails. Every other method returns
 * the `Observable` unsubscribed, so the caller chooses when the request runs and how its result is
 * handled. `getGroupQRCode` reads the logged-in id from `UserData`, so a user must be set there
 * first.
 */
package com.solrenor.lib.data

import android.net.Uri
import com.solrenor.lib.event.ComplaintEvent
import com.solrenor.lib.event.InviteDataEvent
import com.solrenor.lib.event.ScanEvent
import com.solrenor.lib.http.HttpLaunch
import com.solrenor.lib.http.api.Model
import com.solrenor.lib.http.api.been.UpLoadBean
import com.solrenor.lib.vm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.Observer

object HttpEntity : BaseViewModel<Model>() {

    override fun createModel(): Model = Model

    /**
     * An error posts the same event with null data, so subscribers get an event on both success
     * and failure.
     */
    fun getInviteData() {
        model.getInviteData().subscribe(object : Observer<HttpData<InviteData>> {
            override fun onNext(data: HttpData<InviteData>?) {
                EventBus.getDefault().post(InviteDataEvent.getInstance(data?.invitedata))
            }

            override fun onError(e: Throwable?) {
                EventBus.getDefault().post(InviteDataEvent.getInstance(null))
            }

            override fun onCompleted() {
            }
        })
    }

    fun complaint(uid: Long, content: String, title: String) {
        val map = mutableMapOf<String, String>()
        map["otheruid"] = uid.toString()
        map["title"] = title
        map["content"] = content
        // The event carries true only when `ret` equals 0. A null response or a null `ret` gives
        // false, and so does a failed request.
        model.complaint(map).subscribe(object : Observer<HttpData<Boolean>> {
            override fun onNext(data: HttpData<Boolean>?) {
                EventBus.getDefault().post(ComplaintEvent.getInstance(data?.ret?.equals(0) ?: false))
            }

            override fun onError(e: Throwable?) {
                EventBus.getDefault().post(ComplaintEvent.getInstance(false))
            }

            override fun onCompleted() {
            }
        })
    }

    fun getQRCodeContent(qrCodeUrl: String) {
        val map = mutableMapOf<String, String>()
        map["qrcodeurl"] = qrCodeUrl
        model.getQRCodeContent(map).subscribe(object : Observer<HttpData<Any>> {
            // A null response posts nothing. A failed request posts null content with result 1.
            override fun onNext(data: HttpData<Any>?) {
                data?.let { EventBus.getDefault().post(ScanEvent.getInstance(it.content, it.result)) }
            }

            override fun onError(e: Throwable?) {
                EventBus.getDefault().post(ScanEvent.getInstance(null, 1))
            }

            override fun onCompleted() {
            }
        })
    }

    /**
     * `mType` is sent as its decimal text, so 2 becomes "2".
     */
    fun getValidCode(zone: String, phone: String, mType: Int): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["zone"] = zone
        map["uno"] = phone
        map["mtype"] = "$mType"
        return model.getValidCode(map)
    }

    fun setPayPassWD(password: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["paypasswd"] = password
        return model.setPayPassWD(map)
    }

    fun forgetPayPassWD(password: String, phone: String, verifyCode: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["newpasswd"] = password
        map["uno"] = phone
        map["verifycode"] = verifyCode
        return model.forgetPayPassWD(map)
    }

    fun modifyPayPassWD(oldPwd: String, newPwd: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["oldpasswd"] = oldPwd
        map["newpasswd"] = newPwd
        return model.modifyPayPassWD(map)
    }

    fun setLoginPassWD(password: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["loginpasswd"] = password
        return model.setLoginPassWD(map)
    }

    fun forgetLoginPassWD(password: String, phone: String, verifyCode: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["newpasswd"] = password
        map["uno"] = phone
        map["verifycode"] = verifyCode
        return model.forgetLoginPassWD(map)
    }

    /**
     * The new password comes first here, unlike `modifyPayPassWD`, so callers must pass (new,
     * old).
     */
    fun modifyLoginPassWD(newPwd: String, oldPwd: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["oldpasswd"] = oldPwd
        map["newpasswd"] = newPwd
        return model.modifyLoginPassWD(map)
    }



    /**
     * The request is sent with an empty field map.
     */
    fun getLoginPasswdState(): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        return model.getLoginPasswdState(map)
    }


    fun setFName(fName: String): Observable<HttpData<Int>> {
        val map = mutableMapOf<String, String>()
        map["fname"] = fName
        return model.setFName(map)
    }

    fun getGroupCodeByGroupKey(groupId: Int): Observable<HttpData<String>> {
        val map = mutableMapOf<String, String>()
        map["groupkey"] = "$groupId"
        return model.getGroupCodeByGroupKey(map)
    }
    /**
     * Reading `UserData.uid` throws if no user, or no user id, has been stored yet.
     */
    fun getGroupQRCode(groupId: Int): Observable<GroupQRCode> {
        val map = mutableMapOf<String, String>()
        map["groupkey"] = "$groupId"
        map["uid"] = "${UserData.uid}"
        return model.getGroupQRCode(map)
    }

    fun uploadFile(uri: Uri): Observable<UpLoadBean>{
        return HttpLaunch.uploadFile(uri)
    }

    /**
     * Makes the same request as `getInviteData` but returns it unsubscribed, and no event is
     * posted.
     */
    fun pingHttp(): Observable<HttpData<InviteData>>{
        return model.getInviteData()
    }
    fun saveClientErrorLog(err:String){
        model.saveClientErrorLog(err)
    }
}
