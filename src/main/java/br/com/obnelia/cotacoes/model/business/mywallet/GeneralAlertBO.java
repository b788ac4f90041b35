package br.com.obnelia.cotacoes.model.business.mywallet;

import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.cotacoes.model.persistence.dao.GeneralAlertDAO;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import java.util.Date;
import java.util.List;

/**
 * BO de notificações gerais (não que dependam das ações salvas pelo usuário).
 *
 */
public class GeneralAlertBO {

	/**
	 * Carrega os alertas salvos.
	 * @return
	 */
	public List<GeneralAlertBean> loadAlerts() throws BusinessException {
		// A new DAO per call. PersistenceException is wrapped with its cause kept.
		final GeneralAlertDAO dao = new GeneralAlertDAO();

		List<GeneralAlertBean> alerts;
		try {
			alerts = dao.selectAll();
		} catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao carregar os alertas.", e);
		}

		return alerts;
	}

	/**
	 * Adiciona um alerta (seta como habilitado para receber notificações).
	 * @param pAlertType
	 */
	public void addAlert(GeneralAlertBean.AlertType pAlertType) throws BusinessException {
		// Creates a new row on every call, enabled and dated now. It does not check for an
		// existing row of the same type or for a null type.
		final GeneralAlertDAO dao = new GeneralAlertDAO();

		try {
			final GeneralAlertBean alert = new GeneralAlertBean();
			alert.setDate(new Date());
			alert.setAlertType(pAlertType);
			alert.setReceiveNotifications(true);

			dao.create(alert);
		} catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao adicionar o tipo de alerta.", e);
		}
	}

	/**
	 * Modifica o estado de notificação do tipo de alerta informado.
	 *
	 * @param pAlertType
	 * @param pReceiveNotifications
	 */
	public void switchNotifications(GeneralAlertBean.AlertType pAlertType, boolean pReceiveNotifications) throws BusinessException {
		// Null is rejected before touching the database.
		if (pAlertType == null) {
			throw new BusinessException("O tipo de alerta não pode ser nulo.");
		}

		final GeneralAlertDAO dao = new GeneralAlertDAO();
		try {
			// The current date is stored along with the new notification state.
			dao.switchNotifications(pAlertType, new Date(), pReceiveNotifications);
		} catch (PersistenceException e) {
			throw new BusinessException("Ocorreu um erro ao modificar o seguinte tipo de alerta: " + pAlertType, e);
		}
	}
}
