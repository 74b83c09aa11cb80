/*
 * Maps Group objects to the GROUP table for greenDAO. Group's id is a primitive long with no
 * AUTOINCREMENT, so every row is written with the id the entity already carries, and hasKey cannot
 * be answered. bindValues fills statement slots 1 to 16 in column order and leaves null strings
 * unbound. readEntity takes columns offset to offset+15 in the same order. A DAO built with a
 * session passes it to each entity in attachEntity through Group's __setDaoSession.
 */
package com.solrenor.lib.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP".
*/
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, so every statement in this class writes the table name in double
     * quotes.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as long.class and as the primary key, so the id is never null; that is why
         * readKey skips the null check and hasKey throws.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Chatmsgno = new Property(1, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property Attrversion = new Property(2, int.class, "attrversion", false, "ATTRVERSION");
        public final static Property Grouphost = new Property(3, int.class, "grouphost", false, "GROUPHOST");
        public final static Property Groupname = new Property(4, String.class, "groupname", false, "GROUPNAME");
        public final static Property Groupnotify = new Property(5, String.class, "groupnotify", false, "GROUPNOTIFY");
        public final static Property Info_limits = new Property(6, int.class, "info_limits", false, "INFO_LIMITS");
        public final static Property Add_limits = new Property(7, int.class, "add_limits", false, "ADD_LIMITS");
        public final static Property Look_limits = new Property(8, int.class, "look_limits", false, "LOOK_LIMITS");
        public final static Property Send_msg_limits = new Property(9, int.class, "send_msg_limits", false, "SEND_MSG_LIMITS");
        public final static Property Notifyversion = new Property(10, int.class, "notifyversion", false, "NOTIFYVERSION");
        public final static Property Forbidbegintm = new Property(11, int.class, "forbidbegintm", false, "FORBIDBEGINTM");
        public final static Property Forbidendtm = new Property(12, int.class, "forbidendtm", false, "FORBIDENDTM");
        public final static Property Isforbid = new Property(13, int.class, "isforbid", false, "ISFORBID");
        public final static Property MemberCnt = new Property(14, int.class, "memberCnt", false, "MEMBER_CNT");
        public final static Property Groupheadurl = new Property(15, String.class, "groupheadurl", false, "GROUPHEADURL");
    }

    /**
     * Kept only to pass on in attachEntity; it stays null when the one-argument constructor is
     * used, and groups loaded then get a null session.
     */
    private DaoSession daoSession;


    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is an INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert stores the
        // entity's own id. The three TEXT columns are the only ones that allow NULL, matching the
        // three String fields that are bound conditionally below.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"CHATMSGNO\" INTEGER NOT NULL ," + // 1: chatmsgno
                "\"ATTRVERSION\" INTEGER NOT NULL ," + // 2: attrversion
                "\"GROUPHOST\" INTEGER NOT NULL ," + // 3: grouphost
                "\"GROUPNAME\" TEXT," + // 4: groupname
                "\"GROUPNOTIFY\" TEXT," + // 5: groupnotify
                "\"INFO_LIMITS\" INTEGER NOT NULL ," + // 6: info_limits
                "\"ADD_LIMITS\" INTEGER NOT NULL ," + // 7: add_limits
                "\"LOOK_LIMITS\" INTEGER NOT NULL ," + // 8: look_limits
                "\"SEND_MSG_LIMITS\" INTEGER NOT NULL ," + // 9: send_msg_limits
                "\"NOTIFYVERSION\" INTEGER NOT NULL ," + // 10: notifyversion
                "\"FORBIDBEGINTM\" INTEGER NOT NULL ," + // 11: forbidbegintm
                "\"FORBIDENDTM\" INTEGER NOT NULL ," + // 12: forbidendtm
                "\"ISFORBID\" INTEGER NOT NULL ," + // 13: isforbid
                "\"MEMBER_CNT\" INTEGER NOT NULL ," + // 14: memberCnt
                "\"GROUPHEADURL\" TEXT);"); // 15: groupheadurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        stmt.clearBindings();
        // The id is always bound, even when it is 0, because the long getter has no way to signal
        // a missing key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getAttrversion());
        stmt.bindLong(4, entity.getGrouphost());
 
        String groupname = entity.getGroupname();
        // A null name is left unbound, and after clearBindings slot 5 holds NULL, which the TEXT
        // column accepts; slots 6 and 16 work the same way.
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }
 
        String groupnotify = entity.getGroupnotify();
        if (groupnotify != null) {
            stmt.bindString(6, groupnotify);
        }
        // int values are widened to long for binding, and reading back uses getInt, so the stored
        // values stay within int range.
        stmt.bindLong(7, entity.getInfo_limits());
        stmt.bindLong(8, entity.getAdd_limits());
        stmt.bindLong(9, entity.getLook_limits());
        stmt.bindLong(10, entity.getSend_msg_limits());
        stmt.bindLong(11, entity.getNotifyversion());
        stmt.bindLong(12, entity.getForbidbegintm());
        stmt.bindLong(13, entity.getForbidendtm());
        stmt.bindLong(14, entity.getIsforbid());
        stmt.bindLong(15, entity.getMemberCnt());
 
        String groupheadurl = entity.getGroupheadurl();
        if (groupheadurl != null) {
            stmt.bindString(16, groupheadurl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        // Uses the same slot order as the DatabaseStatement overload; any change to the columns
        // must be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getAttrversion());
        stmt.bindLong(4, entity.getGrouphost());
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(5, groupname);
        }
 
        String groupnotify = entity.getGroupnotify();
        if (groupnotify != null) {
            stmt.bindString(6, groupnotify);
        }
        stmt.bindLong(7, entity.getInfo_limits());
        stmt.bindLong(8, entity.getAdd_limits());
        stmt.bindLong(9, entity.getLook_limits());
        stmt.bindLong(10, entity.getSend_msg_limits());
        stmt.bindLong(11, entity.getNotifyversion());
        stmt.bindLong(12, entity.getForbidbegintm());
        stmt.bindLong(13, entity.getForbidendtm());
        stmt.bindLong(14, entity.getIsforbid());
        stmt.bindLong(15, entity.getMemberCnt());
 
        String groupheadurl = entity.getGroupheadurl();
        if (groupheadurl != null) {
            stmt.bindString(16, groupheadurl);
        }
    }

    @Override
    protected final void attachEntity(Group entity) {
        // The base attach step runs first, then the entity receives the session passed to the
        // two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made because the _id column is NOT NULL, so getLong reads the stored
        // key directly.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column indexes 0 to 15 relative to offset, which is
        // non-zero when group columns follow other columns in a joined cursor; e.g. with offset 3
        // the id comes from column 3 and groupname from column 7.
        Group entity = new Group( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatmsgno
            cursor.getInt(offset + 2), // attrversion
            cursor.getInt(offset + 3), // grouphost
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupnotify
            cursor.getInt(offset + 6), // info_limits
            cursor.getInt(offset + 7), // add_limits
            cursor.getInt(offset + 8), // look_limits
            cursor.getInt(offset + 9), // send_msg_limits
            cursor.getInt(offset + 10), // notifyversion
            cursor.getInt(offset + 11), // forbidbegintm
            cursor.getInt(offset + 12), // forbidendtm
            cursor.getInt(offset + 13), // isforbid
            cursor.getInt(offset + 14), // memberCnt
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // groupheadurl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Refreshes an existing object in place from the same columns, keeping the instance while
        // replacing all sixteen fields.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChatmsgno(cursor.getInt(offset + 1));
        entity.setAttrversion(cursor.getInt(offset + 2));
        entity.setGrouphost(cursor.getInt(offset + 3));
        entity.setGroupname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupnotify(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfo_limits(cursor.getInt(offset + 6));
        entity.setAdd_limits(cursor.getInt(offset + 7));
        entity.setLook_limits(cursor.getInt(offset + 8));
        entity.setSend_msg_limits(cursor.getInt(offset + 9));
        entity.setNotifyversion(cursor.getInt(offset + 10));
        entity.setForbidbegintm(cursor.getInt(offset + 11));
        entity.setForbidendtm(cursor.getInt(offset + 12));
        entity.setIsforbid(cursor.getInt(offset + 13));
        entity.setMemberCnt(cursor.getInt(offset + 14));
        entity.setGroupheadurl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, SQLite's row id is the _id value, so this writes back
        // the same id the entity was inserted with, e.g. 1001 stays 1001.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Group entity) {
        if(entity != null) {
            // A null entity gives a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // Because id is a primitive long there is no unset state to test, so any caller asking
        // hasKey for a Group gets this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Updates are allowed, so existing rows can be rewritten by key.
        return true;
    }
    
}
