/*
 * Ties a photo gallery fragment's visible lifetime to a Google App Indexing session. onCreate
 * builds an API client for the App Indexing API, onStart connects it and starts the subclass's
 * action, and onStop ends that action and disconnects. The subclass supplies the action through
 * getAppIndexingAction; a null action skips start and end, but the client still connects and
 * disconnects.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import android.os.Bundle;

import br.com.obnelia.tools.share.view.ShareableFragment;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public abstract class PhotoGalleryBaseFragment extends ShareableFragment {

    /**
     * Client used by the App Indexing API.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActivityValid()) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
        }
    }

    @Override
    public void onStart() {
        startAppIndex();

        super.onStart();
    }

    @Override
    public void onStop() {
        endAppIndex();

        super.onStop();
    }

    protected void startAppIndex() {
        mGoogleApiClient.connect();

        Action appIndexingAction = getAppIndexingAction();
        if (appIndexingAction != null) {
            AppIndex.AppIndexApi.start(mGoogleApiClient, appIndexingAction);
        }
    }

    private void endAppIndex() {
        Action appIndexingAction = getAppIndexingAction();
        if (appIndexingAction != null) {
            AppIndex.AppIndexApi.end(mGoogleApiClient, appIndexingAction);
        }

        mGoogleApiClient.disconnect();
    }

    /**
     * Called on each start and stop. Return null while the content needed to describe the page is
     * not yet known.
     */
    protected abstract Action getAppIndexingAction();
}
