/*
 * Supplies the greenDAO open helper that DaoManager uses, adding a migration step when the schema
 * version rises. On upgrade it hands a migration helper the seven DAO classes and a listener that
 * drops and recreates all tables through DaoManager's static methods.
 */
package com.solrenor.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solrenor.lib.entity.ConversationDao;
import com.solrenor.lib.entity.ConversationUserDao;
import com.solrenor.lib.entity.DaoMaster;
import com.solrenor.lib.entity.GroupAdminDao;
import com.solrenor.lib.entity.GroupDao;
import com.solrenor.lib.entity.GroupUserDao;
import com.solrenor.lib.entity.MessageDao;
import com.solrenor.lib.entity.UserDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库版本升级
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The parent's upgrade runs before the migration below.
        super.onUpgrade(db, oldVersion, newVersion);
        Log.e("Tag", "table ==>onUpgrade");
        // 数据库版本号更新时交给DBMigrationHelper迁移表数据
        if (newVersion > oldVersion) {
            // The listener sends table rebuilds to DaoManager, so the migration uses the same
            // table lists as DaoManager and passes ifNotExists and ifExists through unchanged.
            DBMigrationHelper.ReCreateAllTableListener listener = new DBMigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database db, boolean ifNotExists) {
                    DaoManager.createAllTables(db, ifNotExists);
                }

                @Override
                public void onDropAllTables(Database db, boolean ifExists) {
                    DaoManager.dropAllTables(db, ifExists);
                }
            };
            // All seven entities are passed in, matching the seven tables the listener recreates.
            DBMigrationHelper.getInstance().migrate(db, listener,
                    ConversationDao.class, UserDao.class, MessageDao.class, GroupDao.class, GroupAdminDao.class,
                    ConversationUserDao.class, GroupUserDao.class);
        }
    }
}
