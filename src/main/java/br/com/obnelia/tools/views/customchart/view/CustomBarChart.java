package br.com.obnelia.tools.views.customchart.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.obnelia.tools.views.R;

/**
 * Cria uma lista de gráfico de barras.
 * 
 * Se o uso for declarativo, podemos utilizar as seguintes propriedades pra definição da
 * quantidade de itens e os valores de cor, título, divisor e percentual para cada um deles:
 *      app:quantity="2"
 *      app:bar_1_title="Sendo uma UOL"
 *      app:bar_1_fisrtColor="@color/custom_chart_bar_1_first_color"
 *      app:bar_1_secondColor="@color/custom_chart_bar_1_second_color"
 *      app:bar_1_percentage="23"
 * 
 * Apenas os itens de 1 à 3 podem ser apresentados dessal forma, para quantidades
 * maiores deve ser seguida a abordagem programática.
 * 
 * Caso o uso seja programático, podemos fazer a partir do método
 * "addBarChartItem(int, int, int, int)" passando cada item que deve apratecer com suas
 * respectivas informações.
 * 
 */
public class CustomBarChart extends LinearLayout {

    /**
     * Definição dos attrs para os itens do gráfico de barras
     */
    private static final int CHART_BAR_ONE = 1;
    private static final int CHART_BAR_TWO = 2;
    private static final int CHART_BAR_THREE = 3;

    /**
     * Quantidade máxima de barras possíveis de ser feito via declarativo
     */
    private static final int MAX_CHART_BARS = 3;

    /**
     * Valor máximo de percentagem que uma barra pode ter
     */
    private static final int MAX_PERCENTAGE = 100;

    /**
     * Quantidade de barras do gráfico
     */
    private int mQuantityBars;

    /**
     * Cria-se uma lista de barras para gráficos.
     * 
     * Se o uso for declarativo, deve-se passar os valores como:
     * 
     *  app:quantity="2"
     *  app:bar_1_title="Sendo uma UOL"
     *  app:bar_1_fisrtColor="@color/bar_1_first_color"
     *  app:bar_1_secondColor="@color/bar_1_second_color"
     *  app:bar_1_percentage="23"
     * 
     * 
     * @param pContext Contexto da aplicação
     * @param pAttrs Propriedades de XML
     */
    public CustomBarChart(Context pContext, AttributeSet pAttrs) {
        // This XML constructor is the only one. It forces MATCH_PARENT width, WRAP_CONTENT height
        // and a vertical orientation.
        super(pContext, pAttrs);

        // Define os parâmetros de obtenção de tamanho da View
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Define a orientação dos itens definidos
        setOrientation(LinearLayout.VERTICAL);

        // Atributos de estilo declarativo
        TypedArray typedArray = pContext.obtainStyledAttributes(pAttrs, R.styleable.CustomBarChart, 0, 0);

        if (typedArray != null) {
            int quantity = typedArray.getInteger(R.styleable.CustomBarChart_quantity, 0);
            // Declared bars are capped at three. For example, a quantity of 5 builds three bars,
            // and 0 or a negative value builds none.
            quantity = Math.min(quantity, MAX_CHART_BARS);

            // DEFINE OS BARCHARTS DECLARATIVO
            for (int i = CHART_BAR_ONE; i <= quantity; i++) {
                // Only the bar where i == quantity is marked as last, so only that bar gets bottom
                // padding.
                addView(defineBarStyle(new CustomBarChartItem(pContext, i == quantity), i, typedArray));
            }

            typedArray.recycle();
        }
    }

    /**
     * De forma programática, cria-se um item da lista, definindo as propriedades visuais do mesmo
     * encaixado no Layout do componente atual (lista).
     * 
     * Obs.: Caso seja necessário usar o componente ainda por declarativo em conjunto, 
     * respeitar um limite de três itens (até '@color/custom_chart_bar_3_first_color'),
     * evitando alterar os valores desses attrs.
     * 
     * @param pBarColor Resouce id da definição das cores da barra, do título e do percentual
     * @param pDividerColor Resouce id da cor do divisor da barra e o restante da porcentagem
     * @param pTitle Resouce id do título da barra
     * @param pPercentage A prorcentagem que a barra possui
     */
    public void addBarChartItem(int pBarColor, int pDividerColor, int pTitle, int pPercentage) {
        // Invalid calls are dropped silently. There must be room below mQuantityBars, the three
        // ids must be positive and the percentage must be between 0 and 100. mQuantityBars starts
        // at 0, so setQuantityBars must be called first. Bars created from XML also count as
        // children.
        if (getChildCount() < mQuantityBars && pBarColor > 0 && pDividerColor > 0 
                && pTitle > 0 && pPercentage >= 0 
                && pPercentage <= MAX_PERCENTAGE) {
            // The bar is last when it fills the final slot. For example, with a quantity of 3 and
            // 2 existing children, the new bar is last.
            boolean mIsLast = (getChildCount() == mQuantityBars - 1);
            
            CustomBarChartItem barChartItem = new CustomBarChartItem(getContext(), mIsLast);
            
            Resources resources = getResources();
            
            if(resources != null){
                // One color id is used for the title, the bar and the percentage text.
                barChartItem.setTitle(resources.getString(pTitle));
                barChartItem.setTitleColor(resources.getColor(pBarColor));
                barChartItem.setBarBackground(resources.getColor(pBarColor));
                barChartItem.setPercentageColor(resources.getColor(pBarColor));
                barChartItem.setDividerBackground(resources.getColor(pDividerColor));
                barChartItem.setPercentage(pPercentage);
                
                addView(barChartItem);
            }
        }
    }

    /**
     * Função para definição da quantidade de barras que podemos apresentar de forma programática
     * 
     * @param pQuantity Quantidade de barras
     */
    public void setQuantityBars(int pQuantity){
        // Zero or negative quantities are ignored and the previous limit is kept.
        if(pQuantity > 0){
            mQuantityBars = pQuantity;
        }
    }

    /**
     * Define os elementos do padrão do gráfico de barras usando o uso declarativo.
     * Definindo título, porcentagem e cores (personalizadas e padrão). 
     *
     * @param pLayout Layout customizado do barchart, caso não haja padrão
     * @param pIndex Index da barra
     * @param pAttrs Propriedades de XML
     * @return Barra estilizada
     */
    private CustomBarChartItem defineBarStyle(CustomBarChartItem pLayout, int pIndex, TypedArray pAttrs) {
        int mTitleAttr = 0;
        int mColorAttr = 0;
        int mBackAttr = 0;
        int mPercentageAttr = 0;

        switch(pIndex){
            case CHART_BAR_TWO:
                mTitleAttr = R.styleable.CustomBarChart_bar_2_title;
                mColorAttr = R.styleable.CustomBarChart_bar_2_fisrtColor;
                mBackAttr = R.styleable.CustomBarChart_bar_2_secondColor;
                mPercentageAttr = R.styleable.CustomBarChart_bar_2_percentage;
            break;
            case CHART_BAR_THREE:
                mTitleAttr = R.styleable.CustomBarChart_bar_3_title;
                mColorAttr = R.styleable.CustomBarChart_bar_3_fisrtColor;
                mBackAttr = R.styleable.CustomBarChart_bar_3_secondColor;
                mPercentageAttr = R.styleable.CustomBarChart_bar_3_percentage;
            break;
            case CHART_BAR_ONE:
                mTitleAttr = R.styleable.CustomBarChart_bar_1_title;
                mColorAttr = R.styleable.CustomBarChart_bar_1_fisrtColor;
                mBackAttr = R.styleable.CustomBarChart_bar_1_secondColor;
                mPercentageAttr = R.styleable.CustomBarChart_bar_1_percentage;
            break;
            default:
            break;
        }

        pLayout.setTitle(pAttrs.getString(mTitleAttr));

        // The color is read as a ColorStateList, so both plain colors and selectors are accepted,
        // but only the default color is used. If the attribute is absent, the item keeps its
        // layout's colors.
        ColorStateList mPercentageColor = pAttrs.getColorStateList(mColorAttr);
        if (mPercentageColor != null) {
            pLayout.setTitleColor(mPercentageColor.getDefaultColor());
            pLayout.setBarBackground(mPercentageColor.getDefaultColor());
            pLayout.setPercentageColor(mPercentageColor.getDefaultColor());
        }

        ColorStateList mDivisorColor = pAttrs.getColorStateList(mBackAttr);

        if (mDivisorColor != null) {
            pLayout.setDividerBackground(mDivisorColor.getDefaultColor());
        }

        // The percentage defaults to 0. Unlike addBarChartItem, this path does not check it
        // against MAX_PERCENTAGE.
        pLayout.setPercentage(pAttrs.getInteger(mPercentageAttr, 0));
        
        return pLayout;
    }
}
