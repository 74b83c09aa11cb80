/*
 * Owns the per-user greenDAO database. init opens a file named from the user id through
 * DbOpenHelper, creates one session and keeps the DAO references that the rest of the db package
 * fetches through the getters. The static table lists build and drop the whole schema, and
 * DbOpenHelper calls them during a version upgrade. The lazily created singleton holds no database
 * until init runs, so every getter and isOpen depend on that call.
 */
package com.solrenor.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.entity.ConversationDao;
import com.solrenor.lib.entity.ConversationUserDao;
import com.solrenor.lib.entity.DaoMaster;
import com.solrenor.lib.entity.DaoSession;
import com.solrenor.lib.entity.GroupAdminDao;
import com.solrenor.lib.entity.GroupDao;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.UserDao;

import org.greenrobot.greendao.database.Database;

public class DaoManager {

    private static DaoManager mDbManager;

    private Context mContext;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private DbOpenHelper mHelper;
    private SQLiteDatabase db;

    private MessageDao messageDao;
    private UserDao mUserDao;
    private GroupDao mGroupDao;
    private GroupUserDao mGroupUserDao;
    private ConversationDao mConversationDao;
    private ConversationUserDao mConversationUserDao;
    private GroupAdminDao mGroupAdminDao;

    public static DaoManager getInstance() {
        if (mDbManager == null) {
            synchronized (DaoManager.class) {
                if (mDbManager == null) {
                    mDbManager = new DaoManager();
                }
            }
        }
        return mDbManager;
    }

    /**
     * 初始化数据库
     *
     * @param userId 用户id
     */
    public void init(long userId) {
        // 数据库名字规则是 freelan_userId.db
        String DB_NAME = "freelan_" + userId +".db";
        // Each user id gets its own database file, so calling init again for another user replaces
        // the helper, session and every DAO field, and later getter calls go to the new file.
        mContext = FUIKit.getApplicationContext();
        mHelper = new DbOpenHelper(mContext, DB_NAME, null);
        // Opening a writable database here makes the helper create the file and run onCreate or
        // onUpgrade at once, before any DAO is handed out.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        // Every DAO below comes from this one session.
        mDaoSession = mDaoMaster.newSession();

        mUserDao = mDaoSession.getUserDao();
        messageDao = mDaoSession.getMessageDao();
        mGroupDao = mDaoSession.getGroupDao();
        mGroupUserDao = mDaoSession.getGroupUserDao();
        mConversationUserDao = mDaoSession.getConversationUserDao();
        mConversationDao = mDaoSession.getConversationDao();
        mGroupAdminDao = mDaoSession.getGroupAdminDao();
    }

    private SQLiteDatabase getReadableDatabase() {
        return mHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * 创建数据库中的表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // These lists and the migrate class list in DbOpenHelper are kept by hand, so a new entity
        // needs a line in both methods and an entry in that list.
        GroupDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ConversationUserDao.createTable(db, ifNotExists);
        GroupUserDao.createTable(db, ifNotExists);
        GroupAdminDao.createTable(db, ifNotExists);
    }

    /**
     * 删除数据库中的表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        GroupDao.dropTable(db, ifExists);
        ConversationDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ConversationUserDao.dropTable(db, ifExists);
        GroupUserDao.dropTable(db, ifExists);
        GroupAdminDao.dropTable(db, ifExists);
    }

    /**
     * The session-based getters throw a NullPointerException before init, while
     * getConversationUserDao and getGroupAdminDao return their init-time fields and so give null.
     */
    public MessageDao getMessageDao() {
        return mDaoSession.getMessageDao();
    }

    public GroupDao getGroupDao() {
        return mDaoSession.getGroupDao();
    }

    public UserDao getUserDao() {
        return mDaoSession.getUserDao();
    }

    public ConversationDao getConversationDao() {
        return mDaoSession.getConversationDao();
    }

    public GroupUserDao getGroupUserDao() {
        return mDaoSession.getGroupUserDao();
    }

    public ConversationUserDao getConversationUserDao() {
        return mConversationUserDao;
    }

    public GroupAdminDao getGroupAdminDao() {
        return mGroupAdminDao;
    }

    /**
     * 是否已经初始化
     *
     * @return boolean
     */
    public boolean isOpen() {
        // True only after init has set both the session and the user DAO; a fresh instance reports
        // false.
        if (mDaoSession != null && mUserDao != null) {
            return true;
        }
        return false;
    }
}
