package br.com.obnelia.tools.views.customchart.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.obnelia.tools.views.R;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import java.util.Locale;

/**
 * Cria um item do gráfico de barras baseado no pai fornecido. O gráfico em si funciona
 * a partir da definição da percentagem associada a barra, a quantidade de barras como o
 * total de 100%. O componente funciona com 2 divisões simples, a barra e o restante da 
 * percentagem total, definindo a cor de fundo do total e as cores do item, para sua 
 * barra, o seu percentual e um background para o título.
 * 
 */
public class CustomBarChartItem extends LinearLayout{

    /**
     * Recurso para peso total das barras combinadas
     */
    private static final int CONTAINER_WEIGHT_SUM = R.integer.custom_bar_chart_item_bar_weightSum;

    /**
     * Título do item do gráfico de barras
     */
    private final CustomTextView mTitle;

    /**
     * Barra do gráfico, setado como o valor da porcentagem com que a linha se compositará.
     */
    private final View mBar;

    /**
     * Porcentagem referente a barra. Terá o mesmo valor numérico da barra, preenchido de acordo
     * com o valor total, 100%.
     */
    private final CustomTextView mPercentage;

    /**
     * Divisor simples que separa a barra da quantidade total do gráfico.
     */
    private final View mDivider;

    /**
     * Método construtor do item do gráfico de barras
     * 
     * @param pContext Contexto do item
     * @param pIsLast Valor booleano se o item é o último do pai
     */
    public CustomBarChartItem(Context pContext, boolean pIsLast) {
        super(pContext);
        
        LayoutInflater inflater = LayoutInflater.from(pContext);
        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        inflater.inflate(R.layout.custom_bar_chart_item, this, true);
        
        mTitle = (CustomTextView) findViewById(R.id.custom_bar_chart_item_title);
        mDivider = findViewById(R.id.custom_bar_chart_item_divider);
        mBar = findViewById(R.id.custom_bar_chart_item_bar);
        mPercentage = (CustomTextView) findViewById(R.id.custom_bar_chart_item_percentage);

        // The layout must contain custom_bar_chart_item_container as a RelativeLayout, because the
        // cast fails otherwise.
        setPaddings(pIsLast, (RelativeLayout) findViewById(R.id.custom_bar_chart_item_container));
    }

    /**
     * Define o título do item da barra, um CustomTextView setado de forma 
     * explícita como CAIXA_ALTA.
     * 
     * @param pTitle Texto do título
     */
    public void setTitle(String pTitle) {
        // pTitle must not be null. It is upper-cased using the device's default locale.
        mTitle.setText(pTitle.toUpperCase(Locale.getDefault()));
    }

    /**
     * Define a cor do título do item.
     * 
     * @param pColor Cor padrão do título
     */
    public void setTitleColor(int pColor) {
        mTitle.setTextColor(pColor);
    }

    /**
     * Define a cor de fundo da barra, o valor da barra
     * 
     * @param pColor Cor de fundo da barra
     */
    public void setBarBackground(int pColor) {
        mBar.setBackgroundColor(pColor);
    }

    /**
     * Define a cor do divisor simples que separa a barra do restante da percentagem total.
     * 
     * @param pColor Cor de fundo do divisor
     */
    public void setDividerBackground(int pColor) {
        mDivider.setBackgroundColor(pColor);
    }

    /**
     * Define a cor do percentual que é atribuido ao valor da barra referente a porcentagem.
     * 
     * @param pColor Cor do percentual
     */
    public void setPercentageColor(int pColor) {
        mPercentage.setTextColor(pColor);
    }

    /**
     * De acordo com a porcedentagem fornecida, calcula o peso em relação ao valor total para 
     * distribuir os espaços entre a barra e o percentual, exibindo o valor percentual.
     * 
     * @param pPoint Porcentagem associada a barra
     */
    public void setPercentage(int pPoint) {
        // Both the bar and the percentage text have width 0, so the LinearLayout splits the row by
        // weight. The bar gets pPoint and the text gets the rest of the constant.
        LayoutParams mParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT,
                getResources().getInteger(CONTAINER_WEIGHT_SUM) - pPoint);

        Resources resources = getResources();
        mParams.leftMargin = (int) resources.getDimension(R.dimen.custom_bar_chart_item_percentage_marginLeft);

        mParams.gravity = Gravity.CENTER_VERTICAL;
        
        // pPoint is formatted into the percentage string resource.
        mPercentage.setText(resources.getString(R.string.custom_bar_chart_item_percentage, pPoint));
        mPercentage.setLayoutParams(mParams);

        mBar.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, pPoint));
    }

    /**
     * Define os elementos de padding que agirão como margem para o layout, tendo como base unidade
     * 'px' de acordo com o padrão definido via densidade, permitindo que possamos definir a
     * margem em 'dp' para melhor resultado.
     * 
     * @param pIsLast Se o item é o último da lista de barras do gráfico.
     * @param pContainer Container com os elementos do gráfico
     */
    private void setPaddings(boolean pIsLast, RelativeLayout pContainer) {
        Resources resources = getResources();
        int padding = (int) resources.getDimension(R.dimen.custom_bar_chart_item_padding);

        // The last item gets padding above and below. Other items get only top padding, on both
        // the container and the title.
        if(pIsLast){
            pContainer.setPadding(0, padding, 0, padding);
        }else{
            pContainer.setPadding(0, padding, 0, 0);
            mTitle.setPadding(0, padding, 0, 0);
        }
    }
}
