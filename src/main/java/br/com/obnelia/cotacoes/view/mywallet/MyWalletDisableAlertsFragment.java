package br.com.obnelia.cotacoes.view.mywallet;

import android.view.ActionMode;
import android.view.MenuItem;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.MyWalletAdapter;
import br.com.obnelia.cotacoes.controller.adapter.MyWalletDisableAlertsAdapter;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.tracks.MyWalletEditListMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.StockDetailsEditActionsMetricsTrack;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tela onde o usuário desativa o recebimento de alertas para as ações.
 */
public class MyWalletDisableAlertsFragment extends MyWalletStocksWithAlertsFragment {

    /**
     * Only used as a logcat tag name; no line in this class logs with it.
     */
    private static final String LOG_TAG = "MyWalletDisableAlertsFragment";

    /**
     * Adapter com os dados das ações.
     */
    private final MyWalletDisableAlertsAdapter mAdapter = new MyWalletDisableAlertsAdapter();

    /**
     * Controla a exibição do modo de seleção da lista.
     */
    private final WalletActionMode mActionModeEditingManager;

    /**
     * Construtor sem argumentos.
     */
    public MyWalletDisableAlertsFragment() {

        //a lista tem comportamento de seleção múltipla.
        mAdapter.setListener(new MyWalletSelectModeListener());

        //gerencia a exibição do modo de seleção.
        mActionModeEditingManager = new WalletActionMode();

        //não exibe informações de atualização.
        setShowUpdateInformation(false);
    }

    @Override
    public void onPause() {
        // The base onPause re-registers the push tags first. Ending the edit mode then runs
        // onDestroyActionMode, which clears the adapter selection, so no checked rows are left
        // behind a closed action bar.
        super.onPause();

        //encerra o modo de edição.
        mActionModeEditingManager.endEditMode();
    }

    @Override
    protected MyWalletAdapter getAdapter() {
        // The base fragment binds whatever this returns to its list. This screen therefore shows
        // the multi-select adapter, not the base adapter that opens the stock config screen on
        // click.
        return mAdapter;
    }

    @Override
    public void sendMetricsOnResume() {

        //envia a métrica da tela de edição de ações.
        final MyWalletEditListMetricsTrack track = new MyWalletEditListMetricsTrack();
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

    @Override
    public void onDialogPositiveButtonClick(final String tag, final Serializable code) {

        // This is the same tag the base handles. It is overridden without calling super so the
        // metric can be sent before finishing with the replace-wallet result.
        if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(tag)) {
            if(getActivity() != null) {

                //envia a métrica de que o usuário desativou o recebimento de alertas para ações.
                final StockDetailsEditActionsMetricsTrack track = new StockDetailsEditActionsMetricsTrack("desativar notificacoes");
                UOLMetricsTrackerManager.getInstance().sendTrack(track);

                //se a carteira remota estiver sobrescrevendo a local, termina com o código 6
                getActivity().setResult(Constants.RESULT_CODE_REPLACE_MY_WALLET);
                //sair desta Activity
                getActivity().finish();
            }
        }
    }

    /**
     * Desativa o recebimento de alertas para as ações selecionadas.
     */
    private void deactivateAlerts() {

        // The selection is read before anything changes. The update below refreshes the list,
        // which would drop it.
        final List<StockItemBean> stocksSelected = mAdapter.getSelectedStocks();
        final List<MyWalletBean> updatedStocks = new ArrayList<>();

        //para cada ação selecionada na lista, desativa as notificações
        for(StockItemBean stockItem : stocksSelected) {

            // The stored wallet entry is changed and sent, not the list row, because only the
            // stored entry carries the notification flag.
            final MyWalletBean mywallet = MyWalletManager.getInstance().getStockInformation(stockItem.getCode());
            mywallet.setReceiveNotifications(false);
            updatedStocks.add(mywallet);
        }

        //atualiza dados da lista.
        updateStocksInformation(false, updatedStocks, true);
    }

    /**
     * Gerencia o modo de seleção da lista de ações.
     */
    class MyWalletSelectModeListener implements MyWalletAdapter.MyWalletSelectionListener {

        /**
         * Valor anterior de seleção da lista.
         */
        private int mPreviousSelectionCount;

        @Override
        public void onMyWalletSelectionChanged(final int selectionCount) {

            // The action mode starts only when the count goes from zero to more than zero. Later
            // selections only refresh the header, so the mode is never started twice.
            if(selectionCount > 0 && mPreviousSelectionCount == 0) {

                //a lista é qualificada para o modo de seleção
                getUOLActivity().getToolbar().startActionMode(mActionModeEditingManager);

            } else if(selectionCount == 0) {

                //a lista não é qualificada para o modo de seleção
                mActionModeEditingManager.endEditMode();

            } else {

                //a lista está no modo de seleção.
                //atualiza a quantidade de ações selecionadas.
                mActionModeEditingManager.updateHeader();
            }

            //salva a quantidade de ações atual.
            mPreviousSelectionCount = selectionCount;
        }
    }

    /**
     * Controla a exibição do modo de seleção da lista de ações.
     */
    class WalletActionMode extends MyWalletBaseFragment.ActionModeEditingManager {

        /**
         * Identificador da ação persistir dados do modo de seleção.
         */
        private static final int ACTION_ITEM_CONFIRM = 1;

        /**
         * Construtor.
         */
        WalletActionMode() {

            // The id passed here is the one onActionItemClicked compares against, so the save item
            // triggers deactivateAlerts.
            super(ACTION_ITEM_CONFIRM, R.drawable.ic_action_save, R.string.action_save);
        }

         @Override
        public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

             final boolean processed;
             final int menuItemId = item.getItemId();
             // Any other item is reported as unhandled so the base action mode can still process
             // it.
             if (menuItemId == ACTION_ITEM_CONFIRM) {

                 deactivateAlerts();
                 processed = true;

             } else {
                 processed = false;
             }

             return processed;
        }

        @Override
        public void onDestroyActionMode(final ActionMode mode) {

            super.onDestroyActionMode(mode);
            // Clearing the selection whenever the mode closes (save, back or pause) keeps checked
            // rows in step with the action bar being gone.
            mAdapter.clearSelection();
        }

        @Override
        protected int getCount() {

            // The header count always reflects the adapter's current selection, not a cached
            // value.
            return mAdapter.getSelectionCount();
        }
    }
}
