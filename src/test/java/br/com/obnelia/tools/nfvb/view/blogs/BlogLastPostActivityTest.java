/*
 * Follows a blog from the blogs tab to its last-post screen, which loads the newest post in a web
 * view and requests the blog's post feed. From there the test opens the posts list and a chosen
 * post in the details screen. A second run uses tablet landscape qualifiers, where blogs and posts
 * are recycler grids and the posts grid starts with an ad item that shifts adapter positions.
 * ContentDetailsActivityTest.shownWebView finds the visible page in both runs.
 */
package br.com.obnelia.tools.nfvb.view.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import br.com.obnelia.cotacoes.AppHost;
import br.com.obnelia.cotacoes.view.nfvb.NFVBActivity;
import br.com.obnelia.cotacoes.view.nfvb.NFVBScreens;
import br.com.obnelia.stubserver.StubServer;
import br.com.obnelia.tools.base.controller.AbstractRecyclerViewListAdapter;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.BloggerPostsAdsItemBean;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading a blog: its last post, more posts from its feed, a post in the details screen. */
@RunWith(RobolectricTestRunner.class)
public class BlogLastPostActivityTest {

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void blogShowsItsLastPostThenMorePostsAndOpensAPost() throws Exception {
        AppHost host = new AppHost();
        String page = "http://127.0.0.1:" + StubServer.port() + "/content/page/";
        NFVBActivity nfvb = NFVBScreens.open(host);
        NFVBScreens.tap(NFVBScreens.tab(host, nfvb, NFVBScreens.BLOGS), "Diário do Investidor");
        BlogLastPostActivity lastPost = NFVBScreens.settle(host, BlogLastPostActivity.class);
        // The extra time lets the feed request and the web view load happen before anything is
        // checked.
        host.run(500);
        assertEquals(page + "b1p1", shadowOf((WebView) lastPost.findViewById(R.id.browser_fragment_webview)).getLastLoadedUrl());
        // The feed for blog b1 must be requested while on the last-post screen, before the
        // more-posts list is opened.
        assertTrue(StubServer.requests().contains("GET /content/blog/b1/posts"));

        lastPost.findViewById(R.id.blog_last_post_fragment_more_posts_container).performClick();
        BloggerPostsActivity posts = NFVBScreens.settle(host, BloggerPostsActivity.class);
        // The post is picked by title, so the test does not depend on its row position.
        NFVBScreens.tap(posts.findViewById(R.id.blogger_posts_fragment_posts_list), "Renda fixa ou variável?");
        ContentDetailsActivity details = NFVBScreens.settle(host, ContentDetailsActivity.class);
        host.run(500);
        ViewPager pager = (ViewPager) details.findViewById(R.id.content_details_fragment_viewPager);
        assertEquals(page + "b1p2", shadowOf(ContentDetailsActivityTest.shownWebView(pager)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void tabletPostsGridOpensThePostTappedAfterAnAdSlot() throws Exception {
        AppHost host = new AppHost();
        NFVBActivity nfvb = NFVBScreens.open(host);
        RecyclerView blogs = (RecyclerView) NFVBScreens.tab(host, nfvb, NFVBScreens.BLOGS);
        // Adapter position 1 opens blog b1, as the post URLs checked later show.
        blogs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.blog_grid_item_view_parent_view).performClick();
        NFVBScreens.settle(host, BlogLastPostActivity.class).findViewById(R.id.blog_last_post_fragment_more_posts_container)
                .performClick();
        BloggerPostsActivity posts = NFVBScreens.settle(host, BloggerPostsActivity.class);

        RecyclerView grid = (RecyclerView) posts.findViewById(R.id.blogger_posts_fragment_list);
        // With the ad item at position 0, adapter position 2 is the post that loads as b1p2.
        assertTrue(((AbstractRecyclerViewListAdapter<?, ?>) grid.getAdapter()).getItems().get(0) instanceof BloggerPostsAdsItemBean);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.blogger_posts_grid_item_container).performClick();
        ContentDetailsActivity details = NFVBScreens.settle(host, ContentDetailsActivity.class);
        host.run(500);
        ViewPager pager = (ViewPager) details.findViewById(R.id.content_details_fragment_viewPager);
        // The pager holds 3 pages and must open on the tapped post, not on the first page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/content/page/b1p2",
                shadowOf(ContentDetailsActivityTest.shownWebView(pager)).getLastLoadedUrl());
    }
}
