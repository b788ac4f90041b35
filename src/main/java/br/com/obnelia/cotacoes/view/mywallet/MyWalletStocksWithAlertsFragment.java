package br.com.obnelia.cotacoes.view.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.AbstractIndexAdapter;
import br.com.obnelia.cotacoes.controller.adapter.MyWalletAdapter;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.cotacoes.model.bean.db.MyWalletBean;
import br.com.obnelia.cotacoes.model.business.StockBO;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.tracks.MyWalletEditListMetricsTrack;
import br.com.obnelia.cotacoes.util.constants.Constants;
import br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;
import br.com.obnelia.tools.push.model.business.manager.PushManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Tela onde o usuário permite o recebimento de alertas para as ações.
 */
public class MyWalletStocksWithAlertsFragment extends MyWalletBaseFragment {

	/**
     * Chave do extra com o código da ação removida.
     */
	private static final String REMOVED_STOCK_CODE_TAG = "removed_stock_code";

	/**
	 * Tag da classe para apresentação em logcat.
	 */
	private static final String LOG_TAG = "MyWalletStocksWithAlertsFragment";

    /**
     * UI.
     */
    private UI mUI;

    /**
     * Objeto de negócios.
     */
    private final StockBO mStockBO = new StockBO();

    /**
     * Exibir dados de atualização na tela?
     */
    private boolean mShowUpdateInformation = true;

    /**
     * Adapter com os dados das ações.
     */
    private final MyWalletAdapter mAdapter = new MyWalletAdapter();

    /**
     * Objeto que deve ser utilizado no de retorno de uma ação.
     */
    private MyWalletBean mItemSelected;

	/**
	 * Construtor sem argumentos.
	 */
	public MyWalletStocksWithAlertsFragment() {

        // The listener is attached to this class's own adapter only. A subclass that overrides
        // getAdapter shows a different adapter, and its rows do not open the config screen.
        mAdapter.setItemClickListener(new StockClickListener());
	}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.my_wallet_stocks_with_alerts_fragment, container, false);
        mUI = new UI(rootView);
        mUI.setAdapter(getAdapter());

        // This must run after mUI is assigned, because loadFragment shows the loading state or the
        // empty state through it.
        loadFragment();

        return rootView;
    }

    @Override
    public void onPause() {
        // Registering on every pause sends the push tags after alert changes made on this screen
        // or on the config screen.
        super.onPause();

        //mantém as tags de push coerentes.
        registerTags();
    }

	@Override
	public void onDestroy() {

		// Pending requests are cancelled before the fragment is torn down, so no response arrives
		// for a destroyed screen.
		mStockBO.cancelRequestData();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		//se a Activity do usuário estiver válida e tiver vindo do StockConfigActivity.
		if((getActivity() != null) && (requestCode == Constants.REQUEST_CODE_START_STOCK_CONFIG_ACTIVITY) && (resultCode == Activity.RESULT_OK) && (intent != null)) {

			//verifica se a ação foi selecionada para exclusão.
			final boolean stockRemoved = intent.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_REMOVED", false);
			final boolean updateMyWallet = intent.getBooleanExtra("RESULT_CODE_EXTRA_UPDATE_MY_WALLET", false);
			final boolean groupChanged = intent.getBooleanExtra("RESULT_CODE_EXTRA_GROUP_CHANGED", false);
			final boolean configSaved = intent.getBooleanExtra("RESULT_CODE_EXTRA_STOCK_CONFIG_SAVED", false);

			// Only the first true flag is handled, in this order: removed, saved, group changed,
			// wallet update.
			if(stockRemoved) {

			    //verifica se a carteira está vazia após a remoção
                final List<String> selectedStocks = MyWalletManager.getInstance().getStocksWithAlertsCodes();
                // The screen closes when at most one stock with alerts is left. The delete result
                // carries the removed stock's code so the caller can act on it.
                if(selectedStocks.size() <= 1) {

                    //se a carteira estiver vazia, guarda o código da ação removida e finaliza a Activity.
                    final Intent result = new Intent();
                    result.putExtra(REMOVED_STOCK_CODE_TAG, (mItemSelected != null) ? mItemSelected.getCode() : null);
                    // Only the delete result carries an extra.
                    getActivity().setResult(Constants.RESULT_CODE_STOCK_CONFIG_DELETE, result);
                    getActivity().finish();

                } else if(mItemSelected != null) {

                    //se a carteira não está vazia, continua com a Activity aberta.
                    getActivity().setResult(Constants.RESULT_CODE_STOCK_CONFIG_CHANGED);

                    // Deleting the stock goes through the base class with a one-item list. The
                    // screen stays open with the config-changed result.
                    deleteStock(Collections.singletonList(mItemSelected));
                }

			} else if(configSaved) {

			    //verifica se a carteira está vazia após a alteração
                final List<String> selectedStocks = MyWalletManager.getInstance().getStocksWithAlertsCodes();
                if(!selectedStocks.isEmpty()) {

                    //se a carteira não estiver vazia, continua com a Activity aberta.
                    getActivity().setResult(Constants.RESULT_CODE_STOCK_CONFIG_CHANGED);
                    mUI.showLoadingContent();
                    // Passing false reloads the list while the loading state set just above is
                    // shown.
                    updateStocksList(false);

                } else {

                    //se a carteira estiver vazia, finaliza a Activity.
                    getActivity().setResult(Constants.RESULT_CODE_STOCK_CONFIG_SAVE);
                    // The config-saved result tells the caller that no stock with alerts remains
                    // after the change.
                    getActivity().finish();
                }

            } else if(groupChanged) {

                //seta o flag indicado que a lista de ações foi alterada.
                getActivity().setResult(Constants.RESULT_CODE_STOCK_GROUP_CHANGED);
                // The list is reloaded without showing the loading state.
                updateStocksList(false);

            } else if(updateMyWallet) {

				//se a carteira deve ser atualizada, termina com o código 6
				getActivity().setResult(Constants.RESULT_CODE_REPLACE_MY_WALLET);

				//sair desta Activity
				getActivity().finish();
			}
		}
	}

    @Override
    public void sendMetricsOnResume() {

        //envia a métrica da tela de edição de ações
        final MyWalletEditListMetricsTrack track = new MyWalletEditListMetricsTrack();
        UOLMetricsTrackerManager.getInstance().sendTrack(track);
    }

	@Override
	protected void updateData() {

        //retira da lista somente as ações que devem receber notificações de alerta.
        final List<StockItemBean> stocksList = new ArrayList<>(mAdapter.getItems());
        final List<String> selectedStocks = MyWalletManager.getInstance().getStocksWithAlertsCodes();
        final List<StockItemBean> adapterList = createAdapterList(stocksList, selectedStocks);

        // An empty filtered list hides the list without the error label. Otherwise the list is
        // made visible.
        if(adapterList.isEmpty()) {
            mUI.dismissListInformation(false);
        } else {
            mUI.showContent();
        }

        //atualiza a lista de ações.
        mAdapter.clearSelection();
        // The selection is cleared first, so selected positions from the old list do not carry
        // over to the new one.
        mAdapter.setItems(adapterList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResumeAfterResetTime() {

        //mantém a tela atualizada.
        loadFragment();
    }

    @Override
    protected List<StockItemBean> createAdapterList(final List<StockItemBean> stocksList, final List<String> stocksCodes) {

        // Example: the base returns rows A, B and C, and only A and C have alerts on, so only A
        // and C are kept.
        final List<StockItemBean> stockItemList = super.createAdapterList(stocksList, stocksCodes);

        //retira da carteira as ações que estão com as notificações desativadas.
        final List<String> selectedStocks = MyWalletManager.getInstance().getStocksWithAlertsCodes();
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        final Iterator<StockItemBean> iterator = stockItemList.iterator();
        while(iterator.hasNext()) {

            final StockItemBean stockItem = iterator.next();
            if(!selectedStocks.contains(stockItem.getCode())) {
                iterator.remove();
            }
        }

        return stockItemList;
    }

    @Override
    public void onDialogPositiveButtonClick(final String tag, final Serializable code) {

        // The remote wallet replacing local data finishes the screen with the replace-wallet
        // result, so the caller reloads its own data.
        if ("br.com.obnelia.cotacoes.view.mywallet.DIALOG_REMOTE_WALLET_REPLACE_LOCAL_DATA_TAG".equals(tag)) {
            if(getActivity() != null) {

                //se a carteira remota estiver sobrescrevendo a local, termina com o código 6
                getActivity().setResult(Constants.RESULT_CODE_REPLACE_MY_WALLET);
                //sair desta Activity
                getActivity().finish();
            }
        }
    }

    /**
     * Intentionally empty: a received wallet does not refresh this screen.
     */
    @Override
    protected void onSuccessReceiveMyWallet() {
    }

    @Override
    protected void onSuccessSendMyWallet() {
        // The list is rebuilt from the items already loaded once the base handling of the sent
        // wallet is done.
        super.onSuccessSendMyWallet();

        //atualiza a lista de ações.
        updateData();
    }

    /**
	 * @return a lista adapter da tela.
	 */
	protected MyWalletAdapter getAdapter() {
		return mAdapter;
	}

    /**
     * Permite definir se exibe dados de atualização na tela.
     *
     * @param showUpdateInformation <code>true</code> se exibe dados de atualização.
     */
    protected void setShowUpdateInformation(final boolean showUpdateInformation) {
	    mShowUpdateInformation = showUpdateInformation;
    }

	/**
	 * Faz a chamada para obter dados dos serviços.
	 */
	private void loadFragment() {
        //finaliza qualquer processamento pendente.
        mStockBO.cancelRequestData();

        //inicia o processamento para obter a lista de ações.
        final List<String> stockCodes = MyWalletManager.getInstance().getStocksWithAlertsCodes();
        // With no stocks on alert, no request is made. The list is cleared and no error label is
        // shown.
        if(!stockCodes.isEmpty()) {
            mUI.showLoadingContent();
            mStockBO.getData(new RequestListener(), stockCodes);
        } else {
            mUI.dismissListInformation(false);
        }
    }

    /**
     * Registra as configurações para notificações push.
     */
    private void registerTags() {
        // Any failure while registering push tags is only logged, so onPause never throws because
        // of it.
        try {
            PushManager.getInstance().setTagsAndRegisterOnServer(MyWalletManager.getInstance().getActivePushTags());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro ao cadastrar as tags para push.", e);
        }
    }

	/**
	 * Gerencia os eventos de click para os itens do adapter.
	 */
	class StockClickListener implements MyWalletAdapter.MyWalletItemClickListener {

        @Override
        public void onItemClick(final int position) {

            final StockItemBean stockItem = (StockItemBean) mAdapter.getItem(position);
            // A position without an item is ignored.
            if(stockItem != null) {

                if (getActivity() != null) {
                    // The stored entry is kept in a field, so onActivityResult knows which stock
                    // the config screen handled.
                    mItemSelected = MyWalletManager.getInstance().getStockInformation(stockItem.getCode());

                    final Intent intent = new Intent(getActivity(), StockConfigActivity.class);
                    intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_CODE", stockItem.getCode());
                    intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.STOCK_NAME", stockItem.getCompany());
                    intent.putExtra("br.com.obnelia.cotacoes.view.stockconfig.StockConfigActivity.EXTRA.CURRENT_STOCK_VALUE", stockItem.getPrice());
                    // The fragment's own startActivityForResult is called so the result comes back
                    // to this fragment's onActivityResult.
                    MyWalletStocksWithAlertsFragment.this.startActivityForResult(intent, Constants.REQUEST_CODE_START_STOCK_CONFIG_ACTIVITY);
                }
            }
        }
	}

    /**
     * Listener de requisição.
     */
    class RequestListener implements UIRequestListener<StockListBean> {

        @Override
        public void onFinish(final boolean success, final StockListBean stocks, final List<Cookie> cookies, final Map<String, String> headers) {

            // A response can arrive after the activity is gone. mUI is also null before
            // onCreateView runs.
            if(isActivityValid() && (mUI != null)) {

                // The progress indicator is hidden whether the request worked or not.
                mUI.showContent();
                // The success flag alone is not enough: a null bean or a null list is treated as a
                // failure.
                if(success && (stocks != null) && (stocks.getList() != null)) {

                    // The alert codes are read again when the response arrives, so alerts changed
                    // during loading are respected.
                    final List<String> stockCodes = MyWalletManager.getInstance().getStocksWithAlertsCodes();
                    final List<StockItemBean> adapterList = createAdapterList(stocks.getList(), stockCodes);

                    getAdapter().setItems(adapterList);
                    getAdapter().notifyDataSetChanged();
                    mUI.setUpdated(stocks.getUpdated());

                    mUI.dismissErrorInformation();

                } else {

                    // Passing true clears the list and shows the error label.
                    mUI.dismissListInformation(true);
                }
            }
        }

        @Override
        public void onError(final int errCode, final UOLRequestException e) {

            if(isActivityValid() && (mUI != null)) {

                mUI.dismissListInformation(true);
            }
        }

        @Override
        public void onTimeout() {

            if(isActivityValid() && (mUI != null)) {

                mUI.dismissListInformation(true);
            }
        }
    }

	/**
	 * Classe de suporte que realiza a configuração da UI.
	 */
	class UI {

		/**
		 * Lista das ações da carteira.
		 */
		private final RecyclerView mStockList;

		/**
		 * Indica que a lista está sendo carregada.
		 */
		private final ProgressBar mProgressBar;

		/**
		 * Indica quando foi feita a última atualização.
		 */
		private final CustomTextView mUpdate;

		/**
		 * Mensagem de erro da tela.
		 */
		private final CustomTextView mErrorTextView;

		/**
		 * Construtor com argumentos.
		 *
		 * @param view referência para a view.
		 */
		public UI(final View view) {

			//define os componentes da interface gráfica
			mStockList = (RecyclerView) view.findViewById(R.id.my_wallet_stocks_with_alerts_fragment_stock_list);
			mProgressBar = (ProgressBar) view.findViewById(R.id.my_wallet_stocks_with_alerts_fragment_loading_progressBar);
			mUpdate = (CustomTextView) view.findViewById(R.id.my_wallet_stocks_with_alerts_fragment_update);
			mErrorTextView = (CustomTextView) view.findViewById(R.id.my_wallet_stocks_with_alerts_fragment_error_label);

			setAds((UOLAds) view.findViewById(R.id.my_wallet_stocks_with_alerts_fragment_ads_banner));

			// Setup runs only after all view fields are assigned, because it uses them.
			UI.this.setupUI();
		}

        /**
         * Realiza a configuração inicial da tela.
         */
        private void setupUI() {

            // Without an activity nothing is configured, and the list is left with no layout
            // manager.
            if(getActivity() != null) {

                //define o layout dos itens da lista.
                mStockList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                //separadores das ações.
                final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(getAdapter());
                // The touch listener shares the decoration that draws the headers, so header taps
                // match what is drawn.
                final AbstractIndexAdapter.IndexHeaderTouchListener headerTouchListener = getAdapter().new IndexHeaderTouchListener(mStockList, headersDecor);
                mStockList.addItemDecoration(headersDecor);
                mStockList.addOnItemTouchListener(headerTouchListener);
                // The observer invalidates the cached headers whenever the adapter data changes.
                getAdapter().registerAdapterDataObserver(new AbstractIndexAdapter.HeaderInvalidatorDataObserver(headersDecor));

                mStockList.setLongClickable(false);

                //exibe informações de atualização da lista.
                if(!mShowUpdateInformation) {
                    // Hidden at setup when turned off. setUpdated also checks the flag, so the
                    // label never reappears.
                    mUpdate.setVisibility(View.GONE);
                }
            }
        }

		/**
		 * Atualiza o adapter do fragment.
		 *
		 * @param adapter adapter a ser atualizado.
		 */
		private void setAdapter(final MyWalletAdapter adapter) {
			if(mStockList != null) {
				mStockList.setAdapter(adapter);
			}
		}

		/**
		 * Não exibe label de erro.
		 */
		private void dismissErrorInformation() {
			if(mErrorTextView != null) {
				mErrorTextView.setVisibility(View.GONE);
			}
		}

		/**
		 * Exibe label de erro.
		 */
		private void showErrorInformation() {
			if(mErrorTextView != null) {
				mErrorTextView.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Exibir indicador de progresso e ocultar a lista de ações.
		 */
		private void showLoadingContent() {

			mProgressBar.setVisibility(View.VISIBLE);
			mStockList.setVisibility(View.GONE);
		}

		/**
		 * Não exibir indicador de progresso e exibir lista de ações.
		 */
		private void showContent() {

			mProgressBar.setVisibility(View.GONE);
			mStockList.setVisibility(View.VISIBLE);
		}

		/**
		 * Apresenta uma string indicando quando a carteira foi atualizada por último.
		 *  @param updated a data em que a carteira foi atualizada por último.
		 */
		private void setUpdated(final String updated) {

			//exibe informações de atualização da lista.
			if((mUpdate != null) && mShowUpdateInformation) {
				// A blank date clears the text and hides the label instead of showing the template
				// with nothing in it.
				if (StringUtils.isNotBlank(updated)) {
					mUpdate.setText(getString(R.string.my_wallet_stocks_with_alerts_fragment_update_text, updated));
					mUpdate.setVisibility(View.VISIBLE);
				} else {
					mUpdate.setText("");
					mUpdate.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Não exibir dados de atualização.
		 */
		private void dismissUpdateInformation() {

			if(mUpdate != null) {
				mUpdate.setVisibility(View.GONE);
			}
		}

		/**
		 * Não exibe dados de itens da lista.
		 */
		private void dismissListInformation(final boolean errorInformationVisible) {

			//configura a exibição dos componentes da tela.
			mProgressBar.setVisibility(View.GONE);
			// The list is hidden and emptied together, so no stale rows reappear when it is shown
			// again.
			mStockList.setVisibility(View.GONE);

			//limpar lista de ações.
			mAdapter.setItems(new ArrayList<StockItemBean>());
            mAdapter.notifyDataSetChanged();

            //não exibir dados de atualização.
			dismissUpdateInformation();

            // The same path serves both the empty wallet (no label) and a failed load (label
            // shown).
            if(errorInformationVisible) {
                //exibe label com menagem de erro.
                showErrorInformation();
            } else {
                //não exibe label de erro.
                dismissErrorInformation();
            }
		}
	}
}
