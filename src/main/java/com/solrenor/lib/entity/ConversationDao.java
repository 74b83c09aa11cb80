/*
 * Maps Conversation objects to the CONVERSATION table for greenDAO: it creates and drops the
 * table, binds an entity's fifteen stored fields to statement parameters, and rebuilds entities
 * from cursor rows. Several places share one column order: the Properties ordinals, the
 * createTable column list, the 1-based bind indexes and the cursor offsets. Adding or moving a
 * field means changing all of them together. Entities read or inserted through this DAO are
 * attached to its DaoSession, so they can load their relations and save themselves.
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
 * DAO for table "CONVERSATION".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column. The true flag marks it as the
         * key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Chatmsgno = new Property(1, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property LastTime = new Property(2, long.class, "lastTime", false, "LAST_TIME");
        public final static Property LastMsgNo = new Property(3, int.class, "lastMsgNo", false, "LAST_MSG_NO");
        public final static Property UnreadCount = new Property(4, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property IsGroup = new Property(5, boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property GroupName = new Property(6, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Opertime = new Property(7, long.class, "opertime", false, "OPERTIME");
        public final static Property IsChatTop = new Property(8, boolean.class, "isChatTop", false, "IS_CHAT_TOP");
        public final static Property IsMute = new Property(9, boolean.class, "isMute", false, "IS_MUTE");
        public final static Property IsSnap = new Property(10, boolean.class, "isSnap", false, "IS_SNAP");
        public final static Property MessageUserName = new Property(11, String.class, "messageUserName", false, "MESSAGE_USER_NAME");
        public final static Property ExtData = new Property(12, String.class, "extData", false, "EXT_DATA");
        public final static Property ConversationName = new Property(13, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property ConversionTime = new Property(14, String.class, "conversionTime", false, "CONVERSION_TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, so entities attached through that DAO
     * end up detached.
     */
    private DaoSession daoSession;


    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is an INTEGER PRIMARY KEY, which in SQLite is an alias for the row id.
        // That is why updateKeyAfterInsert can copy the row id into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHATMSGNO\" INTEGER NOT NULL ," + // 1: chatmsgno
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 2: lastTime
                "\"LAST_MSG_NO\" INTEGER NOT NULL ," + // 3: lastMsgNo
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 4: unreadCount
                "\"IS_GROUP\" INTEGER NOT NULL ," + // 5: isGroup
                "\"GROUP_NAME\" TEXT," + // 6: groupName
                "\"OPERTIME\" INTEGER NOT NULL ," + // 7: opertime
                "\"IS_CHAT_TOP\" INTEGER NOT NULL ," + // 8: isChatTop
                "\"IS_MUTE\" INTEGER NOT NULL ," + // 9: isMute
                "\"IS_SNAP\" INTEGER NOT NULL ," + // 10: isSnap
                "\"MESSAGE_USER_NAME\" TEXT," + // 11: messageUserName
                "\"EXT_DATA\" TEXT," + // 12: extData
                "\"CONVERSATION_NAME\" TEXT," + // 13: conversationName
                "\"CONVERSION_TIME\" TEXT);"); // 14: conversionTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Conversation entity) {
        // Clearing first matters because null strings are skipped below. Without it, a skipped
        // parameter would keep the previous entity's value instead of becoming NULL. Each bind
        // index is the Properties ordinal plus one, so id goes to 1 and conversionTime to 15.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getLastTime());
        stmt.bindLong(4, entity.getLastMsgNo());
        stmt.bindLong(5, entity.getUnreadCount());
        // Booleans are stored as 1 or 0 in INTEGER columns and read back with getShort(...) != 0.
        stmt.bindLong(6, entity.getIsGroup() ? 1L: 0L);
 
        // Only the TEXT columns may be NULL. A null string leaves its parameter unbound, and
        // SQLite stores an unbound parameter as NULL.
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }
        stmt.bindLong(8, entity.getOpertime());
        stmt.bindLong(9, entity.getIsChatTop() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsMute() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSnap() ? 1L: 0L);
 
        String messageUserName = entity.getMessageUserName();
        if (messageUserName != null) {
            stmt.bindString(12, messageUserName);
        }
 
        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(13, extData);
        }
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(14, conversationName);
        }
 
        String conversionTime = entity.getConversionTime();
        if (conversionTime != null) {
            stmt.bindString(15, conversionTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Makes the same bindings as the DatabaseStatement overload, for greenDAO paths that use
        // the Android statement type directly. Keep the two methods in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChatmsgno());
        stmt.bindLong(3, entity.getLastTime());
        stmt.bindLong(4, entity.getLastMsgNo());
        stmt.bindLong(5, entity.getUnreadCount());
        stmt.bindLong(6, entity.getIsGroup() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(7, groupName);
        }
        stmt.bindLong(8, entity.getOpertime());
        stmt.bindLong(9, entity.getIsChatTop() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsMute() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSnap() ? 1L: 0L);
 
        String messageUserName = entity.getMessageUserName();
        if (messageUserName != null) {
            stmt.bindString(12, messageUserName);
        }
 
        String extData = entity.getExtData();
        if (extData != null) {
            stmt.bindString(13, extData);
        }
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(14, conversationName);
        }
 
        String conversionTime = entity.getConversionTime();
        if (conversionTime != null) {
            stmt.bindString(15, conversionTime);
        }
    }

    @Override
    protected final void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so it can load its ConversationUser rows and delete,
        // refresh or update itself.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range, so offset + 0 reads _id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row. A plain query passes 0 and reads
        // columns 0 to 14, while a join that puts three other columns first would pass 3 and read
        // columns 3 to 17.
        Conversation entity = new Conversation( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatmsgno
            cursor.getLong(offset + 2), // lastTime
            cursor.getInt(offset + 3), // lastMsgNo
            cursor.getInt(offset + 4), // unreadCount
            cursor.getShort(offset + 5) != 0, // isGroup
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupName
            cursor.getLong(offset + 7), // opertime
            cursor.getShort(offset + 8) != 0, // isChatTop
            cursor.getShort(offset + 9) != 0, // isMute
            cursor.getShort(offset + 10) != 0, // isSnap
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // messageUserName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extData
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // conversationName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // conversionTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        // Fills an existing instance in place, as refresh does. Fields that have no column keep
        // their current values.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChatmsgno(cursor.getInt(offset + 1));
        entity.setLastTime(cursor.getLong(offset + 2));
        entity.setLastMsgNo(cursor.getInt(offset + 3));
        entity.setUnreadCount(cursor.getInt(offset + 4));
        entity.setIsGroup(cursor.getShort(offset + 5) != 0);
        entity.setGroupName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpertime(cursor.getLong(offset + 7));
        entity.setIsChatTop(cursor.getShort(offset + 8) != 0);
        entity.setIsMute(cursor.getShort(offset + 9) != 0);
        entity.setIsSnap(cursor.getShort(offset + 10) != 0);
        entity.setMessageUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConversationName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setConversionTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Copies the row id that SQLite reports back into id. Because bindValues always binds id,
        // this equals the id that was given.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Conversation entity) {
        // Returns null only for a null entity. Any Conversation has a numeric key, because id is a
        // primitive long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Conversation entity) {
        // id is a primitive long and is never null, so a missing key cannot be detected. Calling
        // this method always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run update statements for this entity type, keyed by _id.
        return true;
    }
    

}
