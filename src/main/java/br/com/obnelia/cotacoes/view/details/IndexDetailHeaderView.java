package br.com.obnelia.cotacoes.view.details;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.ExchangeBean;
import br.com.obnelia.cotacoes.model.bean.StockDetailValuesBean;
import br.com.obnelia.cotacoes.model.bean.StockItemBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.tools.views.customarrow.view.CustomArrow;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import org.apache.commons.lang3.StringUtils;

/**
 * Header with up to three title/content pairs plus a relative variation field. All fields start
 * hidden until one of the updateHeader overloads fills them.
 */
public class IndexDetailHeaderView extends FrameLayout {

	public IndexDetailHeaderView(final Context context) {
		super(context);
		// Every constructor goes through setup, so the layout is inflated and mUI exists whether
		// the view is built in code or from XML.
		setup();
	}

	public IndexDetailHeaderView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public IndexDetailHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	/**
	 * This constructor needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public IndexDetailHeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setup();
	}

	/**
	 * The index type chooses between the buy/sell layout for EXCHANGE and the variation/min/max
	 * layout for every other type.
	 */
	public void updateHeader(@NonNull final Index.Type indexType, @NonNull final StockDetailValuesBean item) {
		// @NonNull is not enforced at runtime, so a null item is rejected here before the header
		// becomes visible.
		if (item == null) {
			throw new IllegalArgumentException("O objeto a ser exibido não pode ser nulo.");
		}

		// Exibe esse cabeçalho.
		setVisibility(View.VISIBLE);

		// Atualiza os campos com os valores apresentados.
		mUI.updateHeader(indexType, item);
	}

	public void updateHeader(@NonNull final StockItemBean item) {
		if (item == null) {
			throw new IllegalArgumentException("O objeto a ser exibido não pode ser nulo.");
		}

		// Exibe esse cabeçalho.
		setVisibility(View.VISIBLE);

		// Atualiza os campos com os valores apresentados.
		mUI.updateHeader(item);
	}

	public void updateHeader(@NonNull final StockMarketItemBean item) {
		if (item == null) {
			throw new IllegalArgumentException("O objeto a ser exibido não pode ser nulo.");
		}

		// Exibe esse cabeçalho.
		setVisibility(View.VISIBLE);

		// Atualiza os campos com os valores apresentados.
		mUI.updateHeader(item);
	}

	public void updateHeader(@NonNull final ExchangeBean item) {
		if (item == null) {
			throw new IllegalArgumentException("O objeto a ser exibido não pode ser nulo.");
		}

		// Exibe esse cabeçalho.
		setVisibility(View.VISIBLE);

		// Atualiza os campos com os valores apresentados.
		mUI.updateHeader(item);
	}

	/**
	 * Only the root visibility changes; the fields keep their text until the next updateHeader.
	 */
	public void hideHeader() {
		// Esconde esse cabeçalho.
		setVisibility(View.GONE);
	}

	/**
	 * Inflated into this view, so the layout's children become children of this FrameLayout.
	 */
	private void setup() {
		// Infla a view
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_details_header_info, this);

		// Inicializa os componentes visuais.
		mUI = new UI(view);
	}

	/**
	 * Assigned in setup, which every constructor calls, so it is set once construction finishes.
	 */
	private UI mUI;

	final class UI {

		/** Componente para apresentação do título do campo principal. */
		private final CustomTextView mPrimaryTitleField;
		/** Componente para apresentação do título do campo secundário. */
		private final CustomTextView mSecondaryTitleField;
		/** Componente para apresentação do título do campo terciário. */
		private final CustomTextView mTertiaryTitleField;

		/** Componente para apresentação do conteúdo do campo principal. */
		private final CustomTextView mPrimaryContentField;
		/** Componente para apresentação do conteúdo do campo secundário. */
		private final CustomTextView mSecondaryContentField;
		/** Componente para apresentação do conteúdo do campo terciário. */
		private final CustomTextView mTertiaryContentField;

		/** Componente para apresentação do valor da variação relativa. */
		private final CustomTextView mVariationRelativeValue;
		/** Seta indicadora da direção da variação relativa. */
		private final CustomArrow mVariationRelativeIndicator;
		/** Indicador exibido quando a variação relativa é neutra. */
		private final ImageView mVariationRelativeNeutralIndicator;

		/**
		 * All lookups expect these ids in stock_details_header_info; a missing id leaves a null
		 * field that fails on the first update.
		 */
		private UI(final View mRootView) {
			mPrimaryTitleField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_title_1);
			mSecondaryTitleField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_title_2);
			mTertiaryTitleField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_title_3);

			mPrimaryContentField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_content_1);
			mSecondaryContentField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_content_2);
			mTertiaryContentField = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_content_3);

			mVariationRelativeValue = (CustomTextView) mRootView.findViewById(R.id.stock_detail_header_info_variation_percentage_value);
			mVariationRelativeIndicator = (CustomArrow) mRootView.findViewById(R.id.stock_detail_header_info_variation_percentage_value_indicator);
			mVariationRelativeNeutralIndicator = (ImageView) mRootView.findViewById(R.id.stock_detail_header_info_variation_percentage_value_indicator_neutral);

			// Nothing shows before the first update.
			hideAllFields();
		}

		/**
		 * Fields are shown first, and then each branch decides which of them stay visible.
		 */
		private void updateHeader(@NonNull Index.Type indexType, @NonNull final StockDetailValuesBean item) {
			// Exibe os campos.
			showAllFields();

			// De acordo com o tipo do detalhe, define os campos que devem ser utilizados.
			if (indexType == Index.Type.EXCHANGE) {
				mPrimaryTitleField.setText(R.string.stock_detail_header_info_header_buy);
				mSecondaryTitleField.setText(R.string.stock_detail_header_info_header_sell);

				// A null or empty price leaves the previous text in place instead of clearing it.
				if (StringUtils.isNotEmpty(item.getBuyPrice())) {
					mPrimaryContentField.setText(item.getBuyPrice());
				}
				if (StringUtils.isNotEmpty(item.getSellPrice())) {
					mSecondaryContentField.setText(item.getSellPrice());
				}

				// Esconde os campos que não serão utilizados nessa tela.
				UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mPrimaryContentField, mPrimaryContentField}, null, new View[] {mTertiaryTitleField, mTertiaryContentField});
			}
			else {
				mPrimaryTitleField.setText(R.string.stock_detail_header_info_header_variation);
				mSecondaryTitleField.setText(R.string.stock_detail_header_info_header_min);
				mTertiaryTitleField.setText(R.string.stock_detail_header_info_header_max);

				mPrimaryContentField.setText(item.getVar());
				mSecondaryContentField.setText(item.getLow());
				mTertiaryContentField.setText(item.getHigh());

				// Garante que todos os campos estejam visíveis.
				UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mTertiaryTitleField,
						mPrimaryContentField, mPrimaryContentField, mTertiaryContentField}, null, null);
			}

			// Configura o campo de variação relativa.
			updateRelativeVariation(item.getVarPct(), item.getVarIndicator());
		}

		private void updateHeader(@NonNull final StockItemBean item) {
			// Exibe os campos.
			showAllFields();

			// De acordo com o tipo do detalhe, define os campos que devem ser utilizados.
			// Nesse momento, tipo de detalhe é referente a ações.
			mPrimaryTitleField.setText(R.string.stock_detail_header_info_header_variation);
			mSecondaryTitleField.setText(R.string.stock_detail_header_info_header_min);
			mTertiaryTitleField.setText(R.string.stock_detail_header_info_header_max);

			mPrimaryContentField.setText(item.getVar());
			mSecondaryContentField.setText(item.getLow());
			mTertiaryContentField.setText(item.getHigh());

			// Garante que todos os campos estejam visíveis.
			UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mTertiaryTitleField,
					mPrimaryContentField, mPrimaryContentField, mTertiaryContentField}, null, null);

			// Configura o campo de variação relativa.
			updateRelativeVariation(item.getVarPct(), item.getVarIndicator());
		}

		/**
		 * Same layout as the stock overload; only the bean type differs.
		 */
		private void updateHeader(@NonNull final StockMarketItemBean item) {// Exibe os campos.
			showAllFields();

			// De acordo com o tipo do detalhe, define os campos que devem ser utilizados.
			// Nesse momento, tipo de detalhe é referente a ações do mercado futuro.
			mPrimaryTitleField.setText(R.string.stock_detail_header_info_header_variation);
			mSecondaryTitleField.setText(R.string.stock_detail_header_info_header_min);
			mTertiaryTitleField.setText(R.string.stock_detail_header_info_header_max);

			mPrimaryContentField.setText(item.getVar());
			mSecondaryContentField.setText(item.getLow());
			mTertiaryContentField.setText(item.getHigh());

			// Garante que todos os campos estejam visíveis.
			UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mTertiaryTitleField,
					mPrimaryContentField, mPrimaryContentField, mTertiaryContentField}, null, null);

			// Configura o campo de variação relativa.
			updateRelativeVariation(item.getVarPct(), item.getVarIndicator());
		}

		/**
		 * Here the prices are set without the emptiness check used in the EXCHANGE branch of the
		 * values overload, so a null or empty price replaces the old text.
		 */
		private void updateHeader(@NonNull final ExchangeBean item) {
			// Exibe os campos.
			showAllFields();

			// De acordo com o tipo do detalhe, define os campos que devem ser utilizados.
			// Nesse momento, tipo de detalhe é referente a câmbios.
			mPrimaryTitleField.setText(R.string.stock_detail_header_info_header_buy);
			mSecondaryTitleField.setText(R.string.stock_detail_header_info_header_sell);

			mPrimaryContentField.setText(item.getBuyPrice());
			mSecondaryContentField.setText(item.getSellPrice());

			// Esconde os campos que não serão utilizados nessa tela.
			UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mPrimaryContentField, mPrimaryContentField}, null, new View[] {mTertiaryTitleField, mTertiaryContentField});

			// Configura o campo de variação relativa.
			updateRelativeVariation(item.getMovesRatio(), item.getMovesIndicator());
		}

		/**
		 * The two indicators are hidden too, so no arrow shows before a value is set.
		 */
		private void hideAllFields() {
			UtilsView.updateVisibility(null, new View[] {mPrimaryTitleField, mSecondaryTitleField, mTertiaryTitleField,
					mPrimaryContentField, mSecondaryContentField, mTertiaryContentField, mVariationRelativeValue,
					mVariationRelativeIndicator, mVariationRelativeNeutralIndicator}, null);
		}

		/**
		 * The indicators are left out on purpose; updateRelativeVariation decides which of the two
		 * is shown.
		 */
		private void showAllFields() {
			UtilsView.updateVisibility(new View[] {mPrimaryTitleField, mSecondaryTitleField, mTertiaryTitleField,
					mPrimaryContentField, mSecondaryContentField, mTertiaryContentField, mVariationRelativeValue}, null, null);
		}

		/**
		 * Atualiza o campo, optativo, de variação relativa ao valor.
		 *
		 * @param value Variação relativa ao valor
		 * @param indicator Indicador de variação
		 */
		private void updateRelativeVariation(final String value, final Integer indicator) {
			// Cor a ser utilizada no texto do campo.
			int colorIndicator;

			// Ajusta o texto utilizado na exibição da variação relativa ao valor.
			mVariationRelativeValue.setText(value);

			// Null and zero both count as neutral. The null test must come first, because
			// comparing a null Integer with 0 would throw NullPointerException on unboxing.
			if (indicator == null || indicator == 0) {
				// Caso indicador seja nulo ou zero exibe o indicador neutro e assume cor para o texto.
				colorIndicator = getResources().getColor(R.color.neutral_gray);
				// Shows the neutral mark and hides the arrow, so only one of the two is visible.
				UtilsView.updateVisibility(new View[] {mVariationRelativeNeutralIndicator}, null, new View[] {mVariationRelativeIndicator});
			}
			else if (indicator > 0) {
				// Caso positivo, ajusta indicador e assume cor para o texto.
				colorIndicator = getResources().getColor(R.color.positive_green);
				// Any positive value, whether 1 or 5, gets the up arrow in green.
				mVariationRelativeIndicator.setDirection(CustomArrow.ArrowDirection.UP);
				UtilsView.updateVisibility(new View[] {mVariationRelativeIndicator}, null, new View[] {mVariationRelativeNeutralIndicator});
			}
			else {
				// Caso negativo, ajusta indicador e assume cor para o texto.
				colorIndicator = getResources().getColor(R.color.negative_red);
				// Any negative value gets the down arrow in red.
				mVariationRelativeIndicator.setDirection(CustomArrow.ArrowDirection.DOWN);
				UtilsView.updateVisibility(new View[] {mVariationRelativeIndicator}, null, new View[] {mVariationRelativeNeutralIndicator});
			}

			// Define a cor a ser utilizada no texto do campo.
			mVariationRelativeValue.setTextColor(colorIndicator);
			// The arrow is colored through its background, also in the neutral case where it is
			// hidden.
			mVariationRelativeIndicator.setBackgroundColor(colorIndicator);
		}

	}

}
