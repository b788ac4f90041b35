package br.com.obnelia.cotacoes.model.persistence.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.db.model.persistence.db.UOLSqliteOpenHelper;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Helper de geração de banco de dados SQLite utilizado para o aplicativo de cotações.
 */
public class CotacoesSqliteOpenHelper extends UOLSqliteOpenHelper {
    /** Log tag para exibição de log. */
    private static final String LOG_TAG = CotacoesSqliteOpenHelper.class.getSimpleName();
    /** Nome que será utilizado para o banco de dados. */
    private static final String DB_NAME = "CotacoesUOL.db";
    /** Versão atual sendo utilizado para o banco de dados, caso ocorra alguma atualização de versão do banco será acionado o método onUpgrade. */
    private static final int CURRENT_DB_VERSION = 1;

    /**
     * Construtor padrão.
     */
    public CotacoesSqliteOpenHelper() {
        // The application instance is the context, so this helper can be built without an
        // Activity.
        super(UOLApplication.getInstance(), DB_NAME, null, CURRENT_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Tables are created in the order listed. If one fails, the rest are skipped and the
        // exception is only logged, not rethrown.
        try {
            TableUtils.createTable(connectionSource, GeneralAlertBean.class);
            TableUtils.createTable(connectionSource, StockGroupBean.class);
            TableUtils.createTable(connectionSource, MyWalletBean.class);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao criar as tabelas de banco de dados.", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
