/*
 * migrate does the whole job in one call during a schema upgrade, using greenDAO's DaoConfig to
 * learn each table's name and column list. Order matters: backups are taken before the listener
 * drops anything, and rows are copied back only after the listener has recreated the tables. New
 * columns that are NOT NULL numeric without a default get 0, so the copy-back insert is not
 * rejected. No transaction is opened here, so all-or-nothing behaviour depends on the caller.
 */
package com.solrenor.lib.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema upgrade: each table is copied to a temporary
 * table, all tables are dropped and created anew through the listener, and the columns the old and
 * new tables share are copied back.
 */
public class DBMigrationHelper {
    private static final String TAG = "DBMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    private static final DBMigrationHelper instance = new DBMigrationHelper();

    public static DBMigrationHelper getInstance() {
        return instance;
    }

    /**
     * DaoMaster.dropAllTables and createAllTables match these two signatures.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * Only tables whose DAO classes are passed here are backed up. Any other table the listener
     * drops comes back empty, and a table absent before the call is simply created.
     */
    @SafeVarargs
    public final void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The DaoConfig is built only to read tablename and allColumns; no queries run through
            // it.
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            // A table new in this schema has no data, so it gets no backup, and the copy-back loop
            // skips it.
            if (tableExists(db, config.tablename)) {
                // Removes a backup left by an earlier run, because the CREATE TABLE below has no
                // IF NOT EXISTS and would fail on it.
                db.execSQL("DROP TABLE IF EXISTS \"" + config.tablename + TEMP_SUFFIX + "\"");
                // CREATE TABLE AS SELECT copies rows and column names but not keys or constraints,
                // which is enough for a temporary copy.
                db.execSQL("CREATE TABLE \"" + config.tablename + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + config.tablename + "\"");
            }
        }
        // ifExists is true so that a table missing from the old schema does not make the drop
        // fail. Create runs after the drop, so the tables are expected to be absent.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            String temp = config.tablename + TEMP_SUFFIX;
            if (!tableExists(db, temp)) {
                continue;
            }
            // retainAll keeps only the columns both sides have, in the backup's order: old A,B,C
            // and new A,C,D give A,C, so B's data is lost and D takes its default.
            List<String> kept = new ArrayList<>(columns(db, temp));
            kept.retainAll(Arrays.asList(config.allColumns));
            // With no shared column there is nothing to copy; the backup is still dropped below,
            // and its rows are discarded.
            if (!kept.isEmpty()) {
                String names = "\"" + TextUtils.join("\",\"", kept) + "\"";
                String targets = names;
                String values = names;
                // removeAll removes columns that are already being copied, so each name appears
                // only once in the INSERT list.
                List<String> required = requiredNumericColumns(db, config.tablename);
                required.removeAll(kept);
                for (String column : required) {
                    targets += ",\"" + column + "\"";
                    // Each required column gets the literal 0. With a new NOT NULL INTEGER column
                    // D, targets become A,C,D and values become A,C,0.
                    values += ",0";
                }
                // Copies every backup row in one statement. The names are quoted so that reserved
                // words or mixed case in column names still parse.
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + targets + ") SELECT " + values + " FROM \"" + temp + "\"");
            }
            // Dropped even when nothing was copied, so no _TEMP table outlives the call.
            db.execSQL("DROP TABLE \"" + temp + "\"");
            Log.i(TAG, "migrated " + config.tablename + " columns " + kept);
        }
    }

    private static boolean tableExists(Database db, String table) {
        // Matches the exact name in sqlite_master through a bound parameter; a missing table gives
        // count 0 and false.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static List<String> requiredNumericColumns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                String type = cursor.getString(typeIndex);
                // Collects only NOT NULL columns with no default whose declared type is exactly
                // INTEGER or REAL, ignoring case; a TEXT column or a type spelled BIGINT is not
                // collected.
                if (cursor.getInt(notNullIndex) == 1 && cursor.isNull(defaultIndex)
                        && ("INTEGER".equalsIgnoreCase(type) || "REAL".equalsIgnoreCase(type))) {
                    names.add(cursor.getString(nameIndex));
                }
            }
        }
        return names;
    }

    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        }
        return names;
    }
}
