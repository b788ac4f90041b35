/*
 * Maps "my wallet" operations onto MyWalletDAO and StockGroupDAO, and wraps every
 * PersistenceException in a BusinessException with a message for the user. Methods keep no
 * instance state and create a fresh DAO per call, so the only shared value is the static default
 * group. A remote wallet goes through replaceMyWallet: each remote group and stock is converted to
 * a local bean, and each stock is linked to its converted group before the whole set goes to the
 * DAO in one replace call. updateStock reports rule failures through UpdateStockResult and throws
 * only for null or blank input and storage errors.
 */
package br.com.obnelia.cotacoes.model.business.mywallet;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletStockBean;
import br.com.obnelia.cotacoes.model.persistence.dao.MyWalletDAO;
import br.com.obnelia.cotacoes.model.persistence.dao.StockGroupDAO;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.db.model.persistence.exception.PersistenceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * BO para gerenciar a minha carteira.
 *
 */
public class MyWalletBO {

    /**
     * convertRemoteGroupBean compares remote group names to this one ignoring case, so a remote
     * group named "outras" is merged into the default group.
     */
    public static final String DEFAULT_STOCK_GROUP_NAME = "Outras";
    /**
     * One shared bean with id 0 and the default flag set. It is the lookup key in
     * createDefaultGroup and createSuggestedGroups, the target of switchToDefaultGroup, and the
     * instance that convertRemoteGroupBean returns for default-named groups.
     */
    public static final StockGroupBean DEFAULT_STOCK_GROUP = new StockGroupBean(0, DEFAULT_STOCK_GROUP_NAME, true);

    /**
     * Salva uma ação.
     *
     * @param myWalletBean
     * @throws BusinessException
     */
    public void addStock(MyWalletBean myWalletBean) throws BusinessException {

        final MyWalletDAO dao = new MyWalletDAO();

        try {
            // The bean is stored as given, with no validation of code or limits here; only storage
            // failures become a BusinessException.
            dao.create(myWalletBean);
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao adicionar a ação.", e);
        }
    }

    /**
     * Apaga várias ações.
     * @param pStocks
     * @throws BusinessException
     */
    public void deleteStocks(final Collection<MyWalletBean> pStocks) throws BusinessException {
        final MyWalletDAO dao = new MyWalletDAO();

        try {
            // The whole collection goes to the DAO in a single call rather than one delete per
            // stock.
            dao.delete(pStocks);
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao remover as ações.", e);
        }
    }

    /**
     * Valida e atualiza as informações de uma ação da carteira.
     *
     * @param pMyWalletBean bean
     * @return resultado da validação; {@link UpdateStockResult#OK} caso a ação tenha sido atualizada.
     * @throws BusinessException
     */
    public UpdateStockResult updateStock(MyWalletBean pMyWalletBean) throws BusinessException {

        // Starts as OK and is overwritten only by the first failed rule, because each later check
        // also requires result to still be OK, so a single reason is ever reported.
        UpdateStockResult result = UpdateStockResult.OK;

        // Missing bean or group is thrown as an exception, while broken value rules are returned
        // as an enum for the screen to show.
        if (pMyWalletBean == null) {
            throw new BusinessException("myWalletBean não pode ser nulo.");
        } else if (pMyWalletBean.getGroup() == null) {
            throw new BusinessException("O grupo da ação não pode ser nulo.");
        }

        final MyWalletDAO dao = new MyWalletDAO();

        final String code = pMyWalletBean.getCode();
        if (StringUtils.isBlank(code)) {
            throw new BusinessException("Código da ação inválido.");
        } else {
            // Obter a ação salva no banco
            MyWalletBean myWallet = null;
            try {
                // The stored row is loaded so that only the notification flag, limits and group
                // are copied onto it, and its other stored fields stay unchanged.
                myWallet = dao.selectByCode(code);
            } catch (PersistenceException e) {
                throw new BusinessException("Ocorreu um erro ao verificar se a ação " + code + " está na carteira do usuário.", e);
            }

            final BigDecimal minValue = pMyWalletBean.getMinValue();
            final BigDecimal maxValue = pMyWalletBean.getMaxValue();
            final boolean hasMinValue = minValue != null;
            final boolean hasMaxValue = maxValue != null;

            // Limits are checked only when notifications are on; with notifications off, any min
            // and max, negative ones included, go straight to the update.
            if (pMyWalletBean.isReceiveNotifications()) {
                if (!hasMinValue && !hasMaxValue) {
                    result = UpdateStockResult.MIN_VALUE_OR_MAX_VALUE_MUST_BE_DEFINED;
                } else {
                    // ZERO.compareTo(min) > 0 means min is below zero, so zero itself passes.
                    // Example: min -1 gives MIN_VALUE_LESS_THAN_ZERO; min 0 stays OK.
                    if (hasMinValue && (BigDecimal.ZERO.compareTo(minValue) > 0)) {
                        result = UpdateStockResult.MIN_VALUE_LESS_THAN_ZERO;
                    }
                    if ((result == UpdateStockResult.OK) && hasMaxValue && (BigDecimal.ZERO.compareTo(maxValue) > 0)) {
                        result = UpdateStockResult.MAX_VALUE_LESS_THAN_ZERO;
                    }
                    // Applies only when both limits exist, and >= also rejects equal values: min
                    // 10 and max 10 gives MAX_VALUE_MUST_BE_GREATER_THAN_MIN_VALUE, while min 5
                    // and max 10 stays OK.
                    if ((result == UpdateStockResult.OK) && (hasMinValue && hasMaxValue) && (minValue.compareTo(maxValue) >= 0)) {
                        result = UpdateStockResult.MAX_VALUE_MUST_BE_GREATER_THAN_MIN_VALUE;
                    }
                }
            }

            // On any failed rule nothing is written and the failure code is returned.
            if (result == UpdateStockResult.OK) {
                myWallet.setReceiveNotifications(pMyWalletBean.isReceiveNotifications());
                // Null limits are copied as well, so sending a null min or max clears the stored
                // one.
                myWallet.setMinValue(pMyWalletBean.getMinValue());
                myWallet.setMaxValue(pMyWalletBean.getMaxValue());
                myWallet.setGroup(pMyWalletBean.getGroup());

                try {
                    dao.update(myWallet);
                } catch (PersistenceException e) {
                    throw new BusinessException("Ocorreu um erro ao atualizar as informações da ação " + code + " na minha carteira", e);
                }
            }
        }

        return result;
    }

    /**
     * Carrega todas as ações cadastradas.
     *
     * @return
     * @throws BusinessException
     */
    public List<MyWalletBean> loadStocks() throws BusinessException {
        final MyWalletDAO dao = new MyWalletDAO();

        List<MyWalletBean> stocks = null;

        try {
            stocks = dao.selectAll();
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao carregar as ações.", e);
        }

        return stocks;
    }

    public List<String> getStockCodes() throws BusinessException {
        final List<String> codes = new ArrayList<>();

        final MyWalletDAO dao = new MyWalletDAO();
        try {
            // Codes follow the order selectAll returns; with no stored stocks the result is an
            // empty list, not null.
            for (final MyWalletBean myWalletBean : dao.selectAll()) {
                codes.add(myWalletBean.getCode());
            }
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao carregar as ações.", e);
        }

        return codes;
    }

    /**
     * Cria o grupo padrão, caso não exista.
     *
     * @throws BusinessException
     */
    public void createDefaultGroup() throws BusinessException {
        final StockGroupDAO dao = new StockGroupDAO();

        try {
            // Idempotent: once the default group exists, later calls find it and write nothing.
            if (dao.selectById(DEFAULT_STOCK_GROUP) == null) {
                dao.createRaw(DEFAULT_STOCK_GROUP);
            }
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao criar o grupo padrão da minha carteira.", e);
        }
    }

    /**
     * Caso o grupo padrão ainda não exista, são criados alguns grupos sugeridos para
     * auxiliar o usuário.
     *
     * @throws BusinessException
     */
    public void createSuggestedGroups() throws BusinessException {
        final StockGroupDAO dao = new StockGroupDAO();

        try {
            // The default group's presence marks setup as done, so suggested groups are created
            // only while it is missing. Each suggested name, read from the app's string resources,
            // is first looked up as a non-default group, so a name already present is not created
            // again.
            if (dao.selectById(DEFAULT_STOCK_GROUP) == null) {
                final StockGroupBean stockGroupBean1 = new StockGroupBean(0, UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_petroleo_name), false);
                final StockGroupBean stockGroupBean2 = new StockGroupBean(0, UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_bancos_name), false);
                final StockGroupBean stockGroupBean3 = new StockGroupBean(0, UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_tecnologia_name), false);

                StockGroupBean stockGroupCheck = dao.select(stockGroupBean1.getName(), false);
                if (stockGroupCheck == null) {
                    dao.create(stockGroupBean1);
                }

                stockGroupCheck = dao.select(stockGroupBean2.getName(), false);
                if (stockGroupCheck == null) {
                    dao.create(stockGroupBean2);
                }

                stockGroupCheck = dao.select(stockGroupBean3.getName(), false);
                if (stockGroupCheck == null) {
                    dao.create(stockGroupBean3);
                }
            }
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao criar os grupos sugeridos da minha carteira.", e);
        }
    }

    /**
     * Move todas as ações do grupo passado como parâmetro para o grupo padrão.
     *
     * @throws BusinessException
     */
    public void switchToDefaultGroup(final StockGroupBean pStockGroupToDelete) throws BusinessException {
        final MyWalletDAO dao = new MyWalletDAO();

        try {
            // Only the stocks move; deleting the emptied group itself is left to the caller.
            dao.switchToGroup(pStockGroupToDelete, DEFAULT_STOCK_GROUP);
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao atualizar o grupo as ações.", e);
        }
    }

    public void replaceMyWallet(RemoteMyWalletBean pRemoteMyWalletBean) throws BusinessException {
        if (pRemoteMyWalletBean == null) {
            throw new BusinessException("O parâmetro RemoteMyWalletBean não pode ser nulo.");
        }

        final List<StockGroupBean> stockGroups = new ArrayList<>();
        final List<MyWalletBean> myWalletList = new ArrayList<>();

        final List<RemoteMyWalletGroupBean> remoteGroups = pRemoteMyWalletBean.getGroups();
        // A null group list leaves both lists empty, so the replace keeps just the default group
        // and no stocks.
        if (remoteGroups != null) {

            for (RemoteMyWalletGroupBean remoteGroupBean : remoteGroups) {

                // Every non-default remote group becomes a new bean, so two remote groups with the
                // same name give two separate beans.
                final StockGroupBean stockGroupBean = this.convertRemoteGroupBean(remoteGroupBean);
                stockGroups.add(stockGroupBean);

                final List<RemoteMyWalletStockBean> remoteStocks = remoteGroupBean.getStocks();
                if (remoteStocks != null) {
                    for (RemoteMyWalletStockBean remoteStockBean : remoteStocks) {
                        final MyWalletBean myWalletBean = this.convertRemoteStockBean(remoteStockBean);
                        // Linking each stock to the bean of its own group lets the DAO store the
                        // stock under that group during the replace.
                        myWalletBean.setGroup(stockGroupBean);

                        myWalletList.add(myWalletBean);
                    }
                }
            }
        }

        this.replaceMyWallet(stockGroups, myWalletList);
    }

    /**
     *
     * Remove as informações anteriores e grava os dados informados.
     *
     * @param pStockGroups
     * @param pMyWalletList
     * @throws BusinessException
     */
    public void replaceMyWallet(final List<StockGroupBean> pStockGroups, final List<MyWalletBean> pMyWalletList) throws BusinessException {
        if ((pStockGroups == null) || (pMyWalletList == null)) {
            throw new BusinessException("Parâmetros inválidos para atualizar a Minha Carteira. As listas de grupos e ações"
                    + " não podem ser nulas.");
        }

        // Adds to the caller's own list, so the caller sees the default group in it afterwards.
        // Stocks mapped to the default group by convertRemoteGroupBean share this same instance.
        if (!pStockGroups.contains(DEFAULT_STOCK_GROUP)) {
            pStockGroups.add(DEFAULT_STOCK_GROUP); // Insere o grupo padrão, caso não esteja na lista.
        }

        final MyWalletDAO dao = new MyWalletDAO();

        try {
            // Groups and stocks are handed over together so the DAO can swap the old wallet for
            // the new one in one call.
            dao.replaceMyWallet(pStockGroups, pMyWalletList);
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao atualizar os dados da Minha Carteira", e);
        }
    }

    /**
     * Limpa todos os dados e cria os grupos sugeridos da minha carteira.
     * @throws BusinessException
     */
    public void clearMyWallet() throws BusinessException {
        final MyWalletDAO dao = new MyWalletDAO();
        final StockGroupDAO groupDAO = new StockGroupDAO();

        try {
            // Stocks are cleared before groups are deleted. Suggested groups are then created
            // before the default group, because createSuggestedGroups does nothing once the
            // default group exists; swapping the two calls would skip the suggestions.
            dao.clearMyWallet();
            groupDAO.deleteAllGroups();
            // These two calls throw BusinessException themselves, which is not caught here and
            // reaches the caller unchanged.
            this.createSuggestedGroups();
            this. createDefaultGroup();
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao limpar os dados da Minha Carteira.", e);
        }
    }

    public void disableAllAlerts() throws BusinessException {
        final MyWalletDAO dao = new MyWalletDAO();

        try {
            // Turns off notifications for every stored stock in a single DAO call.
            dao.disableAllAlerts();
        } catch (PersistenceException e) {
            throw new BusinessException("Ocorreu um erro ao desabilitar os alertas das ações da Minha Carteira.", e);
        }
    }

    /**
     * Converte um RemoteMyWalletGroupBean para StockGroupBean.
     * Nomes vazios ou iguais ao do grupo padrão resultam no grupo padrão.
     */
    private StockGroupBean convertRemoteGroupBean(final RemoteMyWalletGroupBean pRemoteGroupBean) {

        StockGroupBean stockGroupBean = null;

        final String groupName = pRemoteGroupBean.getName();

        // isEmpty treats null and "" alike, and equalsIgnoreCase is false for null, so null, ""
        // and "OUTRAS" all map to the shared default group.
        if (DEFAULT_STOCK_GROUP_NAME.equalsIgnoreCase(groupName) || StringUtils.isEmpty(groupName)) {
            stockGroupBean = DEFAULT_STOCK_GROUP;
        } else {
            // Only the name and a false default flag are set; no id is given here.
            stockGroupBean = new StockGroupBean();
            stockGroupBean.setName(groupName);
            stockGroupBean.setDefaultGroup(false);
        }

        return stockGroupBean;
    }

    /**
     * Converte um RemoteMyWalletStockBean para MyWalletBean.
     * @param pRemoteMyWalletStockBean
     * @return
     */
    private MyWalletBean convertRemoteStockBean(final RemoteMyWalletStockBean pRemoteMyWalletStockBean) {
        // Copies code, company name, enabled flag and limits without the checks that updateStock
        // applies; the group is left for the caller to set.
        final MyWalletBean myWalletBean = new MyWalletBean(pRemoteMyWalletStockBean.getCode());

        myWalletBean.setCompanyName(pRemoteMyWalletStockBean.getName());
        myWalletBean.setReceiveNotifications(pRemoteMyWalletStockBean.isEnabled());
        myWalletBean.setMaxValue(pRemoteMyWalletStockBean.getMax());
        myWalletBean.setMinValue(pRemoteMyWalletStockBean.getMin());

        return myWalletBean;
    }

    /**
     * Responsável pelo tipo de retorno do método updateStock.
     */
    public enum UpdateStockResult {
        /** Ok, sucesso */
        OK,

        /** Mínimo ou máximo deve ser definido */
        MIN_VALUE_OR_MAX_VALUE_MUST_BE_DEFINED,

        /** Valor mínimo não pode ser negativo */
        MIN_VALUE_LESS_THAN_ZERO,

        /** Valor máximo não pode ser negativo */
        MAX_VALUE_LESS_THAN_ZERO,

        /** Maximo deve ser maior que o minimo */
        MAX_VALUE_MUST_BE_GREATER_THAN_MIN_VALUE
    }

    /** Codigo que indica o resultado ao se adicionar uma acao para o usuario */
    public enum AddStockResult {
        /** Ação adicionada com sucesso. */
        SUCCESS,
        /** A ação já existe para este usuário. */
        ALREADY_EXISTS,
        /** Limite do usuário para armazenar ações excedido. */
        LIMIT_EXCEEDED,
        /** Falha ao adicionar ação. */
        ERROR
    }
}
