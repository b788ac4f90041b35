package br.com.obnelia.tools.nfvb.controller;

import android.app.Activity;

import br.com.obnelia.tools.base.view.AbstractUOLActivity;
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean;
import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.NewsItemBean;
import br.com.obnelia.tools.nfvb.view.ContentDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class responsible to start News on {@link ContentDetailsActivity}.
 */
public final class ContentNewsDetailsStarter {

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private ContentNewsDetailsStarter() {
    }

    /**
     * Method responsible to open {@link ContentDetailsActivity}.
     *
     * @param items                  List to be opened in details page.
     * @param selectedItem           Item selected in List.
     * @param finishCurrentActivity  Boolean that if is to kill the Parent Activity.
     * @param parentActivity         Activity Parent.
     * @param screenName             Screen name.
     * @param hashMapAdditionalInfo  HashMap with metrics information.
     * @param metricsSendTrackBaseBean {@link MetricsSendTrackBaseBean} item to send track information.
     */
    public static void openNewsDetails(List<NFVItemBaseBean> items,
                                       NFVItemBaseBean selectedItem,
                                       boolean finishCurrentActivity,
                                       Activity parentActivity,
                                       String screenName,
                                       HashMap<String, ArrayList<String>> hashMapAdditionalInfo,
                                       MetricsSendTrackBaseBean metricsSendTrackBaseBean) {

        // Delegates with a null screen path.
        openNewsDetails(items, selectedItem, finishCurrentActivity, parentActivity, screenName, null, hashMapAdditionalInfo, metricsSendTrackBaseBean);
    }

    /**
     * Method responsible to open {@link ContentDetailsActivity}.
     *
     * @param items                  List to be opened in details page.
     * @param selectedItem           Item selected in List.
     * @param finishCurrentActivity  Boolean that if is to kill the Parent Activity.
     * @param parentActivity         Activity Parent.
     * @param screenName             Screen name.
     * @param screenPath             Screen path.
     * @param hashMapAdditionalInfo  HashMap with metrics information.
     * @param metricsSendTrackBaseBean {@link MetricsSendTrackBaseBean} item to send track information.
     */
    public static void openNewsDetails(List<NFVItemBaseBean> items,
                                       NFVItemBaseBean selectedItem,
                                       boolean finishCurrentActivity,
                                       Activity parentActivity,
                                       String screenName,
                                       String screenPath,
                                       HashMap<String, ArrayList<String>> hashMapAdditionalInfo,
                                       MetricsSendTrackBaseBean metricsSendTrackBaseBean) {

        // A null or empty list opens nothing, and the parent activity is not finished even when
        // finishCurrentActivity is true.
        if ((items == null) || (items.isEmpty())) {
            return;
        }
        final ArrayList<ContentDetailsItemBean> contentDetailsItemBeanList = new ArrayList<>();
        int selectedIndex = -1;

        for (final NFVItemBaseBean nfvItemBaseBean : items) {

            // Only NewsItemBean entries become detail items; other item types are skipped, so the
            // details list can be shorter than items.
            if (nfvItemBaseBean instanceof NewsItemBean) {

                final ContentDetailsItemBean contentDetailsItem = new ContentDetailsItemBean();

                contentDetailsItem.setTitle(nfvItemBaseBean.getTitle());
                contentDetailsItem.setMobileUrl(((NewsItemBean) nfvItemBaseBean).getUrl());
                contentDetailsItem.setShareUrl(((NewsItemBean) nfvItemBaseBean).getShareUrl());
                // Every detail item shares the same metrics track instance.
                contentDetailsItem.setMetricsTrack(metricsSendTrackBaseBean);

                if (selectedIndex < 0 && selectedItem != null && selectedItem.equals(nfvItemBaseBean)) {
                    selectedIndex = contentDetailsItemBeanList.size();
                }
                contentDetailsItemBeanList.add(contentDetailsItem);
            }
        }

        // The start index is the position of selectedItem among the detail items, or -1 when
        // it is not one of them. parentActivity must be an AbstractUOLActivity, or the cast
        // throws ClassCastException.
        ContentDetailsActivity.openDetailsActivity((AbstractUOLActivity) parentActivity,
                ContentItemType.NEWS, selectedIndex, contentDetailsItemBeanList,
                screenPath, screenName, hashMapAdditionalInfo);

        // The parent is finished only after the details activity has been started from it.
        if (finishCurrentActivity) {
            parentActivity.finish();
        }
    }
}
