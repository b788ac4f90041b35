/*
 * Holds the app-specific section of the remote configuration, which Gson fills from JSON keys such
 * as tune, chart-source and stock-live. Another instance can be combined into it through merge,
 * which overlays only what the incoming bean carries. Nested beans are created on demand and
 * merged field by field. The menu list is replaced when present, and the two required fields are
 * taken only when ParserValidator accepts them. The chart source and wallet size getters unwrap
 * RequiredField values, so they expect those fields to be set.
 */
package br.com.obnelia.cotacoes.model.bean.config;

import br.com.obnelia.tools.base.model.bean.config.TuneBean;
import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Essa classe é a representação do bean de configuração remota.
 */

public class AppCotacoesBean extends UOLBaseBean {

	private static final long serialVersionUID = 1L;

	private static final String LOG_TAG = "AppCotacoesBean";

	@SerializedName(value="tune")
	@Expose
	private TuneBean mTune;

	@SerializedName(value="chart-source")
	@Expose
	private RequiredField<String> mChartSource;

	@SerializedName(value="stock-live")
	@Expose
	private StockLiveConfig mStockLive;

	@SerializedName(value="hide-menu-item")
	@Expose
	@UOLValidation(canBeEmpty = true)
	@UOLOptionalObject
	private List<String> mHideMenuItem;

	@SerializedName(value="my-wallet-list-size")
	@Expose
	@UOLValidation(minValue = 1)
	private RequiredField<Integer> mMyWalletListSize;

	public TuneBean getTune() {
		return mTune;
	}

	// stockLive
	public StockLiveConfig getStockLive() {
		return mStockLive;
	}
	// Hide Menu Item
	public List<String> getHideMenuItem() {
		return mHideMenuItem;
	}
	// Chart Source
	public String getChartSource() {
		return mChartSource.getValue();
	}

	public Integer getMyWalletListSize() {
		return mMyWalletListSize.getValue();
	}

	public void merge(AppCotacoesBean config){
		if(config != null) {
			// Both nested beans are created even when the incoming side lacks them, so after any
			// merge with a non-null config, getStockLive and getTune return non-null.
			if(mStockLive == null){
				mStockLive = new StockLiveConfig();
			}
			if(config.mStockLive != null)
				mStockLive.merge(config.mStockLive);
			// A non-null list replaces the current one wholesale, and an empty list counts as
			// non-null, so a later config can clear the hidden items.
			if(config.mHideMenuItem != null)
				mHideMenuItem = config.mHideMenuItem;
			if(ParserValidator.isValid(config.mChartSource)){
				mChartSource = config.mChartSource;
			}
			if(ParserValidator.isValid(config.mMyWalletListSize)){
				mMyWalletListSize = config.mMyWalletListSize;
			}
			if(mTune == null){
				mTune = new TuneBean();
			}
			if(config.mTune != null)
				mTune.merge(config.mTune);
		}
	}
}
