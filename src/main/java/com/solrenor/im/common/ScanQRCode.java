/*
 * Handles QR scanning and routes the decoded content. startQrCode checks permissions and opens the
 * capture screen, and onActivityResult passes the scanned text to barcodeReceived. Links whose key
 * is freelan and whose type is known are sent to FIMManager; other links open in a web page, and
 * any other text is parsed as a JSON ScanResult. handlerContent opens a member, group-join or
 * PC-login screen by type; ScanEvents delivered through EventBus also reach it, once addListener
 * has registered the instance. The single shared instance uses the activity from setActivity,
 * which must be set before scanning or navigating.
 */
package com.solrenor.im.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.friends.AuthScanLoginActivity;
import com.solrenor.im.friends.GroupJoinConfirmActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.activity.WebActivity;
import com.solrenor.lib.data.ScanResult;
import com.solrenor.lib.event.ScanEvent;
import com.solrenor.lib.utils.StringUitls;
import com.solrenor.lib.utils.TimeUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.activity.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanQRCode {

    /**
     * Created on the first getInstance call, without synchronization.
     */
    public static ScanQRCode _instance;

    public static ScanQRCode getInstance() {
        if (_instance == null){
            _instance = new ScanQRCode();
        }
        return _instance;
    }

    Activity activity;
    public void setActivity(Activity activity){
        this.activity = activity;
    }

    boolean isInit = false;

    /**
     * isInit stops a second EventBus registration, and removeListener resets it, so
     * registering again after removal takes effect.
     */
    public void addListener() {
        if (isInit){
            return;
        }
        isInit = true;
        EventBus.getDefault().register(this);
    }

    public void removeListener() {
        EventBus.getDefault().unregister(this);
        isInit = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQRCodeEvent(ScanEvent event) {
        // A result of 0 routes the carried content; any other value only shows a parse-failure
        // toast.
        if (event.result == 0) {
            handlerContent(event.scanResult);
        } else {
            ToastUtil.toastLongMessage("二维码内容解析失败");
        }
    }

    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // 11002 is the request code startQrCode uses for the capture screen, and the scanned text
        // is read from the "qr_scan_result" extra.
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            barcodeReceived(bundle.getString("qr_scan_result"));
        }
    }

    public void barcodeReceived(String barcode) {
        if (barcode != null && !barcode.isEmpty()) {
            // Only links whose key parameter is "freelan" and whose type is 1, 2, 3 or 5 are
            // passed to getQRCodeContent; every other link opens in WebActivity.
            if (barcode.startsWith("https://")||barcode.startsWith("http://")) {
                String role = StringUitls.getQueryVariable(barcode, "key");
                boolean freelan = "freelan".equals(role);
                if(freelan){
                    // A missing or non-numeric type is treated as an unknown type.
                    int type;
                    try {
                        type = Integer.parseInt(StringUitls.getQueryVariable(barcode, "type"));
                    } catch (NumberFormatException e) {
                        type = 0;
                    }
                    if(type == 1 || type == 3 || type == 2 || type == 5) {
                        FIMManager.getInstance().getQRCodeContent(barcode);
                    }else{
                        WebActivity.start(this.activity, barcode);
                    }
                }else{
                    WebActivity.start(this.activity, barcode);
                }
            } else {
                ScanResult result;
                try {
                    result = new Gson().fromJson(barcode, ScanResult.class);
                } catch (JsonParseException e) {
                    // content is neither a link nor JSON, treated as unrecognized
                    result = null;
                }
                handlerContent(result);
            }
        } else {
            ToastUtil.toastShortMessage("无效二维码");
        }
    }

    public void startQrCode() {
        // Only one permission is requested per call, with 11003 for camera and 11004 for storage,
        // so startQrCode has to be called again after each grant before the scanner opens.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(activity, perms, 11003);
            return;
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, perms, 11004);
            return;
        }
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 11002);
    }

    public void  handlerContent(ScanResult result){
        // A null result from unparsable JSON also lands in the final else and shows the
        // version-too-low toast.
        if(result!=null && "freelan".equals(result.getKey()) ){
            if(result.getType() == 1){
                // Type 1 opens a member by uid and phone number; type 6 opens one by fid, with uid
                // 0 and no phone number.
                MemberDetailActivity.Companion.start(activity, (long) result.getUid(), 0L, result.getPhonenum());
            }else if (result.getType() == 6){
                MemberDetailActivity.Companion.start(activity, 0L,
                        (long) result.getFid(), "");
            }else if(result.getType() == 3) {
                // The current time divided by 1000 is compared with expiretm, and a value equal to
                // expiretm still counts as valid.
                if(TimeUtil.getCurrentTime()/1000L > result.getExpiretm()){
                    ToastUtil.toastShortMessage("该群二维码已过期");
                }else{
                    GroupJoinConfirmActivity.Companion.start(activity, (long) result.getGroupkey(), result.getExpiretm(),result.getVerify(), result.getUid(),result.getType());
                }
            }else if(result.getType() == 5) {
                // The type 5 login screen gets the flow, expiry and key, and the expiry is not
                // checked here.
                AuthScanLoginActivity.Companion.start(activity, result.getPcflow(), result.getExpiretm(),result.getPckey());
            }else {
                // Any other freelan type, such as 2, shows the version-too-low message.
                ToastUtil.toastShortMessage("APP版本太低，无法识别此二维码");
            }
        }else {
            ToastUtil.toastShortMessage("APP版本太低，无法识别此二维码");
        }
    }
}
