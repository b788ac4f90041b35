/*
 * Base ORMLite open helper that also remembers the Context it was built with. UOLAbstractDAO
 * compares that context by identity to decide whether a cached helper can be reused.
 */
package br.com.obnelia.tools.db.model.persistence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the application's database helpers: an ORMLite helper that creates and upgrades the
 * tables in onCreate(SQLiteDatabase, ConnectionSource) and
 * onUpgrade(SQLiteDatabase, ConnectionSource, int, int), and hands out the DAOs.
 */
public abstract class UOLSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    private final Context mContext;

    public UOLSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        // Stored exactly as passed, so helpers built from different Context objects never count as
        // the same in UOLAbstractDAO's cache.
        mContext = context;
    }

    /**
     * @return the context the database belongs to.
     */
    public Context getContext() {
        return mContext;
    }
}
