/*
 * Supplies the three tabs of a stock's details pager: graph, history and intraday, each titled
 * from a string resource. The constructor fixes positions 0 to 2, and getTabs returns a clone of
 * that map. createPage builds the fragment for each type and, when an Index was given to the
 * constructor, passes it under the "EXTRA_INDEX" argument. removeAllfragments walks positions back
 * from getCount() and removes each cached page through its own fragment transaction.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import br.com.obnelia.cotacoes.enums.StockDetailItemType;
import br.com.obnelia.cotacoes.model.bean.interf.Index;
import br.com.obnelia.cotacoes.view.details.StockDetailsGraphFragment;
import br.com.obnelia.cotacoes.view.details.StockDetailsHistoryFragment;
import br.com.obnelia.cotacoes.view.details.StockDetailsIntradayFragment;

import com.viewpagerindicator.view.TitleProvider;

public class StockDetailPagesAdapter extends BasePagesAdapter<StockDetailItemType> implements TitleProvider {
    private static final String LOG_TAG = "StockDetailPagesAdapter";
    
    /**
     * Position-to-tab map filled once in the constructor. Unlike the news tabs, these titles are
     * not upper-cased.
     */
    private final SparseArray<TabItem> mTabs;
    
    /**
     * Kept so removeAllfragments can open its own transactions.
     */
    private FragmentManager mFragmentManager;
    
    /**
     * Null when the two-argument constructor is used; in that case pages are created without
     * arguments.
     */
    private Index mIndex;
    
    /**
     * Construtor
     */
    public StockDetailPagesAdapter(Context context, FragmentManager fm) {
        super(fm);
        
        mFragmentManager = fm;
        
        // Prepara o titulo das abas
        Resources res = context.getResources();
        mTabs = new SparseArray<TabItem>();
        mTabs.put(0, new TabItem(StockDetailItemType.GRAPH, res.getString(StockDetailItemType.GRAPH.getResNameId())));
        mTabs.put(1, new TabItem(StockDetailItemType.HISTORY, res.getString(StockDetailItemType.HISTORY.getResNameId())));
        mTabs.put(2, new TabItem(StockDetailItemType.INTRADAY, res.getString(StockDetailItemType.INTRADAY.getResNameId())));
    }
    
    /**
     * Construtor
     * 
     * @param context
     * @param fm
     * @param index
     */
    public StockDetailPagesAdapter(Context context, FragmentManager fm, Index index) {
        // Delegates so that both constructors build the tabs in exactly the same way.
        this(context, fm);
        mIndex = index;
    }
    
    /**
     * Remove todos os fragments.
     */
    public void removeAllfragments() {
    	Fragment fragment;
		// Remove os fragments
		FragmentTransaction fragmentTransaction;
		int fragmentCount = getCount();
		int position = fragmentCount;
		// With no pages, nothing is touched.
		if (fragmentCount > 0) {
			// Vai do ultimo fragment para o primeiro
			for (; position >= 0; position--) {
				// Only pages the base adapter has cached are removed; positions without one are
				// skipped.
				fragment = getCachedPage(position);
				if (fragment != null) {
					try {
						// Each fragment gets its own transaction. An IllegalStateException from
						// beginning or committing it is swallowed, and the loop goes on to the
						// next position.
						fragmentTransaction = mFragmentManager.beginTransaction();
						fragmentTransaction.remove(fragment).commit();
					} catch (IllegalStateException e) {}
				}
			}
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle(int position) { return mTabs.get(position).getTitle(); }

    /**
     * Every tab reports the same constant badge "0".
     */
    @Override
    public String getBadge(int position) {
        return "0";
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected SparseArray<TabItem> getTabs() { return mTabs.clone(); }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Fragment createPage(StockDetailItemType itemType) {
        Fragment fragment = null;
        // Each call returns a new fragment instance for the requested type.
        switch (itemType) {
            case GRAPH:
            	fragment = new StockDetailsGraphFragment();
            	break;
    		case HISTORY:
    			fragment = new StockDetailsHistoryFragment();
    			break;
    		case INTRADAY:
    			fragment = new StockDetailsIntradayFragment();
    			break;
        }
        
        if (mIndex != null) {
            Bundle arg = new Bundle();
            // Every page stores the same Index object in its arguments, so all three tabs describe
            // one stock.
            arg.putSerializable("EXTRA_INDEX", mIndex);
            fragment.setArguments(arg);
        }
        
        return fragment;
    }
}
