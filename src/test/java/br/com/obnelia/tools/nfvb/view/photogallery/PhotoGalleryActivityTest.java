/*
 * Opens a photo album from the photos tab and checks the gallery pager: each page shows its place
 * as "n de N" and the photo credit. Alt with an arrow key moves one photo either way, and tapping
 * a photo opens full screen on that same photo. Full screen hands its current photo back as a
 * result, so the gallery resumes at the photo last shown there. Other cases cover an album with no
 * photos, which shows an empty state, and the tablet thumbnail strip, whose taps move the pager.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.nfvb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Photo galleries: the album's photos with details, credit and "n de N"; swipe; full screen; tablet thumbs. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void albumSwipesAndOpensFullScreenWhichHandsBackItsPhoto() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.PHOTOS), "Um dia no pregão");
        PhotoGalleryActivity gallery = NFVBScreens.settle(host, PhotoGalleryActivity.class);
        host.run(500);
        // The album must be fetched from the stub server by its id, a1.
        assertTrue(StubServer.requests().contains("GET /content/album/a1"));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.photo_gallery_view_pager);
        // Page labels are 1-based, so item 0 of 3 reads "1 de 3".
        assertEquals("1 de 3", text(shown(pager), R.id.pages));
        assertEquals("Foto: Acervo", text(shown(pager), R.id.author_credit));

        // Alt and an arrow key page one photo at a time, either way.
        pager.executeKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, KeyEvent.META_ALT_ON));
        assertEquals(1, pager.getCurrentItem());
        pager.executeKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0, KeyEvent.META_ALT_ON));
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1, false);
        host.run(500);
        assertEquals("2 de 3", text(shown(pager), R.id.pages));

        shown(pager).findViewById(R.id.photo_view).performClick();
        // Full screen must open on the photo the gallery showed, item 1.
        PhotoGalleryFullScreenActivity fullScreen = host.runUntil(PhotoGalleryFullScreenActivity.class, 5000);
        host.run(500);

        ViewPager fullPager = (ViewPager) fullScreen.findViewById(R.id.pager);
        assertEquals(1, fullPager.getCurrentItem());
        // swiped on in full screen, back returns to the gallery at that photo
        fullPager.setCurrentItem(2, false);
        // Back finishes full screen, and host.returnResult delivers its result to the same gallery
        // instance.
        fullScreen.onBackPressed();
        host.returnResult(fullScreen, gallery);
        assertEquals(gallery, host.runUntil(PhotoGalleryActivity.class, 5000));
        // Full screen was left at item 2, so the gallery must now read "3 de 3".
        assertEquals("3 de 3", text(shown(pager), R.id.pages));
    }

    @Test
    public void emptyAlbumShowsTheEmptyState() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.PHOTOS), "Álbum sem fotos");
        PhotoGalleryActivity gallery = NFVBScreens.settle(host, PhotoGalleryActivity.class);
        host.run(500);
        assertTrue(gallery.findViewById(R.id.photo_gallery_empty).isShown());
        // The pager must be GONE, not just empty, so the empty state is the only content shown.
        assertEquals(View.GONE, gallery.findViewById(R.id.photo_gallery_view_pager).getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletThumbStripMovesThePager() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.PHOTOS), "Um dia no pregão");
        PhotoGalleryActivity gallery = NFVBScreens.settle(host, PhotoGalleryActivity.class);
        host.run(500);
        RecyclerView thumbs = (RecyclerView) gallery.findViewById(R.id.photo_gallery_fragment_recycler);
        assertEquals(3, thumbs.getAdapter().getItemCount());
        // Tapping the selector of the third thumb must move the pager to item 2.
        thumbs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.photo_gallery_thumb_grid_item_selector).performClick();
        host.run(500);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.photo_gallery_fragment_view_pager)).getCurrentItem());
    }

    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Uses the same left-edge match as ContentDetailsActivityTest.shownWebView, but
            // returns the page view itself.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View view, int id) {
        // The text is read as a plain string, so the check ignores any styling spans.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
