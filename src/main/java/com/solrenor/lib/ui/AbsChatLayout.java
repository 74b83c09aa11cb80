package com.solrenor.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.solrenor.R;
import com.solrenor.im.hongbao.HongBaoDetailActivity;
import com.solrenor.im.hongbao.HongBaoDialog;
import com.solrenor.im.hongbao.HongBaoOpenedDialog;
import com.solrenor.im.hongbao.HongBaoPSQDetailActivity;
import com.solrenor.im.hongbao.MoneyLogDetailActivity;
import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.entity.MessageRedBag;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.adapter.MessageListAdapter;
import com.solrenor.lib.ui.video.IUIKitCallBack;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.ToastUtil;
import com.solrenor.lib.websocket.MessageUtils;

import java.util.List;

/**
 * 聊天界面类
 * 包含标题、导航条、消息列表
 */
public abstract class AbsChatLayout extends ChatLayoutUI implements IChatLayout {

    protected MessageListAdapter mAdapter;
    private AnimationDrawable mVolumeAnim;

    public AbsChatLayout(Context context) {
        super(context);
    }

    public AbsChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDefault() {
        getTitleBar().setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // Every outgoing message gets the open chat's id as its chat key, then goes to one of
        // three send paths. getChatInfo() must be non-null by the time input can send.
        getInputLayout().setMessageHandler(new InputLayout.MessageHandler<Message>() {
            @Override
            public void sendMessage(Message message) {
                ChatInfo chatInfo = getChatInfo();
                message.setChatkey(chatInfo.getChatId());
                // Chat room is checked before group, so a chat flagged as both is sent as a
                // chat-room message.
                if (chatInfo.isChatRoom()) { //聊天室
                    MessageUtils.msg_send_chatroom_msg(message);
                } else if (chatInfo.isGroup()) { //群聊
                    MessageUtils.msg_send_group_msg(message);
                } else { //单聊
                    MessageUtils.msg_send_private_msg(message);
                }
            }
        });

        initListener();
    }

    private void initListener() {
        getMessageLayout().setEmptySpaceClickListener(new MessageLayout.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                getInputLayout().hideSoftInput();
            }
        });

        // The adapter and its click listener are created only when the message layout has none.
        // Otherwise mAdapter keeps its previous value and this listener is not attached.
        if (getMessageLayout().getAdapter() == null) {

            mAdapter = new MessageListAdapter();
            getMessageLayout().setAdapter(mAdapter);

            mAdapter.setOnItemChildClickListener(new BaseAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(View view, int position) {
                    Message data = mAdapter.getItem(position);
                    // Only msgtype 5 on the background view opens red-bag screens. Other types
                    // clicked there do nothing.
                    if (view.getId() == R.id.tvBackground) {
                        // 点击红包
                        if (data.getMsgtype() == 5) {
                            MessageRedBag messageRedBag = MessageRedBag.loadFromContent(data.getContent());
                            if (data.getIsSelf()) { // 自己发送的红包
                                // Group is decided from the chat id through FIMUtils, not from
                                // ChatInfo.isGroup().
                                if (FIMUtils.isGroup(getChatInfo().getChatId())) {
                                    if (messageRedBag.getStatus() == 1) {
                                        HongBaoPSQDetailActivity.Companion.start(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname());
                                    } else if (messageRedBag.getStatus() == 4) {
                                        // With status 4 in a group, only redbagtype 1 opens a
                                        // dialog. Any other type does nothing.
                                        if (messageRedBag.getRedbagtype() == 1) {
                                            HongBaoOpenedDialog.Companion.show(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname());
                                        }
                                    } else {
                                        HongBaoDialog.Companion.show(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname(), data.getChatkey());
                                    }
                                } else { // 私信
                                    // In a private chat, your own red bag always opens the detail
                                    // screen, whatever its status.
                                    HongBaoPSQDetailActivity.Companion.start(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname());
                                }
                            } else {//别人发送的红包
                                if (messageRedBag.getStatus() == 1) {
                                    if (messageRedBag.getRedbagtype() == 2) {
                                        HongBaoDetailActivity.Companion.start(getContext(), messageRedBag.getRedbag_id());
                                    } else {
                                        HongBaoPSQDetailActivity.Companion.start(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname());
                                    }
                                } else if (messageRedBag.getStatus() == 4) {
                                    HongBaoPSQDetailActivity.Companion.start(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname());
                                } else {
                                    HongBaoDialog.Companion.show(getContext(), messageRedBag.getRedbag_id(), messageRedBag.getRedbagname(), data.getChatkey());
                                }
                            }

                        }

                    } else if (view.getId() == R.id.tvMessagePay) {
                        //转账支付
                        MoneyLogDetailActivity.Companion.start(getContext(), data.getContent());
                    }
                }
            });
        }

        getMessageLayout().setLoadMoreMessageHandler(new MessageLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore() {
                loadMessages();
            }
        });

        getInputLayout().setChatInputHandler(new InputLayout.ChatInputHandler() {
            @Override
            public void onInputAreaClick() {
                // Posted so the scroll runs after this click is handled and any pending layout has
                // finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToEnd();
                    }
                });
            }

            @Override
            public void onRecordStatusChanged(int status) {
                // Status codes outside 1–5 are ignored. Codes 4 and 5 share one handler, which
                // picks its text from the code.
                switch (status) {
                    case 1: // 开始录音
                        startRecording();
                        break;
                    case 2: // 录音结束
                        stopRecording();
                        break;
                    case 3: // 取消录音
                        cancelRecording();
                        break;
                    case 4: // 录音时间太短
                    case 5: // 录音失败
                        stopAbnormally(status);
                        break;
                }
            }
        });

        lvUnReadTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message unReadMsg = FIMManager.getInstance().getFirstUnReadMessage(getChatInfo().getChatId());
                if (unReadMsg == null) {
                    return;
                }

                // Position 1 is the same anchor loadMessages uses for the oldest loaded message.
                // With an empty list, nothing happens.
                Message firstMsg = mAdapter.getItemCount() > 0 ? mAdapter.getItem(1) : null;
                if (firstMsg == null) {
                    return;
                }

                // Later matching @ messages replace earlier ones, so the last one in the list
                // becomes the jump target. An @all counts only when someone else sent it.
                List<Message> atMsg = MessageManager.getInstance().getAtMessageList(getChatInfo().getChatId());
                for (int i = 0; i < atMsg.size(); i++) {
                    Message msg = atMsg.get(i);
                    if (msg.getMsgtype() == 16) {
                        MessageAT messageAT = EntityUtil.getATMessage(msg);
                        // Cast to int and boxed so contains() compares Integer with Integer. A
                        // boxed Long would never equal an Integer element.
                        Integer uid = (int) UserData.INSTANCE.getUid();
                        if (messageAT.getAtAll() == 1) {
                            if (!msg.getIsSelf()) {
                                unReadMsg = msg;
                            }
                        } else {
                            if (messageAT.getUids() != null && messageAT.getUids().contains(uid)) {
                                unReadMsg = msg;
                            }
                        }
                    }
                }

                // Distance in message numbers between the target and the anchor; abs makes the
                // order irrelevant. For example, 120 and 80 give 40. loadChatMessages caps this at
                // 50.
                int count = Math.abs((unReadMsg.getChatmsgno() - firstMsg.getChatmsgno()));
                loadChatMessages(firstMsg, count);
                // 200ms后滑动到指定位置，等待拉取更多完成
                BackgroundTasks.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMessageLayout().smoothScrollToPosition(0);
                    }
                }, 200);

            }
        });
    }

    /**
     * 滚动消息列表到底部
     */
    public void scrollToEnd() {
        getMessageLayout().scrollToEnd();
    }

    /**
     * 加载历史消息列表
     */
    public void loadMessages() {
        // Asks for 20 messages before the anchor. A null anchor (empty list) means an initial
        // load.
        Message lastMessage = mAdapter.getItemCount() > 0 ? mAdapter.getItem(1) : null;
        loadChatMessages(lastMessage, 20);
    }

    /**
     * 加载聊天消息，每次最多获取50条
     */
    public void loadChatMessages(final Message lastMessage, final int unreadCount) {
        // Caps a single request at 50. For example, 120 gives 50 and 20 stays 20. Zero or negative
        // values pass through unchanged.
        int countLimit = unreadCount > 50 ? 50 : unreadCount;

        ChatManagerKit.getInstance().loadChatMessages(lastMessage, countLimit, new IUIKitCallBack<IChatProvider>() {
            @Override
            public void onSuccess(final IChatProvider data) {
                // Only the initial load (null anchor) installs a new provider. Paged loads keep
                // the current one.
                if (lastMessage == null && data != null) {
                    setDataProvider(data);
                }

                // The tip is recomputed after every successful load, paged loads included.
                long unReadCount = MessageManager.getInstance().getUnReadMessageCount(getChatInfo().getChatId());
                List<Message> msgs = MessageManager.getInstance().getAtMessageList(getChatInfo().getChatId());
                boolean atMe = false;
                for (int i = 0; i < msgs.size(); i++) {
                    Message msg = msgs.get(i);
                    if (msg.getMsgtype() == 16) {
                        MessageAT messageAT = EntityUtil.getATMessage(msg);
                        if (messageAT.getAtAll() == 1) {
                            if (!msg.getIsSelf()) {
                                atMe = true;
                            }
                        } else {
                            List<Integer> list = messageAT.getUids();
                            Integer uid = (int) UserData.INSTANCE.getUid();
                            if (list != null && list.contains(uid)) {
                                atMe = true;
                            }
                        }
                    }

                }

                // Priority: an @ mention of me, then chat room (always hidden), then the unread
                // count, then hidden.
                if (atMe) {
                    lvUnReadTips.setVisibility(View.VISIBLE);
                    tvUnReadTextView.setText("有人@我");
                } else if (getChatInfo().isChatRoom()) {
                    // 聊天室不显示未读数
                    lvUnReadTips.setVisibility(View.GONE);
                    tvUnReadTextView.setText("0未读消息");
                } else if (unReadCount > 0) {
                    lvUnReadTips.setVisibility(View.VISIBLE);
                    tvUnReadTextView.setText(unReadCount + "未读消息");
                } else {
                    lvUnReadTips.setVisibility(View.GONE);
                    tvUnReadTextView.setText("0未读消息");
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
                // If the initial load fails, the adapter gets a null source. A failed paged load
                // leaves the list as it is.
                if (lastMessage == null) {
                    setDataProvider(null);
                }
            }
        });
    }

    /**
     * 设置聊天消息数据源
     *
     * @param provider 数据源
     */
    public void setDataProvider(IChatProvider provider) {
        // mAdapter stays null when the layout already had an adapter, so the call is then ignored.
        if (mAdapter != null) {
            mAdapter.setDataSource(provider);
        }
    }

    private void startRecording() {
        post(new Runnable() {
            @Override
            public void run() {
                // Any playing voice message is stopped before the recording overlay appears.
                AudioPlayer.getInstance().stopPlay();
                mRecordingGroup.setVisibility(View.VISIBLE);
                mRecordingIcon.setImageResource(R.drawable.recording_volume);
                // The recording_volume drawable must be an AnimationDrawable, or this cast throws.
                // The stop handlers dereference mVolumeAnim, so they depend on this having run
                // first.
                mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                mVolumeAnim.start();
                mRecordingTips.setTextColor(Color.WHITE);
                mRecordingTips.setText("手指上滑，取消发送");

            }
        });
    }

    private void stopRecording() {
        // The overlay stays visible for 500 ms before it is hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mVolumeAnim.stop();
                mRecordingGroup.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * The error text shows at once and the overlay hides 1 s later. Both runnables go on the
     * view's queue in that order.
     */
    private void stopAbnormally(int error) {
        post(new Runnable() {
            @Override
            public void run() {
                mVolumeAnim.stop();
                mRecordingIcon.setImageResource(R.mipmap.ic_volume_dialog_length_short);
                mRecordingTips.setTextColor(Color.WHITE);
                if (error == 4) {
                    mRecordingTips.setText("说话时间太短");
                } else {
                    mRecordingTips.setText("录音失败");
                }
            }
        });

        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordingGroup.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Changes only the icon and tip. The overlay stays visible and the volume animation keeps
     * running until a later status.
     */
    private void cancelRecording() {
        post(new Runnable() {
            @Override
            public void run() {
                mRecordingIcon.setImageResource(R.mipmap.ic_volume_dialog_cancel);
                mRecordingTips.setText("松开手指，取消发送");
            }
        });

    }
}
