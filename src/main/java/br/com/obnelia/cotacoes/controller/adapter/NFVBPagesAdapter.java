/*
 * Supplies the four content tabs of a pager: news, photos, videos and blogs, each titled with an
 * upper-cased string resource. The constructor fixes positions 0 to 3 in a SparseArray. getTabs
 * hands the base adapter a clone of that map. createPage builds the list fragment for a tab's
 * ContentItemType and attaches the metrics tracks that fragment reports with. getTitle serves the
 * page indicator through TitleProvider, reading titles from the same positions.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import br.com.obnelia.cotacoes.model.tracks.BlogsDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.BlogsListMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.NewsDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.PhotosDetailsMetricsTrack;
import br.com.obnelia.cotacoes.model.tracks.VideosDetailsMetricsTrack;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.view.ContentListBaseFragment;
import br.com.obnelia.tools.nfvb.view.ContentNewsListFragment;
import br.com.obnelia.tools.nfvb.view.ContentPhotosListFragment;
import br.com.obnelia.tools.nfvb.view.ContentVideosListFragment;
import br.com.obnelia.tools.nfvb.view.blogs.ContentBlogsListFragment;

import com.viewpagerindicator.view.TitleProvider;

public class NFVBPagesAdapter extends BasePagesAdapter<ContentItemType> implements TitleProvider {
    
    /**
     * Maps pager position to tab type and title; it is filled once in the constructor and never
     * changed afterwards, so positions and titles stay fixed for the adapter's life.
     */
    private final SparseArray<TabItem> mTabs;
    
    public NFVBPagesAdapter(Context context, FragmentManager manager) {
        super(manager);
        
        Resources res = context.getResources();
        mTabs = new SparseArray<TabItem>();
        
        // The put order is the order in which the tabs appear. Each title is the type's name
        // resource upper-cased with the default locale, so a resource reading "News" is shown as
        // "NEWS".
        mTabs.put(0, new TabItem(ContentItemType.NEWS, res.getString(ContentItemType.NEWS.getResNameId()).toUpperCase()));
        mTabs.put(1, new TabItem(ContentItemType.PHOTOS, res.getString(ContentItemType.PHOTOS.getResNameId()).toUpperCase()));
        mTabs.put(2, new TabItem(ContentItemType.VIDEOS, res.getString(ContentItemType.VIDEOS.getResNameId()).toUpperCase()));
        mTabs.put(3, new TabItem(ContentItemType.BLOGS, res.getString(ContentItemType.BLOGS.getResNameId()).toUpperCase()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle(int position) { return mTabs.get(position).getTitle(); }

    /**
     * Every tab reports the same constant badge "0", whatever its position.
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
    protected Fragment createPage(ContentItemType itemType) {
        // An itemType with no case below leaves this null, and null is returned.
        ContentListBaseFragment fragment = null;
        // Each case builds a new list fragment and gives it a new details metrics track, so no two
        // pages share a track instance.
        switch (itemType) {
            case NEWS:
                ContentNewsListFragment newsFrag = new ContentNewsListFragment();
                newsFrag.setDetailsMetricsTrack(new NewsDetailsMetricsTrack());
                fragment = newsFrag;
                
                break;
            case PHOTOS:
                ContentPhotosListFragment photosFrag = new ContentPhotosListFragment();
                photosFrag.setDetailsMetricsTrack(new PhotosDetailsMetricsTrack());
                fragment = photosFrag;

            	break;
            case VIDEOS:
                ContentVideosListFragment videoFrag = new ContentVideosListFragment();
                videoFrag.setDetailsMetricsTrack(new VideosDetailsMetricsTrack());
                fragment = videoFrag;
                
                break;
            case BLOGS:
                ContentBlogsListFragment blogsFrag = new ContentBlogsListFragment();
                blogsFrag.setDetailsMetricsTrack(new BlogsDetailsMetricsTrack());
                // Blogs alone get a second track, a BlogsListMetricsTrack set through
                // setBloggerPostsMetricsTrack, on top of the details track.
                blogsFrag.setBloggerPostsMetricsTrack(new BlogsListMetricsTrack());
                fragment = blogsFrag;

                break;
        }
        return fragment;
    }
    
}
