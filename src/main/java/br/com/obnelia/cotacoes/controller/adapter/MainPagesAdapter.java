/*
 * Supplies the main screen's pager with four tabs (stock market, stock, index and exchange) at
 * positions 0 to 3, each titled from its type's string resource. The base adapter reads the tab
 * map through getTabs and asks createPage for a fragment per type. On tablets the stock market tab
 * uses a tablet fragment, and only the first one created is marked as the current fragment.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import br.com.obnelia.cotacoes.enums.MainItemType;
import br.com.obnelia.cotacoes.view.main.tabs.ExchangeFragment;
import br.com.obnelia.cotacoes.view.main.tabs.HomeBaseFragment;
import br.com.obnelia.cotacoes.view.main.tabs.IndicesFragment;
import br.com.obnelia.cotacoes.view.main.tabs.StockFragment;
import br.com.obnelia.cotacoes.view.main.tabs.tablet.StockMarketFragment;
import br.com.obnelia.tools.base.util.UtilsDisplay;

import com.viewpagerindicator.view.TitleProvider;

/**
 * Adapter para popular as páginas de conteúdo da tela principal.
 */
public class MainPagesAdapter extends BasePagesAdapter<MainItemType> implements TitleProvider {

    /**
     * Tabs.
     */
    private final SparseArray<TabItem> mTabs;

    /**
     * Flag que verifica se é o primeiro item.
     */
    private boolean mFirstLoad;

    /**
     * @param context Contexto.
     * @param fm {@link FragmentManager}.
     */
    public MainPagesAdapter(final Context context, final FragmentManager fm) {

        super(fm);

        this.mTabs = new SparseArray<>();
        // Starts true so that the first tablet stock market page created is flagged as current;
        // createPage clears it after that.
        this.mFirstLoad = true;

        final Resources resources = context.getResources();

        this.mTabs.put(0, new TabItem(MainItemType.STOCK_MARKET, resources.getString(MainItemType.STOCK_MARKET.getResNameId())));
        this.mTabs.put(1, new TabItem(MainItemType.STOCK, resources.getString(MainItemType.STOCK.getResNameId())));
        this.mTabs.put(2, new TabItem(MainItemType.INDEX, resources.getString(MainItemType.INDEX.getResNameId())));
        this.mTabs.put(3, new TabItem(MainItemType.EXCHANGE, resources.getString(MainItemType.EXCHANGE.getResNameId())));

    }

    @Override
    public String getTitle(final int position) {

        // Only positions 0 to 3 hold tabs.
        return this.mTabs.get(position).getTitle();
    }

    @Override
    protected SparseArray<TabItem> getTabs() {

        // Returns a copy, so a caller that edits the map does not change this adapter's tabs.
        return this.mTabs.clone();
    }

    @Override
    protected Fragment createPage(final MainItemType item) {

        Fragment fragment = null;

        switch (item) {

            case STOCK_MARKET:

                // Redireciona para a tela correta.
                if (UtilsDisplay.isTablet() == true) {

                    fragment = new StockMarketFragment();

                    if (this.mFirstLoad == true) {

                        this.mFirstLoad = false;
                        ((HomeBaseFragment) fragment).setIsCurrentFragment(true);
                    }
                } else {

                    // The phone fragment shares its simple name with the imported tablet class, so
                    // it is named by its full package path.
                    fragment = new br.com.obnelia.cotacoes.view.main.tabs.StockMarketFragment();
                }

                break;
            case STOCK:

                fragment = new StockFragment();
                break;
            case INDEX:

                fragment = new IndicesFragment();
                break;
            case EXCHANGE:

                fragment = new ExchangeFragment();
                break;
            // Unlisted types get no fragment, and null is returned.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public String getBadge(final int position) {
        return "0";
    }

    @Override
    public int getItemPosition(final Object object) {

        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are rebuilt rather than kept.
        return POSITION_NONE;
    }
}
