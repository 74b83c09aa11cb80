/*
 * Exercises the greenDAO-backed managers on Robolectric's SQLite. Before each test UserData gets a
 * user whose only field is uid ME, and DaoManager is initialised for that uid, so MessageManager,
 * GroupMananger and UserManager all work on that user's database. `received` turns a protobuf
 * chat_msg into a Message through EntityUtil, with the sender, time and names fixed. The tests
 * cover messages saved once per number and read back with unread counts, group members and admins
 * resolved through their relations, and DbOpenHelper's upgrade keeping rows from a schema built by
 * hand.
 */
package com.solrenor.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.DaoMaster;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.GroupUser;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.UserDao;
import com.solrenor.lib.http.api.been.UserBean;
import com.solrenor.lib.websocket.NetUtils;

import com.google.gson.Gson;

import java.util.Arrays;

import net.BaseMsgStruct;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The per-user greenDAO database under the IM managers, on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImDatabaseTest {
    private static final long ME = 100001L;

    @Before
    public void openDatabase() {
        // Parses a minimal login answer, so only the uid is set on UserData before the database is
        // opened.
        UserData.INSTANCE.copy(new Gson().fromJson("{\"ret\":0,\"user\":{\"uid\":" + ME + "}}", UserBean.class));
        DaoManager.getInstance().init(ME);
    }

    private static Message received(long chatKey, int no, int type, String content) {
        // Only the chat key, message number, type and content vary, so the assertions below can
        // rely on sender 100002, nickname "Ann" and time 1700000000.
        return EntityUtil.loadFromMessage(BaseMsgStruct.chat_msg.newBuilder().setChatkey(chatKey).setChatmsgno(no)
                .setUid(100002).setMsgtype(type).setMsgtime(1700000000L).setContent(NetUtils.stringToByteString(content))
                .setNickname(NetUtils.stringToByteString("Ann")).setHeadurl(NetUtils.stringToByteString("h.png"))
                .setClientkey(NetUtils.stringToByteString("3_1")).build());
    }

    @Test
    public void receivedMessageIsSavedOnceAndReadBack() {
        // Packs one id into the high 32 bits and the other into the low: 100001 × 4294967296 +
        // 100002 = 429501024667298.
        long chatKey = (100001L << 32) + 100002L;
        MessageManager messages = MessageManager.getInstance();
        messages.addMessage(received(chatKey, 3, 1, "你好"));
        // The second message reuses number 3, and the count of 2 below together with the content
        // "你好!" show that it replaced the first instead of adding a row.
        messages.addMessage(received(chatKey, 3, 1, "你好!"));
        // Type 4 content is JSON, and `getMessageInfo` on the last message parses its url.
        messages.addMessage(received(chatKey, 4, 4, "{\"url\":\"http://h/a.jpg\"}"));

        Message back = messages.queryMessage(chatKey, 3);
        assertEquals("你好!", back.getContent());
        assertEquals(100002, back.getUid());
        assertEquals("Ann", back.getNickname());
        assertEquals(1700000000L, back.getMsgtime());
        assertEquals(2, messages.queryMessage(chatKey).size());
        assertEquals(4, messages.getMaxMessageNo(chatKey));
        assertEquals("http://h/a.jpg", messages.getLastMessage(chatKey).getMessageInfo().getUrl());

        // Both stored messages are unread until numbers 3 and 4 are marked read, which brings the
        // count to 0.
        assertEquals(2, messages.getUnReadMessageCount(chatKey));
        messages.updateMessageReadStatus(chatKey, Arrays.asList(3, 4));
        assertEquals(0, messages.getUnReadMessageCount(chatKey));
    }

    @Test
    public void groupAdminsAndMembersResolveThroughTheirRelations() {
        Group group = EntityUtil.loadFromGroup(BaseMsgStruct.group_base_info.newBuilder().setGroupkey(7001)
                .setGroupname(NetUtils.stringToByteString("Team")).setGroupheadurl(NetUtils.stringToByteString(""))
                .addGroupadmins(100002).addGroupadmins(100003).build());
        GroupMananger.getInstance().addOrUpdateGroup(group);
        UserManager.getInstance().addOrUpdateUser(EntityUtil.loadFromBaseInfo(BaseMsgStruct.base_info.newBuilder()
                .setUid(100002).setNickname(NetUtils.stringToByteString("Ann")).build()));
        GroupUser member = new GroupUser();
        member.setGroupId(7001);
        member.setUserId(100002);
        GroupMananger.getInstance().addGroupUser(member);
        // The same member is added twice, yet the count below is 1.
        GroupMananger.getInstance().addGroupUser(member);

        assertEquals(1, GroupMananger.getInstance().getGroupMemberCount(7001));
        // The member's nickname comes from the User row added above, resolved through the member's
        // user id.
        assertEquals("Ann", GroupMananger.getInstance().getGroupUser(7001).get(0).getNickName());
        Group stored = DaoManager.getInstance().getGroupDao().queryBuilder().unique();
        // Drops greenDAO's cached to-many list, so `getGroupAdmins` reads the admins from the
        // database again.
        stored.resetGroupAdmins();
        assertEquals(2, stored.getGroupAdmins().size());
        assertEquals("Team", stored.getGroupname());
    }

    @Test
    public void upgradeKeepsTheRowsOfTheMigratedTables() {
        // A separate database file opened directly, so the hand-made schema does not touch the
        // per-user database.
        Database db = new StandardDatabase(RuntimeEnvironment.getApplication().openOrCreateDatabase("m.db", 0, null));
        DaoMaster.createAllTables(db, false);
        db.execSQL("INSERT INTO \"MESSAGE\" (CHATKEY, CHATMSGNO, UID, MSGTYPE, MSGTIME, CONTENT, SNAPTIME, VIP_LEVEL, IS_ADMIN, IS_READ, IS_SELF, STATUS)"
                + " VALUES (5, 1, 9, 1, 0, 'kept', 0, 0, 0, 0, 0, 2)");
        // An extra USER column the entity does not have; the row must still survive the upgrade.
        db.execSQL("ALTER TABLE \"USER\" ADD COLUMN \"GONE\" TEXT");
        db.execSQL("INSERT INTO \"USER\" (_id, NICK_NAME, FID, LASTLOGOUTTIME, VIP_LEVEL, USER_TYPE, PRIVACY, GONE) VALUES (9, 'Bo', 0, 0, 0, 0, 0, 'x')");
        db.execSQL("DROP TABLE \"GROUP_USER\"");
        // GROUP_USER is rebuilt without USER_ID, an older shape the upgrade has to extend.
        db.execSQL("CREATE TABLE \"GROUP_USER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"GROUP_ID\" INTEGER NOT NULL)");
        db.execSQL("INSERT INTO \"GROUP_USER\" (GROUP_ID) VALUES (?)", new Object[] {100001});

        // The helper upgrades the database passed in, so its own file name is never opened.
        new DbOpenHelper(RuntimeEnvironment.getApplication(), "unused.db").onUpgrade(db, 1, 2);

        assertEquals("kept", new DaoMaster(db).newSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.Chatkey.eq(5)).unique().getContent());
        assertNotNull(new DaoMaster(db).newSession().getUserDao().queryBuilder().where(UserDao.Properties.NickName.eq("Bo")).unique());
        // No table ending in _TEMP may remain after the migration.
        assertTrue(db.rawQuery("SELECT name FROM sqlite_master WHERE name LIKE '%_TEMP'", null).getCount() == 0);
        // a member row from before USER_ID existed is kept, with the new column at 0
        assertEquals(1, db.rawQuery("SELECT _id FROM \"GROUP_USER\" WHERE GROUP_ID = ? AND USER_ID = ?",
                new String[] {"100001", "0"}).getCount());
    }
}
