package br.com.obnelia.tools.nfvb.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import br.com.obnelia.tools.nfvb.model.bean.ContentDetailsItemBean;
import br.com.obnelia.tools.nfvb.view.ContentDetailsItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe usada como Adapter para exibir os vários itens com um ViewPager.
 */
public class ContentDetailsAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String LOG_TAG = "ContentDetailsAdapter";

    private final List<ContentDetailsItemBean> mDetailsList;
    /**
     * Fragments cached by page position. getItem() returns the cached instance until
     * removeOldFragments() or clearAdapter() drops it.
     */
    private final SparseArray<ContentDetailsItemFragment> mFragments;
    private int mCurrentPosition;
    private ContentDetailsViewPagerListener mContentDetailsViewPagerListener;

    /**
     * Constructor.
     * @param fragmentManager FragmentManager usado.
     * @param itemsList Lista de itens que serão exibidos.
     * @param viewPagerListener Listener avisado quando a página do ViewPager é alterada.
     */
    public ContentDetailsAdapter(FragmentManager fragmentManager, List<ContentDetailsItemBean> itemsList, ContentDetailsViewPagerListener viewPagerListener) {
        super(fragmentManager);

        mDetailsList                   = new ArrayList<>();
        mContentDetailsViewPagerListener = viewPagerListener;
        // -1 means no page has been selected yet.
        mCurrentPosition               = -1;

        if (itemsList != null) {
            // The items are copied, so later changes to the caller's list do not change
            // getCount(). A null list gives zero pages.
            mDetailsList.addAll(itemsList);
        }

        mFragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        ContentDetailsItemFragment contentDetailsItemFragment = mFragments.get(position);

        if (contentDetailsItemFragment == null) {
            contentDetailsItemFragment = createPage(position);
            mFragments.put(position, contentDetailsItemFragment);
        }

        return contentDetailsItemFragment;
    }

    @Override
    public int getCount() {
        return mDetailsList.size();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // The listener fires on every selection except the first one.
        if ((mCurrentPosition >= 0) &&
            (mContentDetailsViewPagerListener != null)) {
            mContentDetailsViewPagerListener.onContentDetailsPageSelected();
        }

        // Runs before the lookups below. It only drops the entry two pages away, never the
        // previous or the new page.
        removeOldFragments(position);

        // On the first selection the key is -1, so the lookup returns null and nothing is
        // unmarked.
        ContentDetailsItemFragment contentDetailsItemFragment       = mFragments.get(mCurrentPosition);
        ContentDetailsItemFragment newContentDetailsItemFragment = mFragments.get(position);

        if (contentDetailsItemFragment != null) {
            contentDetailsItemFragment.setIsCurrentFragment(false);
        }

        // Null when the pager has not yet requested this page through getItem(). In that case
        // loadItem() is not called here.
        if (newContentDetailsItemFragment != null) {
            newContentDetailsItemFragment.setIsCurrentFragment(true);
            newContentDetailsItemFragment.loadItem();
        }

        mCurrentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Retorna a posição atual dos itens exibidos no ViewPager.
     * @return Retorna a posição atual dos itens exibidos no ViewPager.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Define o listener que gerenciará a exibição dos fragments.
     * @param viewPagerListener Listener que gerenciará a exibição dos fragments.
     */
    public void setViewPagerListener(ContentDetailsViewPagerListener viewPagerListener) {
        mContentDetailsViewPagerListener = viewPagerListener;
    }

    /**
     * Limpa os itens e os fragments do adapter.
     */
    public void clearAdapter() {
        if (mDetailsList != null) {
            mDetailsList.clear();
        }
        if (mFragments != null) {
            mFragments.clear();
        }
    }

    /**
     * Remove os fragments antigos da lista.
     * @param position Posição do item atual da lista.
     */
    private void removeOldFragments(int position) {
        // Example: moving forward to 5 drops 3, and moving back from 5 to 4 drops 6. The bound is
        // the count of stored keys, nulled entries included, not the highest position.
        int oldPosition = position - 2;

        if (position < mCurrentPosition) {
            oldPosition = position + 2;
        }

        if ((oldPosition >= 0) &&
            (oldPosition < mFragments.size())) {
            // Stores null rather than removing the key, so the next getItem() for this position
            // builds a new fragment.
            mFragments.put(oldPosition, null);
        }
    }

    /**
     * Método usado para instanciar um fragment.
     * @param position Posição do fragment que deve ser criado na lista.
     * @return Retorna o fragment criado.
     */
    private ContentDetailsItemFragment createPage(int position) {
        ContentDetailsItemFragment contentDetailsItemFragment = new ContentDetailsItemFragment();
        Bundle                  bundle                        = new Bundle();

        // position must be below getCount(), or the list lookup throws IndexOutOfBoundsException.
        bundle.putSerializable("br.com.obnelia.tools.nfvb.extra.EXTRA_CONTENT_ITEM", mDetailsList.get(position));
        contentDetailsItemFragment.setArguments(bundle);

        return contentDetailsItemFragment;
    }

    /**
     * Interface usada para controlar os fragments criados pelo adapter.
     */
    public interface ContentDetailsViewPagerListener {

        /**
         * Usado para avisar que a página do ViewPager foi alterada para um novo item.
         */
        public void onContentDetailsPageSelected();
    }
}
