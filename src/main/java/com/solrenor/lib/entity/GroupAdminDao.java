/*
 * Maps GroupAdmin objects to rows of GROUP_ADMIN for greenDAO. bindValues writes an entity into
 * statement slots 1 to 3, and readKey/readEntity read cursor columns offset to offset+2, so the
 * createTable column order, Properties, bind slots and cursor offsets must all agree.
 * _queryGroup_GroupAdmins lists one group's admin rows through a single query that is built once
 * and then reused.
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
 * DAO for table "GROUP_ADMIN".
*/
public class GroupAdminDao extends AbstractDao<GroupAdmin, Long> {

    public static final String TABLENAME = "GROUP_ADMIN";

    /**
     * Properties of entity GroupAdmin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
    }

    /**
     * Built lazily on first use under this DAO's lock and kept for the DAO's lifetime; each call
     * reuses it with a new group id.
     */
    private Query<GroupAdmin> group_GroupAdminsQuery;


    public GroupAdminDao(DaoConfig config) {
        super(config);
    }
    
    public GroupAdminDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ADMIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"USER_ID\" INTEGER NOT NULL );"); // 2: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ADMIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupAdmin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, and after clearBindings that slot is NULL, so the
        // AUTOINCREMENT column gets a fresh key from SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupAdmin entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column maps to a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupAdmin readEntity(Cursor cursor, int offset) {
        GroupAdmin entity = new GroupAdmin( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupAdmin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupAdmin entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so getId returns the new key
        // after an insert, e.g. 1 for the first row in an empty table.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupAdmin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupAdmin entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "groupAdmins" to-many relationship of Group. */
    public List<GroupAdmin> _queryGroup_GroupAdmins(long groupId) {
        synchronized (this) {
            if (group_GroupAdminsQuery == null) {
                QueryBuilder<GroupAdmin> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot; the real group id is put into slot 0 on
                // every call below.
                queryBuilder.where(Properties.GroupId.eq(null));
                group_GroupAdminsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting the parameter
        // here does not disturb other threads using the shared query.
        Query<GroupAdmin> query = group_GroupAdminsQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

}
