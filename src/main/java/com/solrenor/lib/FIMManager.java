/*
 * Declares the abstract client API of the messaging library, grouped into login, friends,
 * conversations, groups, messages, chat rooms, account settings and profile. The only implemented
 * member is getInstance, which hands back the FIMManagerImpl instance, so callers code against
 * this type while one concrete class serves them all. Methods come in three shapes: void calls
 * that hand nothing back, calls returning users, messages, groups, chat rooms, lists, counts or
 * booleans directly, and rx Observable results for the account methods, uploadFile and the group
 * code lookups. Only the login calls take an FIMCallBack. Ids are mostly long for conversations
 * and groups and int for friends and chat rooms, but several methods mix the two.
 */
package com.solrenor.lib;

import android.net.Uri;

import com.solrenor.lib.contact.Contact;
import com.solrenor.lib.data.GroupQRCode;
import com.solrenor.lib.data.HttpData;
import com.solrenor.lib.entity.ChatRoom;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.FIMManagerImpl;
import com.solrenor.lib.http.api.been.UpLoadBean;

import java.util.List;

import rx.Observable;

/**
 * Has no fields or constructor of its own; getInstance is its only concrete method.
 */
public abstract class FIMManager {

    /**
     * Returns whatever FIMManagerImpl.getInstance supplies, so callers depend on this abstract
     * type while the concrete class is fixed in one place.
     */
    public static FIMManager getInstance(){
        return FIMManagerImpl.getInstance();
    }
    //=============================================用户登录模块============================================
    public abstract void login(String account,String password,String scrim,int backpass, FIMCallBack callBack);
    //极速登录
    public abstract void fastLogin(String mobile, String code,FIMCallBack callBack);
    //游客登录
    public abstract void guestLogin(FIMCallBack callBack);
    //=============================================好友模块开始============================================
    //获取好友列表
    public abstract void getFriendsList();
    //获取用户通用信息
    public abstract void getUserInfo(String account, int type, int source, int flag);
    //获取客户端用户信息
    public abstract User getUser(long id);

    /**
     * Batch form of getUser: takes a list of long ids and returns a User list directly.
     */
    public abstract List<User> getUserList(List<Long> idArray);
    //好友申请列表
    public abstract void getApplyFriendList();
    //处理通讯录里面的请求
    public abstract void handleFriendApply(long fid, int handleType);
    //根据申请id或者fid获取申请信息
    public abstract Message getInviteMessage(long msgId, int fid);
    /**
     * Returns file messages as a list with no conversation or user argument, so the call itself is
     * not scoped to one chat.
     */
    public abstract List<Message> getFileMessageList();
    /**
     * Same shape as getFileMessageList, for media messages.
     */
    public abstract List<Message> getMediaMessageList();
    /**
     * Same shape again, for link messages.
     */
    public abstract List<Message> getLinkMessageList();
    //添加好友
    public abstract void addFriend(String fname, String msg);
    //根据ID添加好友
    public abstract void addFriendByFid(int fid, String msg);
    //删除好友
    public abstract void deleteFriend(int fid);
    //获取黑名单
    public abstract void getBlackList();
    /**
     * 加入黑名单或者移除黑名单
     * @param add true:加入黑名单,false:移除黑名单
     */
    public abstract void setBlackList(int fid,boolean add);
    //修改好友别名
    public abstract void modifyAlias(int friendId,String alias);
    //获取好友别名
    public abstract String  getAlias(int friendId);
    //上传通讯录
    public abstract void uploadAddressBook(List<Contact> data);
    //获取通讯录
    public abstract void getAddressBook();
    //申请邀请内容
    public abstract void getInviteData();
    //是否是黑名单用户
    public abstract boolean isBlackUser(int fid);
    //============================================会话模块==================================================
    //会话列表
    public abstract void getConversationList();
    //获取离线数据
    public abstract void getOffLineData();
    //更新会话信息
    public abstract void updateConversation(long conversationId);
    //消息免打扰设置
    public abstract void setMuteNotifications(long conversationId,boolean isChecked);

    /**
     * Boolean query keyed by the same long conversationId that setMuteNotifications takes.
     */
    public abstract boolean isMuteConversation(long conversationId);
    //截屏聊天
    public abstract void setScreenShot(long conversationId,boolean isChecked);
    //是否是截屏聊天
    public abstract boolean isScreenShotConversation(long conversationId);
    //定时设置
    public abstract int getSnapChatTimeConversation(long conversationId);

    /**
     * Takes the time as an int per conversation, the same type getSnapChatTimeConversation
     * returns.
     */
    public abstract void setSnapChat(long conversationId,int time);
    //配置聊天背景
    public abstract void setBackground(int backgroundimg);
    //设置聊天置顶
    public abstract void setChatTop(long conversationId,boolean isChecked);

    /**
     * Boolean query keyed by the same conversationId that setChatTop takes.
     */
    public abstract boolean isChatTopConversation(long conversationId);
    //清空会话
    public abstract void delConversation(long conversationId);
    //清空所有消息
    public abstract void clearAllMessage();
    //清空聊天记录
    public abstract void clearChatMessage(long conversationId);

    //============================================群组模块===================================================
    //获取群组列表
    public abstract void getGroupList();
    //获取群组成员列表,带缓存
    public abstract List<User> getGroupMemberList(long gid);
    //获取群组成员,不带缓存,分页操作
    public abstract List<User> getGroupMemberList(long gid,int page,int pageSize);

    /**
     * Returns the member count of one gid as a long.
     */
    public abstract long getGroupMemberCount(long gid);

    /**
     * Takes the group id as an int, unlike the long gid of most group methods, and delivers the
     * code through an rx Observable.
     */
    public abstract Observable<GroupQRCode> getGroupQRCode(int gid);

    /**
     * Also takes an int gid; the result comes wrapped as HttpData<String> in an Observable.
     */
    public abstract Observable<HttpData<String>> getGroupCodeByGroupKey(int gid);

    /**
     * Takes raw QR content as a String and returns nothing to the caller.
     */
    public abstract void getQRCodeContent(String content);

    /**
     * getRedBag and getRedBagInfo both take a single int id and return nothing.
     */
    public abstract void getRedBag(int id);

    public abstract void getRedBagInfo(int id);

    /**
     * Joins using three inputs together: int gid, int rid and the qrCode string.
     */
    public abstract void joinGroupByQrCode(int gid,int rid, String qrCode);
    //获取群组成员
    public abstract void getGroupUserList(long gid);
    //获取客户端群组信息
    public abstract Group getGroupsInfo(long friendId);
    //获取群组信息，可以传群集合，也可以单个群信息
    public abstract void getGroupsInfo(List<Long> gid,boolean isAddMember);
    //投诉
    public abstract void complaint(long gid,String content,String img);
    //创建群聊
    public abstract void createGroup(List<Integer> fidArray,String name);
    //邀请成员入群
    public abstract void inviteUserToGroup(long gid, List<Integer> fidArray);
    //删除群成员
    public abstract void delGroupMember(long gid, List<Integer> fidArray);
    //添加管理员 修改管理员
    public abstract void setGroupAdmin(long gid, List<Integer> fidArray);
    //删除群管理员
    public abstract void delGroupAdmin(long gid,List<Integer> fidArray);

    /**
     * quitGroup and dismissGroup take only the long gid.
     */
    public abstract void quitGroup(long gid);

    public abstract void dismissGroup(long gid);

    /**
     * Has the same signature as modifyGroupName below.
     */
    public abstract void changeGroupName(long gid,String name);

    //获取群成员昵称列表
    public abstract void getGroupNickNameList(long gid);
    //修改群头像
    public abstract void setGroupHeadUrl(long gid, String url);

    public abstract void modifyGroupName(long gid,String name);

    /**
     * Takes gid and fid as int, while the group methods around it take a long gid.
     */
    public abstract void setGroupHost(int gid,int fid);

    /**
     * Takes the notice as a String; readGroupNotify below takes the same gid with an int confirm
     * value.
     */
    public abstract void modifyGroupNotify(long gid,String notify);

    public abstract void readGroupNotify(long gid,int confirm);

    /**
     * Takes an int flag and an int time along with a boolean isBatch.
     */
    public abstract void setForbidTime(long gid,int flag, int time, boolean isBatch);

    public abstract void modifyGroupShowMyName(long gid,String name);

    /**
     * The four limit setters share one shape: long gid plus an int limits value.
     */
    public abstract void setGroupLimits(long gid,int limits);

    public abstract void setGroupInfoLimits(long gid,int limits);

    public abstract void setGroupLookLimits(long gid,int limits);

    public abstract void setGroupSendMsgLimits(long gid,int limits);

    //============================================消息模块==================================================
    //已读未读方法
    public abstract void setConfirmRead(long message);
    //消息撤回
    public abstract void delMessage(long fid,int mid);

    /**
     * Differs from delMessage by taking mid as a long instead of an int; fid is long in both.
     */
    public abstract void delMessageById(long fid,long mid);

    /**
     * Returns one Message for the long conversationId directly rather than through a callback.
     */
    public abstract Message getFirstUnReadMessage(long conversationId);
    //获取会话中的图片
    public abstract List<Message> getGroupImages(long gid);
    //删除聊天消息
    public abstract void delChatMsg(long fid);
    //搜索某个聊天记录列表
    public abstract List<Message> getSearchChatLogList(long type,String searchStr,int page);
    //搜索所有聊天记录
    public abstract List<Message> getSearchAllChatLogList(String searchStr);

    //发送消息 message
    public abstract void sendMessage(Message message);

    //获取未读消息
    public abstract List<Message> getUnReadMessageList(long fid);
    //获取显示名称
    public abstract String getShowName(int fid,int gid);

    /**
     * Takes fid as int but gid as long.
     */
    public abstract boolean isGroupUser(int fid,long gid);

    /**
     * Takes a long fid, while friend-editing methods such as deleteFriend take int.
     */
    public abstract boolean isMyFriend(long fid);
    //是否跟主播聊天
    public abstract boolean isChatWithAnchor(long fid);
    //聊天室
    //获取聊天室列表
    public abstract void getChatRoomList();
    //加入聊天室
    public abstract void joinChatRoom(int cid);
    //退聊天室
    public abstract void quitChatRoom(int cid);
    //删除聊天室消息
    public abstract void delChatRoomMsg(int cid,int mid);
    //获取聊天室对象
    public abstract ChatRoom getChatRoom(int cid);
    //获取当前聊天室成员
    public abstract List<User> getCurrentRoomMembers();
    //获取聊天室成员
    public abstract void getChatRoomMembers(int cid,int page,int size);
    //获取聊天室聊天记录
    public abstract void getChatRoomMsgList(int cid);
    //发送聊天室消息
    public abstract void sendChatRoomMessage(Message message);
    //聊天室相关
    //聊天室管理
    public abstract void chatRoomAdmin(int cid,int fid, boolean isAdmin);
    //聊天室踢出
    public abstract void chatRoomKickOut(int cid,int fid);
    //聊天室禁言
    public abstract void chatRoomForbid(int cid, int fid, boolean isForbid);
    //PC端二维码授权
    public abstract void authPcLogin(int guid, String authCode);
    //==========================================账户设置===============================================================
    //获取手机验证码
    public abstract Observable<HttpData<Integer>> getValidCode(String phone,String authCode,int type);
    //设置Fname
    public abstract Observable<HttpData<Integer>> setFName(String fname);
    //设置登陆密码
    public abstract Observable<HttpData<Integer>>setLoginPassWD(String password);
    //设置支付密码
    public abstract Observable<HttpData<Integer>>setPayPassword(String password);
    //是否设置登陆密码
    public abstract Observable<HttpData<Integer>>getLoginPasswdState();
    //忘记登陆密码
    public abstract Observable<HttpData<Integer>>forgetLoginPassWD(String password,String hasCode,String phone);
    //修改登陆密码
    public abstract Observable<HttpData<Integer>>modifyLoginPassWD(String oldPassword,String newPassWord);
    //修改支付密码
    public abstract Observable<HttpData<Integer>>modifyPayPassWD(String oldPassword,String newPassWord);
    //忘记支付密码
    public abstract Observable<HttpData<Integer>>forgetPayPassWD(String password,String hasCode,String phone);
    //============================================我的模块===============================================================
    public abstract Observable<UpLoadBean> uploadFile(Uri data);
    //设置头像
    public abstract void setHeadUrl(String url);
    //设置用户名
    public abstract void setName(String name);
    //设置个性签名
    public abstract void setSign(String sign);
    //地区
    public abstract void setRegion(String region);
    //隐私设置
    public abstract void setPrivacy(int code, int privacy);
    //更换手机号
    public abstract void setPhoneNum(String phoneNum,String connPhoneNum,String code);

    /**
     * Takes only the authCode string and returns nothing, unlike the Observable-returning account
     * methods.
     */
    public abstract void setPayAuthCode(String authCode);
}
