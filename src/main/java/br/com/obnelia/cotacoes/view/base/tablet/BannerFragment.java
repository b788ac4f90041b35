/*
 * Tablet fragment that inflates the banner layout and passes the ad view found in it to the base
 * fragment through setAds.
 */
package br.com.obnelia.cotacoes.view.base.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.ads.view.UOLAds;
import br.com.obnelia.tools.base.view.AbstractUOLFragment;

public class BannerFragment extends AbstractUOLFragment {

	/*
     #################################################################################
     ################                     FIELDS                  ####################
     #################################################################################
     */

	private BannerFragment.UI mUI;

	/*
     #################################################################################
     ################                    OVERRIDE                 ####################
     #################################################################################
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the view returned from onCreateView is attached to the
		// container by the fragment system.
		View parentView = inflater.inflate(R.layout.main_banner_fragment, container, false);
		mUI = new UI(parentView);
		// setAds receives whatever findViewById returned for the banner id in this layout.
		setAds(mUI.mUOLAds);

		return parentView;
    }

	/**
	 * Holder that looks up the ad view once per onCreateView call.
	 */
	static class UI {

        private final UOLAds mUOLAds;

		UI(View parentView) {
            mUOLAds = (UOLAds) parentView.findViewById(R.id.main_banner_fragment_banner);
		}

	}

}
