// Stand-in for the ViewPagerIndicator fork's com.viewpagerindicator.view.TitleProvider (not served
// by any registry here): implemented by a pager adapter to give each page's tab title and badge.
package com.viewpagerindicator.view;

public interface TitleProvider {

    String getTitle(int position);

    /**
     * The badge shown beside the title; null, empty or "0" shows none.
     */
    String getBadge(int position);
}
