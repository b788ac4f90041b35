/*
 * Calls the wallet manager's two group steps in bootstrap order, then starts an empty
 * AbstractAsyncTask and waits up to 10 seconds for it. The test relies on tasks finishing in start
 * order, so both group steps are done by the time the wait returns. The DAO counts then show four
 * groups, of which three are editable.
 */
package br.com.obnelia.tools.base.controller;

import static org.junit.Assert.assertEquals;

import br.com.obnelia.cotacoes.model.business.mywallet.MyWalletManager;
import br.com.obnelia.cotacoes.model.persistence.dao.StockGroupDAO;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tasks run in the order they start: the first launch creates the suggested groups and then the
 * default group, whose presence stops the suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractAsyncTaskTest {

    @Test
    public void suggestedGroupsAreCreatedBeforeTheDefaultGroup() throws Exception {
        // As the bootstrap steps CreateSuggestedStockGroups and CreateDefaultStockGroup
        MyWalletManager.getInstance().createSuggestedGroups();
        MyWalletManager.getInstance().createDefaultGroup();

        // A task started last ends after the ones before it
        new AbstractAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.executeAsyncTask().get(10, TimeUnit.SECONDS);

        // The three suggestions and the default group
        assertEquals(4, new StockGroupDAO().selectAll().size());
        // Four groups minus three editable leaves one, the default group, which is not editable.
        assertEquals(3, new StockGroupDAO().selectAllEditables().size());
    }
}
