/*
 * Each method fetches the ORMLite Dao for GeneralAlertBean from the inherited getDao and runs one
 * statement on it. On SQLException it logs the error under LOG_TAG and rethrows it wrapped in a
 * PersistenceException with the same message, so callers only ever handle PersistenceException.
 * Rows are looked up and updated by their notification_type column, and no state is kept between
 * calls apart from the static log tag.
 */
package br.com.obnelia.cotacoes.model.persistence.dao;

import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class GeneralAlertDAO extends CotacoesAbstractDAO{

    /**
     * Tag for every Log.e call in this class; it follows the class's simple name, so renaming the
     * class changes the tag.
     */
    private static final String LOG_TAG = GeneralAlertDAO.class.getSimpleName();

    /**
     * Cria um novo registro na tabela de alertas globais.
     * <p/>
     * @param generalAlert
     * @throws PersistenceException
     */
    public void create(GeneralAlertBean generalAlert) throws PersistenceException {
        Dao<GeneralAlertBean, String> generalAlertDao = (Dao<GeneralAlertBean, String>)
                getDao(GeneralAlertBean.class);

        try {
            // Dao.create always issues an INSERT, so a bean already stored must go through
            // switchNotifications instead of being passed here again.
            generalAlertDao.create(generalAlert);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível persistir os dados no banco de dados.", e);
            throw new PersistenceException("Não foi possível persistir os dados no banco de dados.", e);
        }
    }

    /**
     * Retorna todos os alertas globais
     * <p/>
     * @return List<GeneralAlertBean> lista de alertas globais
     * @throws PersistenceException
     */
    public List<GeneralAlertBean> selectAll() throws PersistenceException {
        Dao<GeneralAlertBean, String> generalAlertDao = (Dao<GeneralAlertBean, String>)
                getDao(GeneralAlertBean.class);

        QueryBuilder<GeneralAlertBean,String> queryBuilder = generalAlertDao.queryBuilder();
        try {
            // The query has no where clause, so every alert row is returned; an empty table gives
            // an empty list, not null.
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Não foi possível carregar os dados do banco de dados.", e);
            throw new PersistenceException("Não foi possível carregar os dados do banco de dados.", e);
        }
    }

    public GeneralAlertBean selectByNotificationType(GeneralAlertBean.AlertType type) throws PersistenceException{
        Dao<GeneralAlertBean, String> generalAlertDao = (Dao<GeneralAlertBean, String>)
                getDao(GeneralAlertBean.class);

        QueryBuilder<GeneralAlertBean, String> builder = generalAlertDao.queryBuilder();
        GeneralAlertBean alertBean = null;

        try {
            // Matches on the notification_type column. queryForFirst then returns only the first
            // matching row, or leaves alertBean null when no row has this type, so callers must
            // handle null.
            builder.where().eq("notification_type", type);
            alertBean = builder.queryForFirst();
        } catch (SQLException e) {
            Log.e(LOG_TAG,
                    "Não foi possível selecionar o alerta de tipo "+type, e);
            throw new PersistenceException("Não foi possível selecionar o alerta de tipo "+type, e);
        }

        return alertBean;
    }

    /**
     * Habilita, ou não, as notificações do tipo de alerta informado
     * @param addDate
     * @param enableNotifications
     * @throws PersistenceException
     */
    public void switchNotifications(GeneralAlertBean.AlertType type, Date addDate, boolean enableNotifications)
            throws PersistenceException{

        Dao<GeneralAlertBean, String> generalAlertDao = (Dao<GeneralAlertBean, String>)
                getDao(GeneralAlertBean.class);

        UpdateBuilder<GeneralAlertBean, String> builder = generalAlertDao.updateBuilder();
        try {
            // Both columns are set in the same UPDATE, so add_date is overwritten whether
            // notifications are being turned on or off.
            builder.updateColumnValue("receive_notifications", enableNotifications);
            builder.updateColumnValue("add_date", addDate);

            // Every row with this type is changed. If none has it, the update touches zero rows
            // and the method still returns normally, because the count that update returns is not
            // checked.
            builder.where().eq("notification_type", type);

            builder.update();
        } catch (SQLException e) {
            Log.e(LOG_TAG,
                    "Não foi possível modificar a flag de recebimento de " +
                            "notificações do tipo "+type, e);
            throw new PersistenceException("Não foi possível modificar a flag de recebimento de " +
                    "notificações do tipo "+type, e);
        }

    }

}
