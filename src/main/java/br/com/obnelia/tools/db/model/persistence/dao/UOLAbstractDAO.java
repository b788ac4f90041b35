/*
 * Base for DAOs that share one helper per database name, so all DAOs of a database get their
 * ORMLite DAOs from the same helper. Subclasses pass a helper to the constructor and then call
 * getDao with a mapped class.
 */
package br.com.obnelia.tools.db.model.persistence.dao;

import br.com.obnelia.tools.db.model.persistence.db.UOLSqliteOpenHelper;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the DAOs: gives access to the ORMLite DAO of each table of the helper's database.
 */
public abstract class UOLAbstractDAO {

    /**
     * One helper per database name. DAOs are built often, each with a new helper; ORMLite keeps
     * every DAO it creates, with its connection, so only the first helper of a database (for the
     * same context) is used, and the database is opened once.
     */
    private static final Map<String, UOLSqliteOpenHelper> sHelpers = new HashMap<String, UOLSqliteOpenHelper>();

    private final UOLSqliteOpenHelper mHelper;

    public UOLAbstractDAO(UOLSqliteOpenHelper helper) {
        // The lookup and the replacement run under the map's lock, so constructors running at the
        // same time settle on one helper per name.
        synchronized (sHelpers) {
            UOLSqliteOpenHelper sharedHelper = sHelpers.get(helper.getDatabaseName());

            // The cached helper is replaced when there is none yet, or when it was built with
            // another Context object (compared by identity). In that case the helper passed in
            // becomes the shared one.
            if (sharedHelper == null || sharedHelper.getContext() != helper.getContext()) {
                sharedHelper = helper;
                sHelpers.put(helper.getDatabaseName(), helper);
            }

            // From here on this DAO uses the shared helper, which is not always the one passed in.
            // The passed helper is simply dropped when one for the same name and context is
            // already cached.
            mHelper = sharedHelper;
        }
    }

    /**
     * @param clazz the class mapped to the table
     * @return the ORMLite DAO of the table
     * @throws IllegalStateException if ORMLite cannot build the DAO for the class
     */
    protected <T> Dao<T, ?> getDao(Class<T> clazz) {
        try {
            return mHelper.getDao(clazz);
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked, with the class name in the message
            // and the original error kept as cause.
            throw new IllegalStateException("Could not create the DAO of " + clazz.getSimpleName(), e);
        }
    }
}
