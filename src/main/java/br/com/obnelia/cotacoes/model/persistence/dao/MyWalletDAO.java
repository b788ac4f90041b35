/*
 * Persists the wallet's stocks as MyWalletBean rows and, in replaceMyWallet, their stock groups
 * too, using ORMLite Dao objects fetched from the inherited getDao on each call. Single-row
 * methods pass straight to Dao create, update, delete or a query builder. Bulk methods use one
 * UpdateBuilder statement over a whole column, TableUtils.clearTable, or a single transaction that
 * rebuilds both tables. Every failure is logged under LOG_TAG and rethrown as a
 * PersistenceException that carries the cause, so no SQLException leaves the class.
 */
package br.com.obnelia.cotacoes.model.persistence.dao;

import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class MyWalletDAO extends CotacoesAbstractDAO {

    private static final String LOG_TAG = MyWalletDAO.class.getSimpleName();

	/**
	 * Cria um novo registro na tabela MyWallet.
	 * <p/>
	 * @param myWallet
	 * @throws PersistenceException
	 */
	public void create(MyWalletBean myWallet) throws PersistenceException {
		Dao<MyWalletBean, String> myWalletDao = (Dao<MyWalletBean, String>)
				getDao(MyWalletBean.class);

		try {
			// create always INSERTs a new row; a stock already stored goes through update instead.
			myWalletDao.create(myWallet);
		} catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível persistir os dados da " +
                    "ação da minha carteira no banco de dados.", e);
            throw new PersistenceException("Não foi possível persistir os dados da ação da "+
                    "minha carteira no banco de dados.", e);
        }
    }

    /**
     * Retorna todas as ações da Minha Carteira
     * <p/>
     * @return List<MyWalletBean> lista de ações salvas
     * @throws PersistenceException
     */
    public List<MyWalletBean> selectAll() throws PersistenceException {
        Dao<MyWalletBean, String> myWalletDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        QueryBuilder<MyWalletBean,String> queryBuilder = myWalletDao.queryBuilder();
        try {
            // With no where clause, every stock is returned in no order set here; an empty wallet
            // yields an empty list.
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível carregar os dados de ações da " +
                    "minha carteira do banco de dados.", e);
            throw new PersistenceException("Não foi possível carregar os dados de ações da "+
                    "minha carteira do banco de dados.", e);
        }
    }

    /**
     * Apaga as ações da Minha Carteira
     * @param myWalletBeans lista de ações a serem removidas
     * @throws PersistenceException
     */
    public void delete(Collection<MyWalletBean> myWalletBeans) throws PersistenceException{
        Dao<MyWalletBean, String> myWalletDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        try {
            // Dao.delete with a collection removes rows by the ids of the given beans; their other
            // fields are not compared.
            myWalletDao.delete(myWalletBeans);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível remover ações da " +
                    "minha carteira do banco de dados", e);
            throw new PersistenceException("Não foi possível remover ações da "+
                    "minha carteira do banco de dados", e);
        }
    }

    /**
     * Retorna a ação de código igual ao informado ou null, caso contrário
     * @param code
     * @return
     */
    public MyWalletBean selectByCode(String code) throws PersistenceException{

        MyWalletBean stock = null;

        Dao<MyWalletBean, String> myWalletDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        QueryBuilder<MyWalletBean,String> queryBuilder = myWalletDao.queryBuilder();

        try {
            // An exact match on stock_code with no COLLATE clause, unlike StockGroupDAO.select.
            // queryForFirst returns only the first matching row, or null when none matches.
            queryBuilder.where().eq("stock_code", code);
            stock = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível selecionar a ação "+code+" pelo código.", e);
            throw new PersistenceException("Não foi possível selecionar a ação "+code+" pelo código.", e);
        }

        return stock;
    }

    /**
     * Atualiza a ação inforamda
     * @param myWalletBean
     * @throws PersistenceException
     */
    public void update(MyWalletBean myWalletBean) throws PersistenceException{
        Dao<MyWalletBean, String> myWalletDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);
        try {
            // Writes all mapped columns of the row identified by the bean's id. If no stored row
            // has that id, nothing changes and no exception is thrown.
            myWalletDao.update(myWalletBean);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao atualizar a ação "+myWalletBean.getCode()+" " +
                    "na minha carteira.", e);
            throw new PersistenceException("Ocorreu um erro ao atualizar a ação "+
                    myWalletBean.getCode()+" na minha carteira.", e);
        }
    }

    /**
     * Substitui o grupo "currentGroup" por "newGroup" em todas as ações da Minha Carteira.
     * @param currentGroup
     * @param newGroup
     * @throws PersistenceException
     */
    public void switchToGroup(StockGroupBean currentGroup, StockGroupBean newGroup)
            throws PersistenceException{

        Dao<MyWalletBean, String> stockGroupDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        UpdateBuilder<MyWalletBean, String> updateBuilder = stockGroupDao.updateBuilder();

        try{
            // Moves every stock in currentGroup in one UPDATE without loading the rows. Stocks in
            // other groups are untouched, and zero matches is not an error.
            updateBuilder.updateColumnValue("stock_group", newGroup);

            updateBuilder.where().eq("stock_group", currentGroup);

            updateBuilder.update();

        }catch(SQLException e){
            Log.e(LOG_TAG, "Ocorreu um erro ao atualizar o grupo das ações da " +
                    "minha carteira.", e);
            throw new PersistenceException("Ocorreu um erro ao atualizar o grupo " +
                    "das ações da minha carteira.", e);

        }
    }

    /**
     * Replaces the stored wallet with the given groups and stocks in one transaction: either every
     * step commits, or any exception makes callInTransaction roll all of them back, leaving the
     * old data. Example: allGroups holding a default group D and a custom group B, plus stocks S1
     * and S2, leaves D as it was, inserts B, then inserts S1 and S2.
     */
    public void replaceMyWallet(final List<StockGroupBean> allGroups, final List<MyWalletBean> allStocks)
            throws PersistenceException
    {
        final Dao<MyWalletBean, String> myWalletBeanDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        final Dao<StockGroupBean, String> stockGroupBeanDao = (Dao<StockGroupBean, String>)
                getDao(StockGroupBean.class);

        try {
            // The batch inserts run as plain loops inside the one transaction: on Android,
            // ORMLite's nested batch transaction is never ended, and the database stays locked.
            TransactionManager.callInTransaction(myWalletBeanDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Stocks are cleared before groups are deleted, so at no point does a stock
                    // row remain pointing at a group that is being removed.
                    TableUtils.clearTable(myWalletBeanDao.getConnectionSource(), MyWalletBean.class);

                    DeleteBuilder<StockGroupBean, String> deleteBuilder = stockGroupBeanDao.deleteBuilder();
                    // Only custom groups are deleted and default groups stay in the table, which
                    // is why the loop below skips default beans instead of inserting them again.
                    deleteBuilder.where().eq("default_group", false);
                    deleteBuilder.delete();

                    for (StockGroupBean stockGroupBean : allGroups) {
                        if (!stockGroupBean.isDefaultGroup())
                            stockGroupBeanDao.create(stockGroupBean);
                    }

                    // Stocks are inserted after the groups, so every group they reference is
                    // already in the table.
                    for (MyWalletBean myWalletBean : allStocks) {
                        myWalletBeanDao.create(myWalletBean);
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "Não foi possível substituir os dados da Minha Carteira " +
                    "no banco de dados.", e);

            throw new PersistenceException("Não foi possível substituir os dados da Minha Carteira " +
                    "no banco de dados.", e);
        }
    }

    public void clearMyWallet() throws PersistenceException {
        Dao<MyWalletBean, String> myWalletBeanDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);
        try {
            // Deletes every wallet row but leaves stock_group untouched. Unlike replaceMyWallet,
            // it runs outside any transaction.
            TableUtils.clearTable(myWalletBeanDao.getConnectionSource(), MyWalletBean.class);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao limpar os dados da Minha Carteira.", e);
            throw new PersistenceException("Ocorreu um erro ao limpar os dados da Minha Carteira.", e);
        }
    }

    public void disableAllAlerts() throws PersistenceException {
        Dao<MyWalletBean, String> myWalletBeanDao = (Dao<MyWalletBean, String>)
                getDao(MyWalletBean.class);

        UpdateBuilder<MyWalletBean, String> builder = myWalletBeanDao.updateBuilder();

        try {
            // Turns off alerts for every stock in one UPDATE. The where clause limits the write to
            // rows that are still on, so rows already off keep their values.
            builder.updateColumnValue("receive_notifications", false);

            builder.where().eq("receive_notifications", true);

            builder.update();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Ocorreu um erro ao desabilitar os alertas das ações da minha carteira.", e);
            throw new PersistenceException("Ocorreu um erro ao desabilitar os alertas das ações da " +
                    "minha carteira.", e);
        }
    }
}
