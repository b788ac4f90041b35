/*
 * Takes one group through insert, lookup, rename and deletion against the database, using a new
 * StockGroupDAO for every call so each assertion reads what was persisted rather than state held
 * by an earlier instance. A default group is inserted first with createRaw and survives the
 * deletion, so the table ends up holding only that group.
 */
package br.com.obnelia.cotacoes.model.persistence.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.obnelia.cotacoes.model.bean.db.StockGroupBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's StockGroupDAO on the DB base (helper and DAO access), each step with a new DAO as the
 * BOs do.
 */
@RunWith(RobolectricTestRunner.class)
public class StockGroupDAOTest {

    @Test
    public void createSelectUpdateDelete() throws Exception {
        new StockGroupDAO().createRaw(new StockGroupBean(0, "Outras", true));
        final StockGroupBean banks = new StockGroupBean();
        banks.setName("Bancos");
        new StockGroupDAO().create(banks);
        // create fills in the generated id, which update and delete rely on later.
        assertTrue(banks.getId() > 0);

        assertEquals(banks, new StockGroupDAO().select("Bancos", false));
        assertTrue(new StockGroupDAO().hasAutomaticallyCreatedGroups(Arrays.asList("Bancos", "Outras")));

        banks.setName("Energia");
        new StockGroupDAO().update(banks);
        // The default group is not editable, so only the renamed group comes back.
        final List<StockGroupBean> editables = new StockGroupDAO().selectAllEditables();
        assertEquals(1, editables.size());
        assertEquals("Energia", editables.get(0).getName());

        new StockGroupDAO().delete(Collections.singletonList(banks));
        final List<StockGroupBean> all = new StockGroupDAO().selectAll();
        assertEquals(1, all.size());
        assertTrue(all.get(0).isDefaultGroup());
        assertFalse(new StockGroupDAO().hasAutomaticallyCreatedGroups(Arrays.asList("Bancos", "Outras")));
    }
}
