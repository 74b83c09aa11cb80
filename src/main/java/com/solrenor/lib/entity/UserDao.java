/*
 * Maps User objects to and from the USER table for greenDAO. Writing goes through bindValues,
 * which fills an insert or update statement from the entity's getters at 1-based positions.
 * Reading goes through readEntity, which takes columns from a cursor at offset plus each
 * property's ordinal. The ordinals in Properties, the column order in createTable, the bind
 * positions and the cursor offsets must stay in step, so a column added or moved needs the same
 * change in all four places and in User's full constructor.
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
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name used by greenDAO for its queries; createTable and dropTable spell the same name
     * directly in their SQL.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal: bindValues binds it at ordinal + 1 and
         * readEntity reads it at offset + ordinal. For example, Fid with ordinal 3 is bound at
         * position 4 and read from cursor column offset + 3. The boolean marks the primary key,
         * which is only Id, whose column is _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property HeadUrl = new Property(1, String.class, "headUrl", false, "HEAD_URL");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Fid = new Property(3, int.class, "fid", false, "FID");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Lastlogouttime = new Property(5, int.class, "lastlogouttime", false, "LASTLOGOUTTIME");
        public final static Property Sign = new Property(6, String.class, "sign", false, "SIGN");
        public final static Property Region = new Property(7, String.class, "region", false, "REGION");
        public final static Property VipLevel = new Property(8, int.class, "vipLevel", false, "VIP_LEVEL");
        public final static Property UserType = new Property(9, int.class, "userType", false, "USER_TYPE");
        public final static Property Qrcode = new Property(10, String.class, "qrcode", false, "QRCODE");
        public final static Property Privacy = new Property(11, int.class, "privacy", false, "PRIVACY");
        public final static Property FirstName = new Property(12, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(13, String.class, "lastName", false, "LAST_NAME");
        public final static Property Pinyin = new Property(14, String.class, "pinyin", false, "PINYIN");
        public final static Property FirstLetter = new Property(15, String.class, "firstLetter", false, "FIRST_LETTER");
        public final static Property Alias = new Property(16, String.class, "alias", false, "ALIAS");
    }


    /**
     * Used when no DaoSession is needed; the second constructor also hands the session to
     * AbstractDao.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Int fields get INTEGER NOT NULL and String fields plain TEXT, matching User, where
        // primitives can't be null and Strings can.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"HEAD_URL\" TEXT," + // 1: headUrl
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"FID\" INTEGER NOT NULL ," + // 3: fid
                "\"PHONE\" TEXT," + // 4: phone
                "\"LASTLOGOUTTIME\" INTEGER NOT NULL ," + // 5: lastlogouttime
                "\"SIGN\" TEXT," + // 6: sign
                "\"REGION\" TEXT," + // 7: region
                "\"VIP_LEVEL\" INTEGER NOT NULL ," + // 8: vipLevel
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 9: userType
                "\"QRCODE\" TEXT," + // 10: qrcode
                "\"PRIVACY\" INTEGER NOT NULL ," + // 11: privacy
                "\"FIRST_NAME\" TEXT," + // 12: firstName
                "\"LAST_NAME\" TEXT," + // 13: lastName
                "\"PINYIN\" TEXT," + // 14: pinyin
                "\"FIRST_LETTER\" TEXT," + // 15: firstLetter
                "\"ALIAS\" TEXT);"); // 16: alias
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Statements are reused across entities and null Strings are skipped rather than bound, so
        // without clearing, a null field would keep the previous entity's value; after clearing,
        // an unbound position is written as NULL.
        stmt.clearBindings();
        // The id is always bound, so an insert stores the entity's own id, 0 included, rather than
        // letting SQLite choose one.
        stmt.bindLong(1, entity.getId());
 
        // A null head URL leaves position 2 unbound, which after clearBindings means NULL.
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(2, headUrl);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        // Int fields are bound unconditionally through bindLong, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getFid());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getLastlogouttime());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        stmt.bindLong(9, entity.getVipLevel());
        stmt.bindLong(10, entity.getUserType());
 
        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(11, qrcode);
        }
        stmt.bindLong(12, entity.getPrivacy());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(13, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(14, lastName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(15, pinyin);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(16, firstLetter);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(17, alias);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same binding as the DatabaseStatement version, but for the raw Android SQLiteStatement;
        // both must change together whenever a column changes.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(2, headUrl);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(3, nickName);
        }
        stmt.bindLong(4, entity.getFid());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
        stmt.bindLong(6, entity.getLastlogouttime());
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(7, sign);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
        stmt.bindLong(9, entity.getVipLevel());
        stmt.bindLong(10, entity.getUserType());
 
        String qrcode = entity.getQrcode();
        if (qrcode != null) {
            stmt.bindString(11, qrcode);
        }
        stmt.bindLong(12, entity.getPrivacy());
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(13, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(14, lastName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(15, pinyin);
        }
 
        String firstLetter = entity.getFirstLetter();
        if (firstLetter != null) {
            stmt.bindString(16, firstLetter);
        }
 
        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(17, alias);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row window starting at offset, matching Id's ordinal
        // 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User by position through the full constructor. The isNull checks turn SQL
        // NULL into Java null for String columns, while int columns are read directly because the
        // table declares them NOT NULL.
        User entity = new User( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // headUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickName
            cursor.getInt(offset + 3), // fid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
            cursor.getInt(offset + 5), // lastlogouttime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sign
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // region
            cursor.getInt(offset + 8), // vipLevel
            cursor.getInt(offset + 9), // userType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qrcode
            cursor.getInt(offset + 11), // privacy
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // firstName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // lastName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pinyin
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // firstLetter
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // alias
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing User in place from the same positions, so every field is
        // overwritten, nulls included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setHeadUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFid(cursor.getInt(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastlogouttime(cursor.getInt(offset + 5));
        entity.setSign(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVipLevel(cursor.getInt(offset + 8));
        entity.setUserType(cursor.getInt(offset + 9));
        entity.setQrcode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrivacy(cursor.getInt(offset + 11));
        entity.setFirstName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLastName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPinyin(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFirstLetter(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAlias(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes SQLite's row id back into the entity after an insert; because _id is INTEGER
        // PRIMARY KEY and always bound, this equals the id the entity already had.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity has no key; any other User returns its id boxed, so an id of 0 is still
        // reported as a key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Any call throws UnsupportedOperationException, so callers can't test for a key this way;
        // with a primitive id every User has a value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on User rows, matched by their id.
        return true;
    }
    
}
