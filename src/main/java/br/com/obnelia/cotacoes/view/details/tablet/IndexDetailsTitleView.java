package br.com.obnelia.cotacoes.view.details.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.cotacoes.model.bean.ExchangeBean;
import br.com.obnelia.cotacoes.model.bean.StockMarketItemBean;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.model.bean.interf.Stock;
import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

/**
 * View personalizada do título da tela de detalhes do indexador.
 */
public class IndexDetailsTitleView extends FrameLayout {

    /**
     * Holds the inflated header views. All fields stay hidden until updateHeader runs.
     */
    private UI mUI;
    private IndexDetailsTitleViewListener mListener;
    // Para saber se a o botão foi clicado para adicionar um novo item a carteira ou para gerenciar minha carteira.
    private boolean mIsAddAction;

    public IndexDetailsTitleView(Context context) {
        super(context);
        setup();
    }

    public IndexDetailsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public IndexDetailsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Atualiza o cabeçalho baseado na propriedade {@link br.com.obnelia.cotacoes.model.bean.interf.Index}
     *
     * @param index Informações do {@link br.com.obnelia.cotacoes.model.bean.interf.Index} para atualizar a tela.
     */
    public void updateHeader(Index index) {
        // A null index is rejected with IllegalArgumentException instead of leaving the header
        // half-filled.
        if (index == null) {
            throw new IllegalArgumentException("O objeto a ser exibido não pode ser nulo.");
        }

        this.setVisibility(View.VISIBLE);
        mUI.updateHeader(index);
    }

    /**
     * Configura o listener para clicks na tela.
     *
     * @param listener Listener para clicks sobre a tela.
     */
    public void setListener(IndexDetailsTitleViewListener listener) {
        mListener = listener;
    }

    /**
     * Altera o botão de inserir em minha carteira para gerenciar minha carteira
     */
    public void changeToConfigMode() {
        mUI.changeToConfigMode();
        // The next click reports the manage action instead of add.
        mIsAddAction = false;
    }

    private void setup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.stock_details_header, this);
        // Add is the default until a header update or config mode changes it.
        mIsAddAction = true;
        mUI = new UI(view);
    }

    /**
     * Interface para captura de eventos sobre a tela.
     */
    public interface IndexDetailsTitleViewListener {
        /**
         * Evento de click no botão de gerenciamento de wallet item.
         *
         * @param isAddAction Indica se devera adicionar um item à carteira ou gerenciar os itens existentes.
         */
        public void onClickListener(boolean isAddAction);
    }

    final class UI {
        private final CustomTextView mNameTitleField;
        private final CustomTextView mCompanyTitleField;
        private final CustomTextView mAddButton;

        private UI(View view) {
            mNameTitleField = (CustomTextView) view.findViewById(R.id.stock_details_header_item_name);
            mCompanyTitleField = (CustomTextView) view.findViewById(R.id.stock_details_header_item_company);
            mAddButton = (CustomTextView) view.findViewById(R.id.stock_details_header_add_button);

            mAddButton.setOnClickListener(new AddClick());
            hideAllFields();
        }

        private void updateHeader(Index index) {
            showAllFields();
            // A stock may be any Stock bean (list, search, push); a market or exchange from a push
            // has no country or buy price. Types with no case keep all three fields shown with their previous text.
            switch (index.getType()) {
                case STOCK:
                    mNameTitleField.setText(index.getName());
                    String companyName = ((Stock) index).getCompanyName();
                    // A missing company name shows as empty text.
                    mCompanyTitleField.setText(companyName == null ? "" : companyName);

                    // For stocks, the button label and the flag reported on click both follow
                    // wallet membership.
                    if (!MyWalletManager.getInstance().isInMyWallet(index.getCode())) {
                        mAddButton.setText(R.string.index_details_header_title_button_add);
                        mIsAddAction = true;
                    } else {
                        mAddButton.setText(R.string.index_details_header_title_button_config);
                        mIsAddAction = false;
                    }

                    UtilsView.updateVisibility(new View[]{mNameTitleField, mCompanyTitleField, mAddButton}, null, null);
                    break;

                case STOCK_MARKET:
                    mNameTitleField.setText(index.getName());
                    mCompanyTitleField.setText(index instanceof StockMarketItemBean ? ((StockMarketItemBean) index).getCountry() : null);
                    // Markets and exchanges put the add button in the last group, unlike STOCK, so
                    // it is not offered.
                    UtilsView.updateVisibility(new View[]{mNameTitleField, mCompanyTitleField}, null, new View[]{mAddButton});
                    break;

                case EXCHANGE:
                    mNameTitleField.setText(index.getName());
                    // For exchanges, the company field is reused to show the buy price.
                    mCompanyTitleField.setText(index instanceof ExchangeBean ? ((ExchangeBean) index).getBuyPrice() : null);
                    UtilsView.updateVisibility(new View[]{mNameTitleField, mCompanyTitleField}, null, new View[]{mAddButton});
                    break;
                default:
                    break;
            }
        }

        private void hideAllFields() {
            UtilsView.updateVisibility(null, new View[]{mNameTitleField, mCompanyTitleField, mAddButton}, null);
        }

        private void showAllFields() {
            UtilsView.updateVisibility(new View[]{mNameTitleField, mCompanyTitleField, mAddButton}, null, null);
        }


        private void changeToConfigMode() {
            mAddButton.setText(R.string.index_details_header_title_button_config);
        }

    }

    /**
     * Clicks report whichever action flag is current. They do nothing while no listener is set.
     */
    class AddClick implements OnClickListener {
        private AddClick() {
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickListener(mIsAddAction);
            }
        }
    }

}
