/*
 * Maps ConversationUser objects to the CONVERSATION_USER table for greenDAO. The static methods
 * create and drop the table, the bind methods write an entity into an insert or update statement,
 * and the read methods rebuild one from a cursor. Column order is fixed in all of them: _id at 0,
 * CONVERSATION_ID at 1 and USER_ID at 2, matching Properties, the CREATE statement and bind
 * positions 1 to 3, so changing one without the others reads or binds the wrong column. It also
 * serves Conversation's to-many list through one cached query.
 */
package com.solrenor.lib.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CONVERSATION_USER".
*/
public class ConversationUserDao extends AbstractDao<ConversationUser, Long> {

    public static final String TABLENAME = "CONVERSATION_USER";

    /**
     * Properties of entity ConversationUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor column index that readEntity reads; only Id is the primary
         * key, and it maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    }

    /**
     * Built on first use and reused after that; its creation is guarded by the synchronized block
     * below.
     */
    private Query<ConversationUser> conversation_ConversationUserListQuery;


    public ConversationUserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession builds this DAO through this form.
     */
    public ConversationUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing when the table exists; with false it fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing a row id, even after the highest row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONVERSATION_ID\" INTEGER NOT NULL ," + // 1: conversationId
                "\"USER_ID\" INTEGER NOT NULL );"); // 2: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_USER\"";
        db.execSQL(sql);
    }

    /**
     * Parameter 1 stays unbound when id is null, so SQLite sees NULL and assigns a new row id.
     * clearBindings runs first, or an id bound for an earlier entity would remain when this one
     * has none.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConversationUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindLong(3, entity.getUserId());
    }

    /**
     * Same binding as above for the platform statement type; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConversationUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getConversationId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity start at a later column of a wider cursor; at offset 0, _id is
        // read from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ConversationUser readEntity(Cursor cursor, int offset) {
        ConversationUser entity = new ConversationUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // conversationId
            cursor.getLong(offset + 2) // userId
        );
        return entity;
    }
     
    /**
     * Fills an existing object in place instead of allocating a new one, using the same column
     * order as above.
     */
    @Override
    public void readEntity(Cursor cursor, ConversationUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    /**
     * Copies the id that SQLite assigned back into the entity, so a later update or delete finds
     * the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ConversationUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ConversationUser entity) {
        // A null entity gives a null key here; hasKey below reads getId directly and needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConversationUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "conversationUserList" to-many relationship of Conversation. */
    public List<ConversationUser> _queryConversation_ConversationUserList(long conversationId) {
        // Only building the shared query is locked. After that, forCurrentThread gives each thread
        // its own copy, so setting the parameter does not clash across threads.
        synchronized (this) {
            if (conversation_ConversationUserListQuery == null) {
                QueryBuilder<ConversationUser> queryBuilder = queryBuilder();
                // eq(null) only reserves a placeholder; the real conversationId is set as
                // parameter 0 on each call.
                queryBuilder.where(Properties.ConversationId.eq(null));
                conversation_ConversationUserListQuery = queryBuilder.build();
            }
        }
        Query<ConversationUser> query = conversation_ConversationUserListQuery.forCurrentThread();
        query.setParameter(0, conversationId);
        // Runs the query at once and returns the matching rows; an id with no rows gives an empty
        // list.
        return query.list();
    }

}
