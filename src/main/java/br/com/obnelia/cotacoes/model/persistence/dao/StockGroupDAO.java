/*
 * Stores and queries stock groups (StockGroupBean rows in the stock_group table). Each method
 * fetches the ORMLite Dao from the inherited getDao and turns any SQLException into a logged
 * PersistenceException. Besides plain Dao calls, two kinds of method build SQL text. createRaw
 * writes an INSERT that keeps the bean's id and binds the name as an argument. select and
 * hasAutomaticallyCreatedGroups build raw where clauses, with names escaped by
 * DatabaseUtils.sqlEscapeString and compared with COLLATE NOCASE. The default_group column
 * separates default groups from editable ones: selectAllEditables filters on it, while
 * deleteAllGroups removes both kinds.
 */
package br.com.obnelia.cotacoes.model.persistence.dao;

import android.database.DatabaseUtils;
import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class StockGroupDAO extends CotacoesAbstractDAO{

    private final static String LOG_TAG = StockGroupDAO.class.getSimpleName();

    /**
     * Cria um novo grupo de ações
     * @param stockGroup
     * @throws PersistenceException
     */
    public void create(StockGroupBean stockGroup) throws PersistenceException{
        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        try {
            // Hands the bean to Dao.create, so the id is set according to StockGroupBean's
            // mapping; createRaw below instead always writes the bean's own id.
            stockGroupDao.create(stockGroup);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao criar o grupo de ações "+stockGroup, e);
            throw new PersistenceException("Ocorreu um erro ao criar o grupo de ações "+stockGroup, e);
        }
    }

    public void update(StockGroupBean stockGroup) throws PersistenceException{
        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        try {
            // Writes all mapped columns of the row matched by the bean's id. A missing row changes
            // nothing and raises no error.
            stockGroupDao.update(stockGroup);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao atualizar o grupo de ações "+stockGroup, e);
            throw new PersistenceException("Ocorreu um erro ao atualizar o grupo de ações "+stockGroup, e);
        }
    }

    /**
     * Inserts with an explicit id, so the stored row keeps the caller's id. The id and the flag
     * are appended as literals, while the name is bound. Example: id 7, name "Bancos", not default
     * gives INSERT INTO stock_group (id,group_name,default_group) VALUES (7,?,0), with "Bancos"
     * bound to the ?.
     */
    public void createRaw(StockGroupBean stockGroup) throws PersistenceException{
        StringBuilder sql = new StringBuilder();

        sql.append("INSERT INTO ").append("stock_group").append(" ");
        sql.append("(");
        sql.append("id").append(",");
        sql.append("group_name").append(",");
        sql.append("default_group");

        sql.append(")").append(" ");
        sql.append("VALUES").append(" ");

        sql.append("(");
        sql.append(stockGroup.getId()).append(",");
        // o nome é passado como argumento do comando
        sql.append("?").append(",");
        // The flag is written as 1 or 0, the same values select compares default_group against.
        sql.append(stockGroup.isDefaultGroup() ? 1 : 0);
        sql.append(")");

        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        try {
            // executeRaw fills the single ? with the name, so quotes inside the name need no
            // escaping, unlike the raw where clauses below.
            stockGroupDao.executeRaw(sql.toString(), stockGroup.getName());

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao criar o grupo de ações "+stockGroup, e);
            throw new PersistenceException("Ocorreu um erro ao criar o grupo de ações "+stockGroup, e);
        }
    }

    /**
     * Retorna o StockGroupBean com o código, recebido por parâmetro, ou null
     * <p/>
     * @param stockGroup
     * @return StockGroupBean
     */
    public StockGroupBean selectById(StockGroupBean stockGroup) throws PersistenceException{

        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);
        try {
            // queryForSameId reads only the id of the given bean and returns the stored row with
            // that id, or null when none exists; the argument's other fields are ignored.
            return stockGroupDao.queryForSameId(stockGroup);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao buscar o grupo pelo id "+stockGroup.getId(), e);
            throw new PersistenceException("Ocorreu um erro ao buscar o grupo pelo id "+
                    stockGroup.getId(), e);
        }
    }

    /**
     * Retorna o StockGroupBean com o nome, recebido por parâmetro, ou null
     * <p/>
     * @param name
     * @return StockGroupBean
     */
    public StockGroupBean select(String name, boolean defaultStockGroup) throws PersistenceException{

        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);
        try {
            String escaped = DatabaseUtils.sqlEscapeString(name);
            Where<StockGroupBean, String> where = stockGroupDao.queryBuilder().where();

            StringBuilder sql = new StringBuilder();

            // The name is escaped into a quoted literal because where.raw takes plain text with no
            // bound arguments. Example: "Bancos", false gives group_name='Bancos' COLLATE NOCASE
            // AND default_group=0.
            sql.append("group_name").append("=").append(escaped).append(" ");
            // COLLATE NOCASE makes the comparison ignore case for ASCII letters, so "bancos" finds
            // a group saved as "Bancos".
            sql.append("COLLATE NOCASE").append(" ");
            sql.append("AND").append(" ").append("default_group");
            sql.append("=");
            sql.append(defaultStockGroup ? 1 : 0);

            where.raw(sql.toString());

            // Only the first match is returned, or null when no group has both that name and that
            // flag.
            return where.queryForFirst();

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao buscar o grupo pelo nome.", e);
            throw new PersistenceException("Ocorreu um erro ao buscar o grupo pelo nome.", e);
        }
    }

    /**
     * Retorna todos os grupos de ações do banco de dados
     *
     * @return List<StockGroupBean>
     * @throws PersistenceException
     */
    public List<StockGroupBean> selectAll() throws PersistenceException{
        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        QueryBuilder<StockGroupBean,String> queryBuilder = stockGroupDao.queryBuilder();
        try {
            // Default and editable groups are returned alike; an empty table gives an empty list.
            return queryBuilder.query();

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao buscar os grupos.", e);
            throw new PersistenceException("Ocorreu um erro ao buscar os grupos.",e);
        }
    }

    /**
     * Retorna os grupos que não sejam os automáticos
     * @return List<StockGroupBean>
     * @throws PersistenceException
     */
    public List<StockGroupBean> selectAllEditables() throws PersistenceException{

        try {
            Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                    getDao(StockGroupBean.class);

            QueryBuilder<StockGroupBean, String> builder = stockGroupDao.queryBuilder();
            // Keeps only non-default groups, the same ones that MyWalletDAO.replaceMyWallet
            // deletes and re-creates.
            builder.where().eq("default_group", false);

            return builder.query();

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao buscar o grupo pelo nome.", e);
            throw new PersistenceException("Ocorreu um erro ao buscar o grupo pelo nome.",e);
        }
    }

    public void delete(Collection<StockGroupBean> stockGroupBeans) throws PersistenceException{

        Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        try {
            // Deletes rows by the ids of the given beans. Stocks that still point at these groups
            // are not changed here; MyWalletDAO.switchToGroup can move them first.
            stockGroupDao.delete(stockGroupBeans);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível remover os grupos do banco de dados", e);
            throw new PersistenceException("Não foi possível remover os grupos do banco de dados", e);
        }
    }

    public void deleteAllGroups() throws PersistenceException{
        Dao<StockGroupBean, String> stockGroupBeanDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);
        try {
            // Empties the whole stock_group table, default groups included, unlike
            // replaceMyWallet, which keeps them.
            TableUtils.clearTable(stockGroupBeanDao.getConnectionSource(), StockGroupBean.class);

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao remover todos os grupos da Minha Carteira.", e);
            throw new PersistenceException("Ocorreu um erro ao remover todos os grupos da " +
                    "Minha Carteira.", e);
        }
    }

    /**
     * Verifica se todos os grupos recebidos por parâmetro existem no banco.
     * @param groupNames
     * @return boolean true, se todos os grupos existem. Caso contrário, false.
     * @throws PersistenceException
     */
    public boolean hasAutomaticallyCreatedGroups(List<String> groupNames) throws PersistenceException{

        try {
            StringBuilder rawSQL = new StringBuilder();

            // Builds a case-insensitive IN list with each name escaped into a quoted literal.
            // Example: ["Bancos","Energia"] gives group_name COLLATE NOCASE IN
            // ('Bancos','Energia').
            rawSQL.append("group_name").append(' ').append("COLLATE NOCASE").append(' ').append("IN").append(' ');
            rawSQL.append('(');
            for(int i = 0; i < groupNames.size(); i++){
                rawSQL.append(DatabaseUtils.sqlEscapeString(groupNames.get(i)));
                // A comma goes after every name except the last, so n names give n-1 commas.
                if(i != groupNames.size() - 1){
                    rawSQL.append(',');
                }
            }
            rawSQL.append(')');

            Dao<StockGroupBean, String> stockGroupDao = (Dao<StockGroupBean, String>)
                    getDao(StockGroupBean.class);

            Where<StockGroupBean, String> where = stockGroupDao.queryBuilder().where();
            where.raw(rawSQL.toString());

            // Counts matching rows, not distinct names: two names and two matching rows give true,
            // one matching row gives false. A name stored in two rows, or listed twice, shifts the
            // count either way.
            return where.query().size() == groupNames.size();

        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao buscar os grupos do banco de dados", e);
            throw new PersistenceException("Ocorreu um erro ao buscar os grupos do banco de dados", e);
        }
    }

}
