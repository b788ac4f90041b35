/*
 * Shows a list of currencies that the user can sort by country or by name through two tabs, and
 * lets them pick one. The items and the current choice come from the fragment arguments. Tapping
 * an item broadcasts it locally, together with the dialog type from the same arguments, and closes
 * the dialog through CurrencyDialogControl. The checked list row and mSelectedItem track the
 * choice together, and each reorder in selectTab carries the chosen bean over to its new index.
 */
package br.com.obnelia.cotacoes.view.converter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.controller.adapter.CurrencyAdapter;
import br.com.obnelia.cotacoes.controller.dialog.CurrencyDialogControl;
import br.com.obnelia.cotacoes.model.bean.CurrencyBean;
import br.com.obnelia.cotacoes.model.bean.CurrencyListBean;
import br.com.obnelia.cotacoes.model.tracks.ConverterActionMetricsTrack;
import br.com.obnelia.cotacoes.view.base.UOLBaseFragment;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

import java.util.List;

/**
 * Fragment de seleção de moedas.
 */
public class CurrencyFragment extends UOLBaseFragment {

	private static final String LOG_TAG = "CurrencyFragment";

	/**
	 * Action labels sent to the metrics tracker when the country or the currency tab is tapped.
	 */
	private static final String PARAM_ACTION_COUNTRY = "pesquisar por pais";
	private static final String PARAM_ACTION_CURRENCY = "pesquisar por moeda";

	/**
	 * Tab indexes passed to selectTab and TabClick; they choose the sort order and which tab is
	 * marked as selected.
	 */
	private static final int TAB_COUNTRY = 0;
	private static final int TAB_CURRENCY = 1;

	private UI mUI;

	private CurrencyAdapter mAdapter;
	/**
	 * Position of the chosen row in the adapter's current order; it starts at -1 and is recomputed
	 * after each reorder.
	 */
	private int mSelectedItem;

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.currency_view, null);

		// The adapter and the UI are built before the arguments are read, because setValue and
		// setSelectedItem both use them; the UI constructor also needs mAdapter set so it can
		// attach it to the list.
		mSelectedItem = -1;
		mAdapter = new CurrencyAdapter();
		mUI = new UI(view);

		final Bundle arguments = getArguments();
		if (arguments != null) {
			final CurrencyListBean listBean = (CurrencyListBean) arguments.getSerializable("EXTRA_CURRENCY_DIALOG_LIST_BEAN");
			final CurrencyBean currentBean = (CurrencyBean) arguments.getSerializable("EXTRA_CURRENCY_DIALOG_CURRENT_BEAN");

			// Items are loaded and sorted by country before the current bean is looked up, so its
			// index matches the order on screen.
			if (listBean != null) {
				this.setValue(listBean.getItems());
			}

			if (currentBean != null) {
				this.setSelectedItem(currentBean);
			}
		}

		return view;
	}

	/**
	 * Define o valor. Caso não esteja vindo com valor, deve ser setado nesse método.
	 *
	 * @param data lista de moedas
	 */
	public void setValue(final List<CurrencyBean> data) {
		// Replacing the items always switches back to the country tab and its order, and keeps any
		// checked bean checked at its new position.
		mAdapter.setItems(data);
		selectTab(TAB_COUNTRY);
	}

	/**
	 * Define o item selecionado. Caso não esteja vindo com seleção, deve ser setado nesse método.
	 *
	 * @param bean moeda a ser selecionada
	 */
	public void setSelectedItem(@NonNull final CurrencyBean bean) {
		// The index is taken from the adapter's current order; checking the row and scrolling to
		// it makes the choice visible, and the refresh redraws the rows.
		mSelectedItem = mAdapter.indexOf(bean);
		mUI.mListView.setItemChecked(mSelectedItem, true);
		mUI.mListView.setSelection(mSelectedItem);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Retorna o item atual selecionado.
	 *
	 * @return moeda selecionada
	 */
	public CurrencyBean getSelectedItem() {
		// Reads the bean at mSelectedItem in the adapter's current order, so it relies on
		// selectTab and the click handler keeping mSelectedItem in step.
		return (CurrencyBean) mAdapter.getItem(mSelectedItem);
	}

	private class TabClick implements View.OnClickListener {

		private final int mTabIndex;

		TabClick(final int tabIndex) {
			mTabIndex = tabIndex;
		}

		@Override
		public void onClick(final View v) {
			// Reorders the list first, then records which tab was tapped.
			selectTab(mTabIndex);
			final ConverterActionMetricsTrack track;
			if (mTabIndex == TAB_COUNTRY) {
				track = new ConverterActionMetricsTrack(PARAM_ACTION_COUNTRY);
			}
			else {
				track = new ConverterActionMetricsTrack(PARAM_ACTION_CURRENCY);
			}
			UOLMetricsTrackerManager.getInstance().sendTrack(track);
		}
	}

	private class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// The tapped position is stored first because getSelectedItem reads it to build the
			// result.
			mSelectedItem = position;
			final Intent intent = new Intent("INTENT_CURRENCY_DIALOG_RESULT");
			intent.putExtra("EXTRA_CURRENCY_DIALOG_CURRENT_BEAN", getSelectedItem());
			// The dialog type from the arguments is sent back in the result alongside the chosen
			// bean.
			intent.putExtra("EXTRA_CURRENCY_DIALOG_TYPE", getArguments().getInt("EXTRA_CURRENCY_DIALOG_TYPE"));
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			// After the result is broadcast, the dialog is closed through the activity's fragment
			// manager.
			CurrencyDialogControl.closeDialog(getActivity().getSupportFragmentManager());
		}
	}

	private void selectTab(final int tabIndex) {
		// Remembers the checked bean rather than its position, because reordering moves it: a bean
		// at row 3 in country order may sit at row 7 in name order.
		mSelectedItem = mUI.mListView.getCheckedItemPosition();
		CurrencyBean item = null;
		if (mSelectedItem >= 0) {
			item = (CurrencyBean) mAdapter.getItem(mUI.mListView.getCheckedItemPosition());
		}
		// Clears the old check so that row 3 does not stay marked after the items move.
		mUI.mListView.setItemChecked(ListView.INVALID_POSITION, true);

		switch (tabIndex) {
		case TAB_COUNTRY:
			mAdapter.orderByCountry();
			mUI.mTabCountry.setSelected(true);
			mUI.mTabCurrency.setSelected(false);
			break;
		case TAB_CURRENCY:
			mAdapter.orderByName();
			mUI.mTabCountry.setSelected(false);
			mUI.mTabCurrency.setSelected(true);
			break;
		}

		// Finds the remembered bean in the new order, then checks it and scrolls to it; if nothing
		// was checked before, nothing is checked after.
		if (item != null) {
			mSelectedItem = mAdapter.indexOf(item);
			mUI.mListView.setItemChecked(mSelectedItem, true);
			mUI.mListView.setSelection(mSelectedItem);
		}
	}

	/**
	 * Holds the list and both tabs, and wires the adapter and the click listeners once, when it is
	 * constructed.
	 */
	class UI {
		private ListView mListView;
		private RelativeLayout mTabCountry;
		private RelativeLayout mTabCurrency;

		UI(final View view) {
			mListView = (ListView) view.findViewById(R.id.currency_select_view_list);
			mTabCountry = (RelativeLayout) view.findViewById(R.id.currency_view_tab_country);
			mTabCurrency = (RelativeLayout) view.findViewById(R.id.currency_view_tab_currency);
			setupUI();
		}

		void setupUI() {
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new ItemClick());
			mTabCountry.setOnClickListener(new TabClick(TAB_COUNTRY));
			mTabCurrency.setOnClickListener(new TabClick(TAB_CURRENCY));
		}
	}

}
