/*
 * Maps Message entities to the MESSAGE SQLite table for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, loads and refreshes rows. createTable and dropTable manage the schema.
 * The bindValues overloads write an entity into a prepared statement's parameters, and readKey and
 * the readEntity methods read a row back from a cursor. All of them share one column order, the
 * ordinal in Properties: column k is cursor column offset+k and statement parameter k+1. Adding or
 * moving a column therefore means changing Properties, the CREATE statement, both bindValues
 * overloads and both readEntity methods together.
 */
package com.solrenor.lib.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageDao extends AbstractDao<Message, Long> {
    public static final String TABLENAME = "MESSAGE";

    /**
     * Each Property pairs an entity field with its column name and ordinal, and query builders use
     * these constants in where clauses. Id is the only primary key and maps to the "_id" column.
     * Ordinals 0 to 15 must match the column order in createTable.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chatkey = new Property(1, long.class, "chatkey", false, "CHATKEY");
        public final static Property Chatmsgno = new Property(2, int.class, "chatmsgno", false, "CHATMSGNO");
        public final static Property Uid = new Property(3, int.class, "uid", false, "UID");
        public final static Property Msgtype = new Property(4, int.class, "msgtype", false, "MSGTYPE");
        public final static Property Msgtime = new Property(5, long.class, "msgtime", false, "MSGTIME");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Headurl = new Property(8, String.class, "headurl", false, "HEADURL");
        public final static Property Clientkey = new Property(9, String.class, "clientkey", false, "CLIENTKEY");
        public final static Property Snaptime = new Property(10, int.class, "snaptime", false, "SNAPTIME");
        public final static Property VipLevel = new Property(11, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property IsAdmin = new Property(12, int.class, "isAdmin", false, "IS_ADMIN");
        public final static Property IsRead = new Property(13, int.class, "isRead", false, "IS_READ");
        public final static Property IsSelf = new Property(14, boolean.class, "isSelf", false, "IS_SELF");
        public final static Property Status = new Property(15, int.class, "status", false, "STATUS");
    }

    /**
     * Builds a DAO without a session, so it has no DaoSession to reach related DAOs through.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO the session normally creates, which keeps a reference to daoSession.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix goes on the table and on each of the eight
        // indexes, so running this against an existing schema changes nothing. With false, it
        // fails if any of them already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four TEXT columns are nullable and every other column is NOT NULL. Because of this,
        // only the String fields and the id may be left unbound in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHATKEY\" INTEGER NOT NULL ," + // 1: chatkey
                "\"CHATMSGNO\" INTEGER NOT NULL ," + // 2: chatmsgno
                "\"UID\" INTEGER NOT NULL ," + // 3: uid
                "\"MSGTYPE\" INTEGER NOT NULL ," + // 4: msgtype
                "\"MSGTIME\" INTEGER NOT NULL ," + // 5: msgtime
                "\"CONTENT\" TEXT," + // 6: content
                "\"NICKNAME\" TEXT," + // 7: nickname
                "\"HEADURL\" TEXT," + // 8: headurl
                "\"CLIENTKEY\" TEXT," + // 9: clientkey
                "\"SNAPTIME\" INTEGER NOT NULL ," + // 10: snaptime
                "\"VIP_LEVEL\" INTEGER NOT NULL ," + // 11: vipLevel
                "\"IS_ADMIN\" INTEGER NOT NULL ," + // 12: isAdmin
                "\"IS_READ\" INTEGER NOT NULL ," + // 13: isRead
                "\"IS_SELF\" INTEGER NOT NULL ," + // 14: isSelf
                "\"STATUS\" INTEGER NOT NULL );"); // 15: status
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CHATKEY ON \"MESSAGE\"" +
                " (\"CHATKEY\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CHATMSGNO ON \"MESSAGE\"" +
                " (\"CHATMSGNO\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_UID ON \"MESSAGE\"" +
                " (\"UID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_MSGTYPE ON \"MESSAGE\"" +
                " (\"MSGTYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CONTENT ON \"MESSAGE\"" +
                " (\"CONTENT\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_CLIENTKEY ON \"MESSAGE\"" +
                " (\"CLIENTKEY\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_IS_READ ON \"MESSAGE\"" +
                " (\"IS_READ\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_IS_SELF ON \"MESSAGE\"" +
                " (\"IS_SELF\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error. The indexes
        // go away with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Parameter positions are Property ordinal plus one. For example, content has ordinal 6 and is
     * bound at position 7, and status has ordinal 15 and is bound at 16.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Clearing first makes every parameter skipped below NULL. If the statement is reused for
        // several entities, skipping this would leave the previous entity's value in any slot a
        // null field does not overwrite.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite stores NULL in the AUTOINCREMENT key and assigns a
        // new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatkey());
        stmt.bindLong(3, entity.getChatmsgno());
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getMsgtype());
        stmt.bindLong(6, entity.getMsgtime());
 
        // Null strings are skipped instead of bound, which stores SQL NULL. The matching
        // readEntity code maps NULL back to null.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(9, headurl);
        }
 
        String clientkey = entity.getClientkey();
        if (clientkey != null) {
            stmt.bindString(10, clientkey);
        }
        stmt.bindLong(11, entity.getSnaptime());
        stmt.bindLong(12, entity.getVipLevel());
        stmt.bindLong(13, entity.getIsAdmin());
        stmt.bindLong(14, entity.getIsRead());
        // The boolean is stored as 1 or 0 in an INTEGER column, since SQLite has no boolean type.
        stmt.bindLong(15, entity.getIsSelf() ? 1L: 0L);
        stmt.bindLong(16, entity.getStatus());
    }

    /**
     * Does the same job as the DatabaseStatement overload above, but for a raw Android
     * SQLiteStatement. The two must bind the same positions in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatkey());
        stmt.bindLong(3, entity.getChatmsgno());
        stmt.bindLong(4, entity.getUid());
        stmt.bindLong(5, entity.getMsgtype());
        stmt.bindLong(6, entity.getMsgtime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(9, headurl);
        }
 
        String clientkey = entity.getClientkey();
        if (clientkey != null) {
            stmt.bindString(10, clientkey);
        }
        stmt.bindLong(11, entity.getSnaptime());
        stmt.bindLong(12, entity.getVipLevel());
        stmt.bindLong(13, entity.getIsAdmin());
        stmt.bindLong(14, entity.getIsRead());
        stmt.bindLong(15, entity.getIsSelf() ? 1L: 0L);
        stmt.bindLong(16, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset+0. A NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // The arguments must follow the Message constructor's parameter order. offset lets these
        // columns start after other columns in a joined cursor; with offset 3, for example,
        // content is read from cursor column 9.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // chatkey
            cursor.getInt(offset + 2), // chatmsgno
            cursor.getInt(offset + 3), // uid
            cursor.getInt(offset + 4), // msgtype
            cursor.getLong(offset + 5), // msgtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headurl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // clientkey
            cursor.getInt(offset + 10), // snaptime
            cursor.getInt(offset + 11), // vipLevel
            cursor.getInt(offset + 12), // isAdmin
            cursor.getInt(offset + 13), // isRead
            cursor.getShort(offset + 14) != 0, // isSelf
            cursor.getInt(offset + 15) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructor-based
        // readEntity, so refreshing an object keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatkey(cursor.getLong(offset + 1));
        entity.setChatmsgno(cursor.getInt(offset + 2));
        entity.setUid(cursor.getInt(offset + 3));
        entity.setMsgtype(cursor.getInt(offset + 4));
        entity.setMsgtime(cursor.getLong(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClientkey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSnaptime(cursor.getInt(offset + 10));
        entity.setVipLevel(cursor.getInt(offset + 11));
        entity.setIsAdmin(cursor.getInt(offset + 12));
        entity.setIsRead(cursor.getInt(offset + 13));
        // Any nonzero stored value reads as true, so a row written by hand with 2 still loads as
        // isSelf true.
        entity.setIsSelf(cursor.getShort(offset + 14) != 0);
        entity.setStatus(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Writes the row id SQLite generated into the entity, so that later updates or deletes of
        // this object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity yields null instead of throwing. hasKey below gives no such allowance and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Marks Message as updatable; the setter-based readEntity above is what lets an existing
        // instance be filled in place.
        return true;
    }
    
}
