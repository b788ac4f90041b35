/*
 * Renders one page of the details pager: a single content item shown in the inherited browser UI
 * and registered with the Google App Indexing API while it is being viewed. onCreateView reads the
 * item from the fragment arguments, copies it into a BrowserBean for the base class and publishes
 * its title to NFVBSingleton; loading does not start there but in loadItem, which starts indexing
 * and then calls loadData. The indexing action is built from the item's title, share URL, mobile
 * URL and a scheme chosen by the activity's content type, and onStop ends that action and
 * disconnects the client. Links open in the external browser and ads are off for the page.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import br.com.obnelia.tools.base.util.UtilsAppIndexing;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.NFVBSingleton;
import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.browser.BrowserBean;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.BlogsDetailsBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.model.business.metrics.tracks.NewsDetailsBaseMetricsTrack;
import br.com.obnelia.tools.nfvb.view.browser.BrowserBaseFragment;
import br.com.obnelia.tools.parser.util.UtilsString;
import br.com.obnelia.tools.views.util.UtilsView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import org.apache.commons.lang3.StringUtils;

public class ContentDetailsItemFragment extends BrowserBaseFragment {

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is built only for a valid activity; when it stays null, startAppIndex and
        // endAppIndex do nothing.
        if (isActivityValid())
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    @Override
    public boolean needToSendAppInfoToWebview() {
        return true;
    }

    @Override
    public boolean isAdsEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.content_details_item_fragment, container, false);

        // mUI is the base class's holder, needed by the loading and progress overrides below.
        mUI = new BrowserBaseFragment.BaseUI(rootView);

        Bundle bundle = getArguments();
        // Arguments must be present; a missing item skips setItemData and leaves the title
        // unpublished.
        ContentDetailsItemBean contentDetailsItemBean = (ContentDetailsItemBean) bundle.getSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM");
        if (contentDetailsItemBean != null) {
            // Convert ContentDetailsItem to BrowserBean
            BrowserBean item = new BrowserBean();
            item.setMobileUrl(contentDetailsItemBean.getMobileUrl());
            item.setShareUrl(contentDetailsItemBean.getShareUrl());
            item.setTitle(contentDetailsItemBean.getTitle());
            item.setMetricsTrack(contentDetailsItemBean.getMetricsTrack());
            setItemData(item);
            // ContentDetailsFragment clears this title again in its onDestroy.
            NFVBSingleton.getInstance().setCurrentWebviewTitle(contentDetailsItemBean.getTitle());
        }

        return rootView;
    }

    // Intentionally does nothing, skipping the base implementation
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onStop() {
        // Indexing ends before the base class stops.
        endAppIndex();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Nulling the client makes any later start or end call a no-op.
        mGoogleApiClient = null;
        super.onDestroyView();
    }

    public void loadItem() {
        // Indexing starts before loadData, and getAppIndexingAction reads the item set in
        // onCreateView.
        startAppIndex();
        loadData();
    }

    @Override
    public void toEmptyState(String shareUrl) {
        setUiToEmptyState();
        // The empty state also hides the loading indicator.
        UtilsView.updateVisibility(null, null, new View[]{mUI.getLoading()});
    }

    @Override
    public void toLoadingState() {
        setUiToNormalState();
        // Loading keeps the page in its normal state and only adds the loading indicator on top.
        UtilsView.updateVisibility(new View[]{mUI.getLoading()}, null, null);
    }

    @Override
    public void toNormalState() {
        setUiToNormalState();
        UtilsView.updateVisibility(null, null, new View[]{mUI.getLoading()});
    }

    @Override
    public void setProgress(int newProgress) {
        // Forwards the base class's load progress to the loading indicator.
        mUI.getLoading().setProgress(newProgress);
    }

    @Override
    public MetricsSendTrackBaseBean configureMetricsTrack(BrowserBean browserBean) {
        // Stays null unless the item carries a news or blogs details track; intent extras must
        // also be present.
        MetricsSendTrackBaseBean retValue = null;

        if (isActivityValid()) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getExtras() != null && browserBean != null) {
                MetricsSendTrackBaseBean metricsSendTrackBaseBean = browserBean.getMetricsTrack();
                if (metricsSendTrackBaseBean != null) {
                    // Both track kinds get the item title before being returned; any other track
                    // type yields null.
                    if (metricsSendTrackBaseBean instanceof NewsDetailsBaseMetricsTrack) {
                        ((NewsDetailsBaseMetricsTrack) metricsSendTrackBaseBean).setTitle(browserBean.getTitle());
                        retValue = metricsSendTrackBaseBean;
                    } else if (metricsSendTrackBaseBean instanceof BlogsDetailsBaseMetricsTrack) {
                        ((BlogsDetailsBaseMetricsTrack) metricsSendTrackBaseBean).setTitle(browserBean.getTitle());
                        retValue = metricsSendTrackBaseBean;
                    }
                }
            }
        }

        return retValue;
    }

    @Override
    public void openInternalOrExternalBrowser(WebView view, String url) {
        // Every link the page opens goes to the external browser, never the in-page one.
        openExternalBrowser(url);
    }

    private void startAppIndex() {
        if (mGoogleApiClient != null) {
            // Connect your client
            mGoogleApiClient.connect();
            Action viewAction = getAppIndexingAction();
            if (viewAction != null) {
                // Register the view with Google App Indexing API.
                AppIndex.AppIndexApi.start(mGoogleApiClient, viewAction);
            }
        }
    }

    private void endAppIndex() {
        if (mGoogleApiClient != null) {
            // The action is rebuilt from the same item and scheme used in startAppIndex, so the
            // same view is ended.
            Action viewAction = getAppIndexingAction();
            if (viewAction != null) {
                // Unregister the view
                AppIndex.AppIndexApi.end(mGoogleApiClient, viewAction);
            }
            // Disconnect from the service
            mGoogleApiClient.disconnect();
        }

    }

    private Action getAppIndexingAction() {
        if (getItem() != null) {
            String title = getItem().getTitle();
            String url = getItem().getShareUrl();

            // Needs a non-blank title and a share URL that passes the URL check; otherwise no
            // action is registered.
            if (StringUtils.isNotBlank(title) && url != null && UtilsString.isUrlValid(url)) {
                // Create an App Indexing object describing the app, including the original URL
                String scheme = getAppIndexingScheme();
                String uri = getItem().getMobileUrl();

                // The mobile URL combined with the scheme gives the app URI; a null result means
                // no action.
                Uri validUri = UtilsAppIndexing.getUri(uri, scheme);
                Uri viewUrl = Uri.parse(url);
                if (validUri != null) {
                    // If the uri isn't null, so return the action.
                    return Action.newAction(Action.TYPE_VIEW, title, viewUrl, validUri);
                }
            }
        }

        return null;
    }

    // Used for schema app
    private String getAppIndexingScheme() {
        // Stays null when the activity is gone, the singleton is not initialized, there are no
        // extras or indexing config, or the type matches no case.
        String urlAppIndexingScheme = null;

        // Configuração do App Indexing
        if (getActivity() != null && NFVBSingleton.getInstance().isInitialized()) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                ContentItemType contentItemType = (ContentItemType) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_TYPE");
                if (contentItemType != null && NFVBSingleton.getInstance().getNFVBAppIndexingBean() != null) {
                    switch (contentItemType) {
                        case NEWS:
                            urlAppIndexingScheme = NFVBSingleton.getInstance().getNFVBAppIndexingBean().getNewsScheme();
                            break;

                        case BLOGS:
                            urlAppIndexingScheme = NFVBSingleton.getInstance().getNFVBAppIndexingBean().getBlogScheme();
                            break;

                        case APPLINKSINDEXING:
                            // This is indexing, so check if the correct scheme will be used for it's extra type
                            // news or blog
                            ContentItemType contentItemApplinksType = (ContentItemType) bundle.get("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_APPLINKSINDEXING_TYPE");
                            // A missing or unmatched indexing subtype leaves the scheme null.
                            if (contentItemApplinksType != null) {
                                switch (contentItemApplinksType) {
                                    case NEWS:
                                        urlAppIndexingScheme = NFVBSingleton.getInstance().getNFVBAppIndexingBean().getNewsScheme();
                                        break;

                                    case BLOGS:
                                        urlAppIndexingScheme = NFVBSingleton.getInstance().getNFVBAppIndexingBean().getBlogScheme();
                                        break;

                                    default:
                                        break;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        return urlAppIndexingScheme;
    }
}
