package br.com.obnelia.cotacoes.model.business.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;
import br.com.obnelia.cotacoes.model.bean.mywallet.RemoteMyWalletBean;
import br.com.obnelia.cotacoes.model.business.StockGroupBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.controller.AbstractAsyncTask;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Singleton que gerencia a sincronização da minha carteira conforme login do usuário do UOL Host.
 *
 */
public final class SyncManager {

    /**
     * Uma string com o nome da classe do logger.
     **/
    private static final String LOG_TAG = SyncManager.class.getSimpleName();

    /**
     * Uma string com o nome do campo de timestamp no shared preferences.
     **/
    private static final String SYNC_TIMESTAMP_PREFERENCE = "SYNC_TIMESTAMP";

    /**
     * Uma string com o nome do campo com o código do usuário no shared preferences.
     **/
    private static final String SYNC_USER_ID_PREFERENCE = "SYNC_USER_ID";

    /**
     * Uma string com o código do usuário padrão, que define o usuário que não esta logado ao UOL Host.
     **/
    private static final String DEFAULT_USER_ID = "0";

    /**
     * Uma bean com a instancia do singleton {@link SyncManager}.
     **/
    private static SyncManager sInstance;

    /**
     * Um boolean com o status de sincronização.
     **/
    private final AtomicBoolean mSynchronizing;

    /**
     * Uma bean com a instancia da regra de negócio {@link SyncBO}.
     **/
    private final SyncBO mSyncBO;

    /**
     * Uma string com o timestamp da sincronização.
     **/
    private String mTimestamp;

    /**
     * Uma string com o identificador do usuário.
     **/
    private String mUserId;

    /**
     * Uma objeto explicito para o lock dos dados no fluxo do app.
     **/
    private final Object mDataChangedLock;

    /**
     * Um variavel do tipo boolean que indica que os dados na tela foram alterados pelo usuário
     *
     */
    private boolean mDataChanged;

    /**
     * Uma variavel do tipo boolean indicando se houve erro no get da minha carteira.
     */
    private boolean mGetDataError;

    /**
     * Uma objeto explicito para o lock do status do get de dados.
     */
    private final Object mGetDataErrorLock;

    /**
     * Construtor da classe, instancia os objetos e realiza as leituras nas preferences.
     */
    private SyncManager() {
        // Fields are created before the restore calls because restoreDataChanged synchronizes on
        // mDataChangedLock.
        mSyncBO = new SyncBO();
        mDataChangedLock = new Object();
        mGetDataErrorLock = new Object();
        mSynchronizing = new AtomicBoolean(Boolean.FALSE);

        // The user id must be restored first: the timestamp and data-changed keys are suffixed
        // with it, so restoring them earlier would read the default user's values.
        restoreUserId();
        restoreTimestamp();
        restoreDataChanged();
    }

    /**
     * Recupera a unica instancia singleton dessa classe.
     *
     * @return Uma referencia a instancia unica da classe.
     **/
    public static synchronized SyncManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance and
        // read the preferences once.
        if (sInstance == null) {
            sInstance = new SyncManager();
        }
        return sInstance;
    }

    /**
     * Recupera o Id do usuário.
     *
     * @return Uma string com o identificador do usuário ou null.
     **/
    private String getUniqueId() {
        return mUserId;
    }

    /**
     * Define o status de alteração de dados do usuário na session.
     *
     * @param dataChanged O valor da alteração de dados do usuário.
     **/
    public final void setDataChanged(final boolean dataChanged) {
        // The field and its persisted copy change under one lock, so a concurrent
        // restoreDataChanged cannot interleave between them.
        synchronized (mDataChangedLock) {
            mDataChanged = dataChanged;
            final String sharedKey = getSharedPreferenceKey("KEY_PREFERENCE_MY_WALLET_DATA_CHANGED");
            SharedPreferencesManager.writePreferenceBoolean(UOLApplication.getInstance(), sharedKey, mDataChanged);
        }
    }

    /**
     * Informa se os dados do usuário foram alterados e ainda não enviados.
     **/
    public final boolean isDataChanged() {
        synchronized (mDataChangedLock) {
            return mDataChanged;
        }
    }

    /**
     * Recupera a preferences com os dados alterados.
     **/
    private void restoreDataChanged() {
        synchronized (mDataChangedLock) {
            final String sharedKey = getSharedPreferenceKey("KEY_PREFERENCE_MY_WALLET_DATA_CHANGED");
            mDataChanged = SharedPreferencesManager.readPreferenceBoolean(UOLApplication.getInstance(), sharedKey, false);
        }
    }

    /**
     * Define o identificador do usuário atual, persiste-o e restaura os dados desse usuário na session.
     *
     * @param uolHostUserId O referência do id do usuário na sessão do UOL Host.
     **/
    public final void changeUser(final String uolHostUserId) {
        // The id is stored before the restores below, because those reads build their keys from
        // mUserId and must load the new user's timestamp and data-changed flag.
        mUserId = uolHostUserId;
        SharedPreferencesManager.writePreferenceString(UOLApplication.getInstance(), SYNC_USER_ID_PREFERENCE, mUserId);
        restoreTimestamp();
        restoreDataChanged();
        // A get error belongs to the previous user's session, so it is cleared on every user
        // change.
        setGetDataError(Boolean.FALSE);
    }

    /**
     * Recupera o código do timestamp.
     *
     * @return Uma string contendo o código do timestamp da sessão logada ao UOL Host.
     **/
    public final String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Define um novo código do timestamp.
     *
     * @param timeTamp Uma string com o novo código do timestamp.
     **/
    private void setTimestamp(final String timeTamp) {
        mTimestamp = timeTamp;
        final String sharedKey = getSharedPreferenceKey(SYNC_TIMESTAMP_PREFERENCE);
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        SharedPreferencesManager.writePreferenceString(context, sharedKey, mTimestamp);
    }

    /**
     * Realiza a tentativa de restaurar o valor do campo no shared preferences.
     */
    private void restoreTimestamp() {
        final String sharedKey = getSharedPreferenceKey(SYNC_TIMESTAMP_PREFERENCE);
        final Context context = UOLSingleton.getInstance().getApplicationContext();
        // With nothing stored for this user the timestamp reads as "0", so the first remote id
        // that differs from "0" triggers a full replace.
        mTimestamp = SharedPreferencesManager.readPreferenceString(context, sharedKey, DEFAULT_USER_ID);
    }

    /**
     * Realiza a tentativa de restaurar o identificador do usuário.
     */
    private void restoreUserId() {
        mUserId = SharedPreferencesManager.readPreferenceString(UOLApplication.getInstance(), SYNC_USER_ID_PREFERENCE, DEFAULT_USER_ID);
    }

    /**
     * Define o status do get de dados.
     *
     * @param isGetError O estado do get de dados.
     */
    private void setGetDataError(final boolean isGetError) {
        synchronized (mGetDataErrorLock) {
            mGetDataError = isGetError;
        }
    }

    /**
     * Indica se houve erro no get de dados.
     *
     * @return O estado do get de dados.
     */
    public final boolean isGetError() {
        synchronized (mGetDataErrorLock) {
            return mGetDataError;
        }
    }

    /**
     * Recupera o código do identificador da configuração na preferences relativa ao usuário atual.
     *
     * @param key Uma string com o grupo de configuração da preference.
     **/
    private String getSharedPreferenceKey(final String key) {
        // A null, empty or blank id falls back to "0", e.g. key "SYNC_TIMESTAMP" with user "1234"
        // gives "SYNC_TIMESTAMP_1234", and with a blank user gives "SYNC_TIMESTAMP_0".
        final String userId = StringUtils.isBlank(mUserId) ? DEFAULT_USER_ID : mUserId;
        return key + "_" + userId;
    }

    /**
     * Verifica se o usuário está logado ao UOL Host.
     *
     * @return Um boolean com o estado da requisção.
     **/
    private boolean isUserLogged() {
        return MyWalletManager.getInstance().isLogged();
    }

    /**
     * Realiza a requisição do get dos dados de sincronização da conta no UOL Host.
     *
     * @param listener O objeto de callback para o termino da sincronização.
     * @param isManual Um boolean indicando se os dados locais devem ser substituídos mesmo com o timestamp igual.
     **/
    public final void getMyWalletFromServer(final SyncListener listener, final boolean isManual) {
        // The flag is shared with sendMyWalletToServer, so only one get or send runs at a time.
        // Whoever wins the compareAndSet must reach notifySynchronizationEnd on every path, or all
        // later syncs are refused.
        if (mSynchronizing.compareAndSet(false, true)) {
            new GetMyWalletDataTask(listener, isManual).executeAsyncTask();
        } else if (listener != null) {
            // A refused caller gets onError posted to the main thread, so it is never invoked
            // re-entrantly from inside this call.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
        }
    }

    /**
     * Define o estado do status de sincronização.
     **/
    private void notifySynchronizationEnd() {
        // This is the only place the flag is released; every terminal path of the tasks and
        // request listeners calls it.
        mSynchronizing.set(false);
    }

    /**
     * Realiza a requisição do envio dos dados de sincronização com o UOL Host.
     *
     * @param listener O callback para o envio dos dados.
     **/
    public final synchronized void sendMyWalletToServer(final SyncListener listener) {
        // Same gate as getMyWalletFromServer: a send is refused while a get is running, and the
        // reverse.
        if (mSynchronizing.compareAndSet(false, true)) {
            new SendMyWalletDataTask(listener).executeAsyncTask();
        } else if (listener != null) {
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
        }
    }

    /**
     * Recupera o estado da sincronização.
     *
     * @return O estado de sincronização.
     **/
    public final boolean isSynchronizing() {
        return mSynchronizing.get();
    }

    /**
     * Determina o resultado da execução das tarefas de sincronização.
     *
     */
    enum SyncStatus {

        /**
         * Uma referência que determina que ao final do envio dos dados ele deve ser encerrado.
         **/
        FINISH,

        /**
         * Uma referência que determina que a sincronização foi ignorada por o usuário não estar logado.
         **/
        SKIP,

        /**
         * Uma referência que determina que ao final do envio dos dados deve ser encerrado informando o erro.
         **/
        ERROR
    }

    /**
     * Um simples callback para sinalizar o finalizado do envio de dados ao UOL Host.
     *
     */
    public interface SyncListener {

        /**
         * Ao finalizar a request dos dados do UOL Host.
         *
         * @param isSuccess Um booleano que sinaliza se a resposta do UOL Host é válida ou não.
         **/
        void onFinishSync(boolean isSuccess);

        /**
         * Ao ignorar a sincronização por o usuário não estar logado.
         **/
        void onSkipSync();

        /**
         * Ao receber uma request de erro do UOL Host.
         **/
        void onError();
    }

    /**
     * Uma classe assincrona respondavel por executar o get de dados do UOL Host.
     *
     */
    class GetMyWalletDataTask extends AbstractAsyncTask<Void, Void, SyncStatus> {

        /**
         * Uma referência do objeto de callback utilizado pelo metódo.
         **/
        private final SyncListener mListener;

        /**
         * Indica se os dados locais devem ser substituídos mesmo com o timestamp igual.
         **/
        private final boolean mForceUpdate;

        /**
         * Construtor da classe.
         *
         * @param listener       O objeto de callback.
         * @param isManual       Um boolean indicando se a atualização deve ser forçada.
         */
        GetMyWalletDataTask(final SyncListener listener, final boolean isManual) {
            mListener = listener;
            mForceUpdate = isManual;
            // The error flag is reset when the task is built, so isGetError() reports only the
            // outcome of this latest get.
            setGetDataError(Boolean.FALSE);
        }

        @Override
        protected SyncStatus doInBackground(final Void... params) {
            // Null means the request was handed to mSyncBO; the flag is then released by
            // GetRequestListener or ReplaceMyWalletDataTask, not by onPostExecute.
            SyncStatus result = null;

            if (isUserLogged()) {
                final String userId = getUniqueId();
                mSyncBO.getData(userId, new GetRequestListener(mListener, mForceUpdate));
            } else {
                result = SyncStatus.SKIP;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final SyncStatus result) {
            // Only SKIP ends the sync here; for null the request is still in flight and must keep
            // the flag set.
            if (result == SyncStatus.SKIP) {
                notifySynchronizationEnd();
                if (mListener != null) {
                    mListener.onSkipSync();
                }
            }
        }

    }

    /**
     * Uma classe assincrona respondavel por alterar e persistir os dados novos do UOL Host
     *
     */
    class ReplaceMyWalletDataTask extends AbstractAsyncTask<Void, Void, Boolean> {

        /**
         * Uma referência do objeto de callback utilizado pelo metódo.
         **/
        private final SyncListener mListener;

        /**
         * Uma referência do resultado da requisção do UOL Host.
         **/
        private final RemoteMyWalletBean mResult;

        /**
         * Construtor da classe.
         *
         * @param listener O objeto de callback.
         * @param result   O resultado da requisição do UOL Host.
         */
        ReplaceMyWalletDataTask(final SyncListener listener, final RemoteMyWalletBean result) {
            this.mListener = listener;
            this.mResult = result;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            boolean result = true;

            if (mResult != null) {
                // A missing error value counts as success, but a null id is treated as an error so
                // the stored timestamp is never set to null here.
                if ((mResult.getError() == null || !mResult.getError()) && mResult.getId() != null) {
                    try {
                        // The wallet is replaced before the timestamp is stored, so if
                        // replaceMyWallet throws the old timestamp stays and the next get replaces
                        // again.
                        MyWalletManager.getInstance().replaceMyWallet(mResult);
                        setTimestamp(mResult.getId());
                        setDataChanged(false);
                    } catch (final BusinessException e) {
                        result = false;
                    }
                } else {
                    // This server message clears the local wallet and still reports success unless
                    // the clear throws; any other error message is a failure.
                    if ("User not found!".equalsIgnoreCase(mResult.getErrorMessage())) {
                        try {
                            MyWalletManager.getInstance().clearMyWallet();
                        } catch (final BusinessException e) {
                            Log.e(LOG_TAG, "Erro ao limpar os dados da minha carteria.");
                            result = false;
                        }
                    } else {
                        result = false;
                    }

                    // Logged for both error branches, including the handled user-not-found case.
                    Log.e(LOG_TAG, "Erro ao receber json da minha carteria. " + mResult.getErrorMessage());
                }
            } else {
                result = false;
            }

            // The error flag is set before onPostExecute calls the listener, so isGetError()
            // already reflects this result there.
            setGetDataError(!result);
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The flag is released before the callback, so the listener may start another sync
            // from onFinishSync.
            notifySynchronizationEnd();
            if (mListener != null) {
                mListener.onFinishSync(result);
            }
        }
    }

    /**
     * Classe responsavel por recuperar os dados de sincronização da minha carteira do UOL Host
     *
     */
    class GetRequestListener implements UIRequestListener<RemoteMyWalletBean> {

        /**
         * Uma referência do objeto de callback utilizado pelo metódo.
         **/
        private final SyncListener mListener;

        /**
         * Indica se os dados locais devem ser substituídos mesmo com o timestamp igual.
         **/
        private final boolean mForceUpdate;

        /**
         * Construtor da classe.
         *
         * @param listener O objeto de callback.
         * @param forceUpdate Um boolean indicando se a atualização deve ser forçada.
         */
        GetRequestListener(final SyncListener listener, final boolean forceUpdate) {
            mListener = listener;
            mForceUpdate = forceUpdate;
        }

        @Override
        public void onFinish(final boolean isValid, final RemoteMyWalletBean result, final List<Cookie> cookies, final Map<String, String> headers) {
            if (isValid) {
                // getTimestamp() is never null after a restore because of the "0" default. Equal
                // ids mean the local wallet is current and is kept unless the update is forced. A
                // null remote id takes the replace path, which then reports failure.
                if (mForceUpdate || !getTimestamp().equals(result.getId())) {
                    new ReplaceMyWalletDataTask(mListener, result).executeAsyncTask();
                } else {
                    // Nothing was changed locally, so success is reported without touching the
                    // timestamp or the data-changed flag.
                    notifySynchronizationEnd();
                    if (mListener != null) {
                        mListener.onFinishSync(true);
                    }
                }
            } else {
                Log.e(LOG_TAG, "Json inválido da minha carteria.");
                notifySynchronizationEnd();
                if (mListener != null) {
                    mListener.onError();
                }
            }
        }

        @Override
        public void onError(final int statusCode, final UOLRequestException exception) {
            notifySynchronizationEnd();
            if (mListener != null) {
                mListener.onError();
            }
            // The flag is set after the listener runs, so isGetError() read inside onError still
            // returns the value reset by the task constructor.
            setGetDataError(Boolean.TRUE);
        }

        @Override
        public void onTimeout() {
            notifySynchronizationEnd();
            if (mListener != null) {
                mListener.onError();
            }
            setGetDataError(Boolean.TRUE);
        }

    }

    /**
     * Uma classe assincrona respondavel por executar o post de dados para o UOL Host.
     *
     */
    class SendMyWalletDataTask extends AbstractAsyncTask<Void, Void, SyncStatus> {

        /**
         * Uma referência do objeto de callback utilizado pelo metódo.
         **/
        private final SyncListener mListener;

        /**
         * Construtor da classe.
         *
         * @param listener O objeto de callback.
         */
        SendMyWalletDataTask(final SyncListener listener) {
            super();
            this.mListener = listener;
        }

        @Override
        protected SyncStatus doInBackground(final Void... params) {
            SyncStatus result = null;

            // Login is checked on the background thread at run time, not when the send was
            // requested.
            if (isUserLogged()) {
                final String userId = getUniqueId();
                final List<MyWalletBean> beans = MyWalletManager.getInstance().getMyWalletAllItems();
                List<StockGroupBean> groups = null;
                try {
                    final StockGroupBO stockGroupBO = new StockGroupBO();
                    // A failure reading groups leaves groups null, which is reported below as
                    // ERROR rather than sending partial data.
                    groups = stockGroupBO.getAllGroups();
                } catch (final BusinessException e) {
                    //Silence is golden
                }

                if (groups != null) {
                    // The current timestamp goes with the data, and the request stays in flight:
                    // result remains null, and PostRequestListener releases the flag.
                    mSyncBO.sendData(userId, getTimestamp(), beans, groups, new PostRequestListener(mListener));
                } else {
                    result = SyncStatus.ERROR;
                }
            } else {
                result = SyncStatus.SKIP;
            }

            return result;
        }

        @Override
        protected void onPostExecute(final SyncStatus result) {
            // Null means the request was sent and its listener will end the sync, so nothing is
            // done here.
            if (result != null) {
                switch (result) {
                    case SKIP:
                        notifySynchronizationEnd();
                        if (mListener != null) {
                            mListener.onSkipSync();
                        }
                        break;
                    case ERROR:
                        notifySynchronizationEnd();
                        if (mListener != null) {
                            mListener.onError();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Classe responsavel por enviar os dados de sincronização para o da minha carteira para o UOL Host.
     *
     */
    class PostRequestListener implements UIRequestListener<RemoteMyWalletBean> {

        /**
         * Uma referência do objeto de callback utilizado pelo metódo.
         **/
        private final SyncListener mListener;

        /**
         * Construtor da classe.
         *
         * @param listener O objeto de callback.
         */
        PostRequestListener(final SyncListener listener) {
            super();
            this.mListener = listener;
        }

        @Override
        public void onFinish(final boolean isValid, final RemoteMyWalletBean result, final List<Cookie> cookies, final Map<String, String> headers) {
            // Released first so every branch below, and any sync started from the listener
            // callback, sees the manager free.
            notifySynchronizationEnd();

            if (isValid) {
                // A missing error value counts as success and a null id as an error, as in the get
                // path.
                final boolean resultValid = (result.getError() == null || !result.getError()) && result.getId() != null;
                if (resultValid) {
                    // The server's id becomes the new local timestamp and local edits count as
                    // sent; on a server-side error both are kept, so a later send retries.
                    setTimestamp(result.getId());
                    setDataChanged(false);
                }

                if (mListener != null) {
                    mListener.onFinishSync(resultValid);
                }
            } else {
                Log.e(LOG_TAG, "Json inválido do post da minha carteria.");
                if (mListener != null) {
                    mListener.onError();
                }
            }
        }

        @Override
        public void onError(final int statusCode, final UOLRequestException exeption) {
            notifySynchronizationEnd();
            if (mListener != null) {
                mListener.onError();
            }
        }

        @Override
        public void onTimeout() {
            notifySynchronizationEnd();
            if (mListener != null) {
                mListener.onError();
            }
        }

    }

}
