/*
 * Shows a panel of extra chat actions whose height matches the soft keyboard, and passes the Uri
 * picked by a file or photo chooser to a callback. The adapter is made in onCreate, and
 * onCreateView gives it the action list stored by setActions. So setActions has to be called
 * before the view is created for the list to appear. Results come back through onActivityResult:
 * for either request code with RESULT_OK, the returned data Uri goes to the callback, if one is
 * set.
 */
package com.solrenor.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.ui.adapter.ChatMoreAdapter;
import com.solrenor.lib.utils.SoftKeyBoardUtil;
import com.solrenor.lib.widget.BaseFragment;

import java.util.List;

public class ChatMoreFragment extends BaseFragment {
    /**
     * Both request codes lead to the same handling in onActivityResult, so the file result and the
     * photo result each reach the callback the same way.
     */
    public static final int REQUEST_CODE_FILE = 1011;
    public static final int REQUEST_CODE_PHOTO = 1012;
    RecyclerView recyclerView;
    ChatMoreAdapter chatMoreAdapter;
    List<ChatMoreAction> chatMoreActionList;
    FUIKitCallBack mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here, before onCreateView, so onCreateView can attach it and fill
        // it.
        this.chatMoreAdapter = new ChatMoreAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_chat_more, container, false);

        // Because the view is inflated with its container but not attached, it already has layout
        // params from that container, and only their height is replaced.
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();//设置当前窗口的软键盘的显示高度
        rootView.setLayoutParams(layoutParams);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(this.chatMoreAdapter);
        // Gives the adapter the list reference stored by setActions; a later setActions call does
        // not reach the adapter until the view is created again.
        this.chatMoreAdapter.setDataList(this.chatMoreActionList);
        return rootView;
    }


    public void setCallback(FUIKitCallBack callback) {
        this.mCallback = callback;
    }

    public void setActions(List<ChatMoreAction> chatMoreActionList) {
        this.chatMoreActionList = chatMoreActionList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, so the callback runs only on a
        // successful pick.
        if (requestCode == REQUEST_CODE_FILE || requestCode == REQUEST_CODE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (this.mCallback != null) {
                    this.mCallback.onSuccess(uri);
                }
            }
        }
    }
}
