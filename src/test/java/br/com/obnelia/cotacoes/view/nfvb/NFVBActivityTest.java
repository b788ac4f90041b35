/*
 * Opens the content browser on a phone through NFVBScreens and reads each tab's ListView through
 * its adapter, turning rows into string arrays with rows(). The R used is the nfvb library's, so
 * the ids and drawables come from that module. Header rows are ContentHeaderItemView instances;
 * rows() folds each one into the content row after it instead of listing it.
 */
package br.com.obnelia.cotacoes.view.nfvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.view.ContentHeaderItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing news, photos, videos and blogs on a phone: one list per tab, a pinned header per day. */
@RunWith(RobolectricTestRunner.class)
public class NFVBActivityTest {

    @Before
    public void resetServer() {
        // The reset comes before the screen opens, so the feeds come from the default stub data.
        StubServer.reset();
    }

    @Test
    public void tabsListTheFeedsByDayWithTimeTitleAndMarks() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);

        List<String[]> news = rows((ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.NEWS));
        assertEquals(Arrays.asList("Ibovespa opera em alta puxado por ações de bancos",
                "Petrobras sobe após anúncio de plano de investimentos", "Juros futuros caem com dados de inflação abaixo do esperado",
                "Dólar fecha em queda pela terceira sessão seguida", "Varejo tem melhor mês do ano, diz instituto",
                "Bolsas da Ásia fecham mistas à espera de dados da China", "Banco central mantém taxa de juros inalterada"), titles(news));
        // The first news row shows a time as two digits, "h", two digits, and has neither a length
        // nor a mark.
        assertTrue(news.get(0)[1].matches("\\d{2}h\\d{2}") && news.get(0)[2] == null && news.get(0)[3] == null);
        // 7 items over at least three days (5 min to ~2 days old): one header opens each day
        int headers = 0;
        for (String[] row : news) {
            headers += row[0] != null ? 1 : 0;
        }
        // The count is a range rather than an exact number because day boundaries depend on when
        // the test runs.
        assertTrue(headers >= 3 && headers <= 4);

        List<String[]> photos = rows((ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.PHOTOS));
        assertEquals(Arrays.asList("Um dia no pregão", "Safra recorde de soja", "Álbum sem fotos"), titles(photos));
        // The first photo row carries the gallery icon.
        assertEquals("gallery", photos.get(0)[3]);

        // the feed's fourth video has a negative length: it fails validation and is left out
        List<String[]> videos = rows((ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.VIDEOS));
        assertEquals(Arrays.asList("Entenda o que move o dólar", "Como montar uma carteira de ações", "Resumo da semana no mercado"),
                titles(videos));
        // The first video shows its length, 03:05, and the video mark.
        assertEquals("03:05", videos.get(0)[2]);
        assertEquals("video", videos.get(0)[3]);
        assertTrue(StubServer.requests().toString().contains("GET /content/videos"));

        ListView blogs = (ListView) NFVBScreens.tab(host, nfvb, NFVBScreens.BLOGS);
        List<String> bloggers = new ArrayList<>();
        // Rows with no blogger name view are skipped, so only the bloggers are listed.
        for (int i = 0; i < blogs.getAdapter().getCount(); i++) {
            TextView name = (TextView) blogs.getAdapter().getView(i, null, blogs).findViewById(R.id.content_blog_list_item_blogger_name);
            if (name != null) {
                bloggers.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Diário do Investidor", "Economia em Foco"), bloggers);
    }

    /** Each row as {header opening it or null, time, video length or null, "gallery"/"video" mark or null}, title last. */
    private static List<String[]> rows(ListView list) {
        List<String[]> rows = new ArrayList<>();
        // A header is held until the next content row takes it, then cleared, so only the first
        // row of each day carries it.
        String header = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (view instanceof ContentHeaderItemView) {
                header = ((TextView) view.findViewById(R.id.content_list_header_text)).getText().toString();
                continue;
            }
            View duration = view.findViewById(R.id.content_nfv_list_item_duration);
            View icon = view.findViewById(R.id.content_nfv_list_item_icon);
            // The array holds header, time, length, mark and title at indexes 0 to 4; titles()
            // reads index 4.
            rows.add(new String[]{header, text(view, R.id.content_nfv_list_item_date),
                    duration.getVisibility() == View.VISIBLE ? ((TextView) duration).getText().toString() : null,
                    icon.getVisibility() != View.VISIBLE ? null
                            : shadowDrawable(icon) == R.drawable.ic_photo_gallery ? "gallery" : "video",
                    text(view, R.id.content_nfv_list_item_title)});
            header = null;
        }
        return rows;
    }

    private static int shadowDrawable(View icon) {
        // The Robolectric shadow of the drawable gives the resource id it was created from.
        return org.robolectric.Shadows.shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> titles(List<String[]> rows) {
        List<String> titles = new ArrayList<>();
        for (String[] row : rows) {
            titles.add(row[4]);
        }
        return titles;
    }
}
