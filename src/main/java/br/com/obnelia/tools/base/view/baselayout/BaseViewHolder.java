package br.com.obnelia.tools.base.view.baselayout;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import br.com.obnelia.base.R;
import br.com.obnelia.tools.base.view.exception.ViewRuntimeException;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;
import br.com.obnelia.tools.views.util.UtilsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Esta classe também simplifica o gerenciamento do layout padrão, disponibilizando métodos para alterar o estado
 * atual para três possibilidades: normal (exibindo os dados da view), vazio (não há dados para a view), ou carregando
 * (mídia de carregamento e ProgressBar são exibidos).
 */
public class BaseViewHolder {

    private final ProgressBar mLoading;
    private final View mEmptyContainer;
    private final CustomTextView mEmptyLabel;
    private final Button mTryAgainButton;
    private final List<View> mDataViews = new ArrayList<View>();

    /**
     * @param rootView o parent do layout padrão que será adicionado ao layout de onde essa classe está sendo usada.
     */
    public BaseViewHolder(final View rootView) {
        this.mLoading = (ProgressBar) rootView.findViewById(R.id.uol_base_layout_loading);
        this.mEmptyContainer = rootView.findViewById(R.id.uol_base_layout_empty_container);
        this.mEmptyLabel = (CustomTextView) rootView.findViewById(R.id.uol_base_layout_empty_label);
        this.mTryAgainButton = (Button) rootView.findViewById(R.id.uol_base_layout_try_again);
        // The parent check runs second because it reads mLoading's parent, and the first check has
        // already thrown if mLoading is null.
        this.checkForNonIncludedLayoutError();
        this.checkForNonRelativeLayoutParentError();
    }

    /**
     * Define o onClick do botão para tentar novamente quando o layout padrão estiver "vazio".
     */
    public void setTryAgainButtonClickListener(final View.OnClickListener clickListener) {
        this.mTryAgainButton.setOnClickListener(clickListener);
    }

    /**
     * Define um numero ilimitado de views para representar o conteúdo.
     * São essas views que ficarão escondidas quando o layout padrão estiver visível.
     */
    public void setDataViews(final View... dataViews) {
        // This replaces the previous views rather than appending to them. Calling it with no
        // arguments leaves no data views, so the state methods then toggle only the loading and
        // empty views.
        this.mDataViews.clear();
        Collections.addAll(this.mDataViews, dataViews);
    }

    /**
     * O layout padrão irá esconder a mídia de carregando, a mensagem de erro e exibir as dataViews.
     */
    public void toNormalState() {
        // Per the Javadoc, the first array is shown and the trailing views are hidden.
        UtilsView.updateVisibility(this.mDataViews.toArray(new View[this.mDataViews.size()]), null,
                this.mLoading, this.mEmptyContainer);
    }

    /**
     * O layout padrão irá esconder a mídia de carregamento, exibir a mensagem de erro e esconder as dataViews.
     */
    public void toEmptyState() {
        // The list is copied so that adding mLoading does not make it a data view. Otherwise
        // toNormalState would show it.
        final List<View> toHide = new ArrayList<View>(this.mDataViews);
        toHide.add(this.mLoading);
        UtilsView.updateVisibility(new View[]{this.mEmptyContainer}, null, toHide.toArray(new View[toHide.size()]));
    }

    /**
     * O layout padrão irá esconder o botão de tentar novamente, o texto informativo e exibir a mídia de carregamento
     * e progress bar.
     */
    public void toLoadingState() {
        final List<View> toHide = new ArrayList<View>(this.mDataViews);
        toHide.add(this.mEmptyContainer);
        UtilsView.updateVisibility(new View[]{this.mLoading}, null, toHide.toArray(new View[toHide.size()]));
    }

    /**
     * Esconde a mídia de carregando.
     */
    public void hideLoading() {
        // Only the loading view changes. The data views and empty container keep their current
        // visibility.
        UtilsView.updateVisibility(null, null, this.mLoading);
    }

    public void setEmptyLabelColor(final int color) {
        this.mEmptyLabel.setTextColor(color);
    }

    /**
     * Define o texto que aparece quando o estado é vazio. Assim nao é necessario a utilizacao
     * de um texto fixo. Ele pode ser um texto dinamico
     */
    public void setEmptyLabelText(final String emptyLabel) {
        this.mEmptyLabel.setText(emptyLabel);
    }

    /**
     * Retorna a referência para a ProgressBar, para o caso de modificar a sua instância.
     */
    public ProgressBar getLoading() {
        return this.mLoading;
    }

    /**
     * Retorna a referência para a View que empacota a mensagem de erro, para o caso de modificar a sua instância.
     */
    public View getEmptyContainer() {
        return this.mEmptyContainer;
    }

    private void checkForNonIncludedLayoutError() {
        // mEmptyLabel is not part of this check.
        if (this.mLoading == null || this.mEmptyContainer == null || this.mTryAgainButton == null) {
            this.handleNonIncludedLayoutError();
        }
    }

    private void handleNonIncludedLayoutError() {
        throw new ViewRuntimeException("Para usar o layout padrão é necessário incluir o uol_base_layout.xml no layout (XML) do fragment.");
    }

    private void checkForNonRelativeLayoutParentError() {
        // Only the ProgressBar's parent is checked. The empty container and button may sit under
        // any parent.
        if (!(this.mLoading.getParent() instanceof RelativeLayout)) {
            handleNonRelativeLayoutParentError();
        }
    }

    private void handleNonRelativeLayoutParentError() {
        throw new ViewRuntimeException("O layout padrão precisa ser incluído em um RelativeLayout.");
    }

}
