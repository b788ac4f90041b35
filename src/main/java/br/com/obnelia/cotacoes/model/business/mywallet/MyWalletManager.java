package br.com.obnelia.cotacoes.model.business.mywallet;

import android.util.Log;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.UserLoginBean;
import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean;
import br.com.obnelia.cotacoes.model.bean.db.GeneralAlertBean.AlertType;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletBean;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.business.UserLoginBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO.AddStockResult;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletBO.UpdateStockResult;
import br.com.obnelia.cotacoes.model.business.sync.SyncManager;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton that keeps in memory the wallet items, keyed by stock code, and the general alert
 * list. Every change is written through a BO first and then the cache is reloaded from storage, so
 * the maps always mirror what was persisted.
 */
public final class MyWalletManager
{
  private static final String LOG_TAG = "MyWalletManager";
  private static final int LIMIT_OF_STOCKS_IN_MY_WALLET = 50;
  
  private static MyWalletManager sInstance;
  private final List<GeneralAlertBean> mAlertList = new ArrayList<GeneralAlertBean>();
  private final Object mAlertListLock = new Object();
  private final Object mMyWalletLock = new Object();
  private final Map<String, MyWalletBean> mMyWallet = new LinkedHashMap<String, MyWalletBean>();
  private UserLoginBean mUserLogin;

  
  /**
   * Created lazily on first call. That first call runs the constructor's storage reads on the
   * calling thread.
   */
  public static synchronized MyWalletManager getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new MyWalletManager();
    }
    
    return sInstance;
  }
  
  
  
  /**
   * Construtor privado.
   */
  private MyWalletManager()
  {
    // Alerts load before the wallet. If loading alerts throws, loadMyWallet is skipped too and the
    // instance starts with an empty wallet. The error is only logged.
    try
    {
      loadAlerts();
      loadMyWallet();
    }
    catch (BusinessException e)
    {
      Log.e(LOG_TAG, "Ocorreu um erro ao inicializar o gerenciador de alertas da minha carteira.", e);
    }
    
    // Runs even when the loads above failed, so the login state never depends on them.
    loadLogin();
  }
  
  
  
  /**
   * Indica se o usuário está logado.
   * 
   * @return True, caso o usuário esteja logado. False, caso contrário.
   */
  public final boolean isLogged()
  {
    return (mUserLogin != null);
  }
  
  
  
  /**
   * @return {@link #mUserLogin}
   */
  public final UserLoginBean getUserLogin()
  {
    return mUserLogin;
  }
  
  

  /**
   * Atualiza as informações do cadastro.
   * 
   * @param value Novos valores.
   */
  public final void setUserLogin(UserLoginBean value)
  {
    // Armazena o login
    final UserLoginBO userLoginBO = new UserLoginBO();
    // The login is persisted before the field changes. mUserLogin is read and written without
    // either lock.
    userLoginBO.setLogin(value);
    
    mUserLogin = value;
  }
  
  
  
  /**
   * Apaga as informações de login.
   */
  public final void clearUserLogin()
  {
    // Apaga o login
    final UserLoginBO userLoginBO = new UserLoginBO();
    userLoginBO.deleteLogin();
    
    mUserLogin = null;
  }
  
  
  
  /**
   * @return Cópia da lista de alertas gerais da minha carteira.
   */
  public final List<GeneralAlertBean> getAlertsList()
  {
    synchronized (mAlertListLock)
    {
      return new ArrayList<GeneralAlertBean>(mAlertList);
    }
  }
  
  
  
  /**
   * Indica se o alerta em questão está ativo ou não.
   * 
   * @param alert Tipo do alerta.
   * @return True, caso o alerta em questão esteja ativo. False em caso contrário.
   */
  public final boolean isNotificationEnabled(final GeneralAlertBean.AlertType alert)
  {
    synchronized (mAlertListLock)
    {
      for (GeneralAlertBean generalAlert : mAlertList)
      {
        // The first entry of the requested type decides the answer. A type with no entry reports
        // false.
        if (generalAlert.getAlertType().equals(alert))
        {
          return generalAlert.isReceiveNotifications();
        }
      }
    }
    
    return false;
  }
  
  
  
  /**
   * Indica se a ação com o código em questão está na minha carteira.
   * 
   * @param stockCode Código da ação a ser testado.
   * @return True, caso a ação esteja na minha carteira. False, caso contrário.
   */
  public final boolean isInMyWallet(final String stockCode)
  {
    synchronized (mMyWalletLock)
    {
      // A null or empty code returns false without touching the map.
      if ((stockCode != null) && (!StringUtils.isEmpty(stockCode)))
      {
        return (mMyWallet.containsKey(stockCode));
      }
      else
      {
        return false;
      }
    }
  }
  
  
  
  /**
   * Indica se a ação com o código em questão está habilitada a receber notificações.
   * 
   * @param stockCode Código da ação a ser testado.
   * @return True, caso a ação esteja habilitada a receber notificações. False, caso contrário.
   */
  public final boolean isEnabledNotifications(final String stockCode)
  {
    if ((stockCode != null) && (!StringUtils.isEmpty(stockCode)))
    {
      synchronized (mMyWalletLock)
      {
        final MyWalletBean myWalletBean = mMyWallet.get(stockCode);
        
        if (myWalletBean != null)
        {
          return myWalletBean.isReceiveNotifications();
        }
      }
    }
    
    return false;
  }
  
  
  
  
  /**
   * Adiciona novo item na minha carteira.
   * 
   * @param myWalletValue Item a ser armazenado.
   * @return {@link AddStockResult}
   */
  public final AddStockResult addStock(final MyWalletBean myWalletValue)
  {
    // A null bean or null code is reported as ERROR before any lock is taken. An empty code is not
    // rejected here.
    if ((myWalletValue == null) || (myWalletValue.getCode() == null))
    {
      return AddStockResult.ERROR;
    }
    
    synchronized (mMyWalletLock)
    {
      // The duplicate check comes first, so an existing code returns ALREADY_EXISTS even when the
      // wallet is full. The limit refuses an add once 50 items are stored, so the 51st add returns
      // LIMIT_EXCEEDED.
      if (mMyWallet.containsKey(myWalletValue.getCode()))
      {
        return AddStockResult.ALREADY_EXISTS;
      }
      else if (mMyWallet.size() >= LIMIT_OF_STOCKS_IN_MY_WALLET)
      {
        return AddStockResult.LIMIT_EXCEEDED;
      }
    }
    
    final MyWalletBO myWalletBO = new MyWalletBO();
    
    try
    {
      myWalletBO.addStock(myWalletValue);
      
      // Reload so the cache reflects the stored row, then flag the sync. An exception from either
      // the write or the reload is reported as ERROR.
      loadMyWallet();
      
      SyncManager.getInstance().setDataChanged(true);
      
      return AddStockResult.SUCCESS;
    }
    catch (BusinessException e)
    {
      return AddStockResult.ERROR;
    }
  }
  
  
  
  /**
   * Atualiza as informações do item em questão, identificado pelo código da ação.
   * 
   * @param bean Bean com as novas informações.
   * @return {@link UpdateStockResult}
   * @throws BusinessException
   */
  public final UpdateStockResult updateStock(final MyWalletBean bean) throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    final UpdateStockResult updateResult = myWalletBO.updateStock(bean);
    
    // Any result other than OK leaves the cache untouched and does not flag a sync.
    if (updateResult == UpdateStockResult.OK)
    {
      loadMyWallet();
      SyncManager.getInstance().setDataChanged(true);
    }
    
    return updateResult;
  }
  
  
  
  /**
   * Atualiza os dados de vários itens simultaneamente.
   * 
   * @param values Lista com os valores a serem atualizados.
   * @throws BusinessException
   */
  public final void updateStocks(final Collection<MyWalletBean> values) throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    
    // Results of the individual updates are ignored. An exception stops the loop: earlier updates
    // stay stored, but the cache is not reloaded and no sync is flagged.
    for (final MyWalletBean bean : values)
    {
      myWalletBO.updateStock(bean);
    }
    
    loadMyWallet();
    SyncManager.getInstance().setDataChanged(true);
  }
  
  
  
  /**
   * Apaga os itens em questão da minha carteira.
   * 
   * @param myWalletValues Itens a serem apagados.
   * @throws BusinessException 
   */
  public final void deleteStocks(final Collection<MyWalletBean> myWalletValues) throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    myWalletBO.deleteStocks(myWalletValues);
    
    loadMyWallet();
    SyncManager.getInstance().setDataChanged(true);
  }
  
  
  
  /**
   * Retorna todos os códigos das ações atualmente presentes na minha carteira.
   * 
   * @return Retorna todos os códigos das ações atualmente presentes na minha carteira.
   */
  public final List<String> getMyWalletCodes()
  {
    final List<String> result = new ArrayList<String>();
    
    synchronized (mMyWalletLock)
    {
      // The codes are copied under the lock so callers can iterate without holding it.
      result.addAll(mMyWallet.keySet());
    }
    
    return result;
  }
  
  
  
  /**
   * @return Lista com os códigos de ação que possuem alertas.
   */
  public final List<String> getStocksWithAlertsCodes()
  {
    final List<String> result = new ArrayList<String>();
    
    synchronized (mMyWalletLock)
    {
      final Collection<MyWalletBean> myWalletList = mMyWallet.values();
      
      for (final MyWalletBean myWallet : myWalletList)
      {
        if (myWallet.isReceiveNotifications())
        {
          result.add(myWallet.getCode());
        }
      }
    }
    
    return result;
  }
  
  
  
  /**
   * Recebe uma lista de StockItemBean e retorna a interseção com Minha Carteira.
   * 
   * @param stockItemList Lista de StockItemBean.
   * @return Lista de MyWalletBean.
   */
  public final List<MyWalletBean> getMyWalletItems(final List<StockItemBean> stockItemList)
  {
    final List<MyWalletBean> result = new ArrayList<MyWalletBean>();
    
    synchronized (mMyWalletLock)
    {
      // The result follows the order of stockItemList, not the wallet order. Codes absent from the
      // wallet are skipped.
      for (final StockItemBean stockItem : stockItemList)
      {
        final MyWalletBean myWalletItem = mMyWallet.get(stockItem.getCode());
        
        if (myWalletItem != null)
        {
          result.add(myWalletItem);
        }
      }
    }
    
    return result;
  }
  
  
  
  /**
   * @return Retorna a cópia da lista de itens da minha carteira.
   */
  public final List<MyWalletBean> getMyWalletAllItems()
  {
    synchronized (mMyWalletLock)
    {
      return new ArrayList<MyWalletBean>(mMyWallet.values());
    }
  }
  
  
  
  /**
   * Indica se existe algúm item atualmente cadastrado na minha carteira. 
   * 
   * @return True, caso existam itens cadastrados, false caso contrário.
   */
  public final boolean hasStocks()
  {
    synchronized (mMyWalletLock)
    {
      return !mMyWallet.isEmpty();
    }
  }
  
  
  
  /**
   * Retorna a quantidade total de alertas na minha carteira.
   * 
   * @return Retorna a quantidade total de alertas na minha carteira.
   */
  public final int getTotalAlerts()
  {
    int totalAlerts = 0;
    
    synchronized (mMyWalletLock)
    {
      final Collection<MyWalletBean> wallet = mMyWallet.values();
      
      for (final MyWalletBean item : wallet)
      {
        if ((item != null) && (item.isReceiveNotifications()))
        {
          totalAlerts++;
        }
      }
    }
    
    return totalAlerts;
  }
  
  
  
  /**
   * Cadastra o grupo padrão na minha carteira e associa eventuais ações não associadas a este grupo.
   */
  public final void createDefaultGroup()
  {
    // Fire-and-forget. Errors inside the task are swallowed, and the cache is not reloaded
    // afterwards.
    final CreateDefaultGroupTask task = new CreateDefaultGroupTask();
    task.executeAsyncTask();
  }
  
    
  
  /**
   * Cadastra os grupos sugeridos na minha carteira.
   */
  public final void createSuggestedGroups()
  {
    final CreateSuggestedGroupsTask createSuggestedGroupsTask = new CreateSuggestedGroupsTask();
    createSuggestedGroupsTask.executeAsyncTask();
  }
  
  
  
  /**
   * Recupera o grupo associado a uma ação.
   * 
   * @param stockCode Código da ação da qual vai-se recuperar o grupo.
   * @return {@link StockGroupBean}.
   */
  public final StockGroupBean getStockGroup(final String stockCode)
  {
    if (StringUtils.isNotBlank(stockCode))
    {
      synchronized (mMyWalletLock)
      {
        final MyWalletBean myWalletBean = mMyWallet.get(stockCode);
        
        if (myWalletBean != null)
        {
          return myWalletBean.getGroup();
        }
      }
    }
    
    return null;
  }
  
  
  
  /**
   * Recupera as informações contidas em Minha Carteira para um código de ação.
   * 
   * @param stockCode Código da ação a recuperar as informações.
   * @return Bean com as informações.
   */
  public final MyWalletBean getStockInformation(final String stockCode)
  {
    final MyWalletBean result;
    
    if (StringUtils.isNotBlank(stockCode))
    {
      synchronized (mMyWalletLock)
      {
        result = mMyWallet.get(stockCode);
      }
    }
    else
    {
      result = null;
    }
    
    return result;
  }
  
  
  
  /**
   * Retorna a quantidade de grupos de ações associados à minha carteira. As ações em si não serão analisadas.
   * 
   * @return Retorna a quantidade de grupos.
   */
  public final int getStockGroupCount()
  {
    // Groups are distinguished by StockGroupBean equality, and a null group counts as one entry.
    // Example: items in groups A, A and null give 2.
    final Set<StockGroupBean> stockGroups = new HashSet<StockGroupBean>();
    
    synchronized (mMyWalletLock)
    {
      final Collection<MyWalletBean> myWalletList = mMyWallet.values();
      
      for (final MyWalletBean myWalletBean : myWalletList)
      {
        stockGroups.add(myWalletBean.getGroup());
      }
    }
    
    return stockGroups.size();
  }
  
  
  
  /**
   * Recarrega toda a minha carteira.
   * 
   * @throws BusinessException .
   */
  public final void loadMyWallet() throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    
    // Clear and refill happen under one lock, so readers never see a half-filled map. If
    // loadStocks throws, the map stays empty. A repeated code replaces the earlier bean but keeps
    // its first position.
    synchronized (mMyWalletLock)
    {
      mMyWallet.clear();
      
      final List<MyWalletBean> myWalletValues = myWalletBO.loadStocks();
      
      if (myWalletValues != null)
      {
        for (final MyWalletBean myWalletBean : myWalletValues)
        {
          if (myWalletBean != null)
          {
            mMyWallet.put(myWalletBean.getCode(), myWalletBean);
          }
        }
      }
    }
  }
  
  
  
  /**
   * Substitui a minha carteira local pela minha carteira remota.
   * 
   * @param remoteMyWallet .
   * @throws BusinessException .
   */
  public final void replaceMyWallet(final RemoteMyWalletBean remoteMyWallet) throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    // Unlike add, update and delete, replacing from the remote copy does not flag SyncManager.
    myWalletBO.replaceMyWallet(remoteMyWallet);
    
    loadMyWallet();
  }
  
  
  
  /**
   * Apaga todos os itens presentes na minha carteira.
   * 
   * @throws BusinessException .
   */
  public final void clearMyWallet() throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    myWalletBO.clearMyWallet();
    
    loadMyWallet();
  }
  
  
  
  /**
   * Indica se a minha carteira sofreu uma mudança que exija sincronização forçada. Considera-se que não houve
   * mudança apenas quando a minha carteira está vazia e possui os grupos que são criados automaticamente.
   * 
   * @return True, caso a minha carteira tenha mudado. False, se não houve mudanças.
   */
  public final boolean hasMyWalletChanged()
  {
    final boolean isEmpty;
    
    // Only the emptiness check holds the lock; the group query below runs without it.
    synchronized (mMyWalletLock)
    {
      isEmpty = mMyWallet.isEmpty();
    }
    
    if (isEmpty)
    {
      final StockGroupBO stockGroupBO = new StockGroupBO();
      
      final List<String> automaticallyCreatedGroupNames = Arrays.asList
      (
        "Outras",
        UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_petroleo_name),
        UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_bancos_name),
        UOLSingleton.getInstance().getApplicationContext().getString(R.string.suggested_stock_group_tecnologia_name)
      );
      
      // Defaults to true, so a failed query reports "no change".
      boolean hasAutomaticallyCreatedGroups = true;
      
      try
      {
        hasAutomaticallyCreatedGroups = stockGroupBO.hasAutomaticallyCreatedGroups(automaticallyCreatedGroupNames);
      }
      catch (BusinessException e)
      {
        // Em caso de erro, mantém o valor padrão.
      }
      
      // An empty wallet that still has the automatic groups reports false. An empty wallet without
      // them, or any non-empty wallet, reports true.
      return !hasAutomaticallyCreatedGroups;
    }
    else
    {
      return true;
    }
  }
  
  
  
  /**
   * Limpa a minha carteira desativando todos os alertas existentes nela.
   * 
   * @throws BusinessException .
   */
  public final void disableAllAlerts() throws BusinessException
  {
    final MyWalletBO myWalletBO = new MyWalletBO();
    myWalletBO.disableAllAlerts();
    
    loadMyWallet();
  }
  
  
  
  /**
   * Ativa a notificação ou desativa a notificação para todas as ações cadastradas para um determinado tipo de alerta.
   * 
   * @param alertType Tipo de alerta a alterar.
   * @param isEnabled True, caso a notificação deva ser ativada, false para desativar.
   */
  public final void switchNotification(final AlertType alertType, final boolean isEnabled) throws BusinessException
  {
    final GeneralAlertBO generalAlertBO = new GeneralAlertBO();
    generalAlertBO.switchNotifications(alertType, isEnabled);
    
    // Reload so isNotificationEnabled and getActivePushTags reflect the switch.
    loadAlerts();
  }
  
  
  
  /**
   * Inicializa as configurações dos alertas gerais da minha carteira.
   * 
   * @throws BusinessException .
   */
  public final void initializeAlertsSettings() throws BusinessException
  {
    final GeneralAlertBO generalAlertBO = new GeneralAlertBO();
    
    // Only alert types missing from the cached list are added. This relies on mAlertList being
    // current, and it is reloaded once at the end.
    for (final AlertType alertType : AlertType.values())
    {
      boolean containsAlert = containsAlert(alertType);
      
      if (!containsAlert)
      {
        generalAlertBO.addAlert(alertType);
      }
    }
    
    loadAlerts();
  }
  
  
  
  /**
   * @return Tags dos alertas que estão servindo pelo push.
   */
  public final List<String> getActivePushTags()
  {
    final List<String> result = new ArrayList<String>();
    
    synchronized (mAlertListLock)
    {
      for (final GeneralAlertBean alert : mAlertList)
      {
        if (alert.isReceiveNotifications())
        {
          // The push tag is the alert type's getValue().
          result.add(alert.getAlertType().getValue());
        }
      }
    }
    
    return result;
  }
  
  
  
  /**
   * Recarrega a lista de alertas da minha carteira.
   * 
   * @throws BusinessException .
   */
  private void loadAlerts() throws BusinessException
  {
    final GeneralAlertBO generalAlertBO = new GeneralAlertBO();
    
    synchronized (mAlertListLock)
    {
      // Cleared before the load, so if loadAlerts throws, the list stays empty.
      mAlertList.clear();
      mAlertList.addAll(generalAlertBO.loadAlerts());
    }
  }
  
  
  
  /**
   * Recarrega as informações de login do usuário.
   */
  private void loadLogin()
  {
    final UserLoginBO userLoginBO = new UserLoginBO();
    // isLogged reports whatever this leaves in mUserLogin.
    mUserLogin = userLoginBO.getLogin();
  }
  
  
  
  /**
   * Indica se a lista de alertas da minha carteira possui um determinado alerta.
   * 
   * @param alertType Valor a ser testado.
   * @return True, caso exista um alerta do tipo em questão.
   */
  private boolean containsAlert(final AlertType alertType)
  {
    synchronized (mAlertListLock)
    {
      for (final GeneralAlertBean alert : mAlertList)
      {
        if ((alert != null) && (alert.getAlertType().equals(alertType)))
        {
          return true;
        }
      }
    }
    
    return false;
  }
  

  
  /**
   * Cadastra o grupo padrão.
   */
  static class CreateDefaultGroupTask extends AbstractAsyncTask<Void, Void, Void>
  {
    /**
     * Construtor padrão.
     */
    private CreateDefaultGroupTask()
    {
      super();
    }
    
    
    @Override
    protected Void doInBackground(Void... params)
    {
      final MyWalletBO myWalletBO = new MyWalletBO();
      
      try
      {
        myWalletBO.createDefaultGroup();
      }
      catch (BusinessException e)
      {
        // Erro ignorado.
      }
      
      return null;
    }
  }


  /**
   * Cadastra os grupos sugeridos.
   */
  static class CreateSuggestedGroupsTask extends AbstractAsyncTask<Void, Void, Void>
  {
    /**
     * Construtor padrão.
     */
    private CreateSuggestedGroupsTask()
    {
      super();
    }
    

    @Override
    protected Void doInBackground(Void... params)
    {
      final MyWalletBO myWalletBO = new MyWalletBO();
      
      try
      {
        myWalletBO.createSuggestedGroups();
      }
      catch (BusinessException e)
      {
        // Erro ignorado.
      }
      
      return null;
    }
  }
}
