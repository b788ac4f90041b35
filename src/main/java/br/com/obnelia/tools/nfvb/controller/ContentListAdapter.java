package br.com.obnelia.tools.nfvb.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.tools.nfvb.R;
import br.com.obnelia.tools.nfvb.model.bean.BlogDetailsItemBean;
import br.com.obnelia.tools.nfvb.model.bean.BlogItemBean;
import br.com.obnelia.tools.nfvb.model.bean.NFVItemBaseBean;
import br.com.obnelia.tools.nfvb.model.bean.SectionedContentListBean;
import br.com.obnelia.tools.nfvb.util.NFVBUtilsDate;
import br.com.obnelia.tools.nfvb.view.ContentHeaderItemView;
import br.com.obnelia.tools.nfvb.view.ContentNFVItemView;
import br.com.obnelia.tools.nfvb.view.blogs.ContentBlogDetailsItemView;
import br.com.obnelia.tools.nfvb.view.blogs.ContentBlogItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Classe usada como Adapter para exibir com um ListView os diversos tipos de conteúdos do NFVB.
 */
public class ContentListAdapter extends SectionedBaseAdapter {

    private final List<Object> mContentList;
    private final List<SectionedContentListBean> mSectionedContentList;
    private final Object mContentListLock = new Object();

    public ContentListAdapter() {
        mContentList = new ArrayList<>();
        mSectionedContentList = new ArrayList<>();
    }

    /**
     * Limpa e recoloca os itens da lista de conteúdos.
     * @param contentList Lista de conteúdos.
     */
    public void addItems(List<?> contentList) {
        // Clear and refill happen under one lock, so a reader holding the lock sees either the old
        // list or the new one, never a half-filled list. The notification is sent after the lock
        // is released.
        synchronized (mContentListLock) {
            mContentList.clear();
            if (contentList != null) {
                mContentList.addAll(contentList);
            }
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        synchronized (mContentListLock) {
            mContentList.clear();
            mSectionedContentList.clear();
            notifyDataSetChanged();
        }
    }

    public void addSectionedItems(List<SectionedContentListBean> sectionedContentList) {
        mSectionedContentList.clear();
        if (sectionedContentList != null) {
            mSectionedContentList.addAll(sectionedContentList);
        }
        notifyDataSetChanged();
    }

    /**
     * Retorna a lista de conteúdos carregada na lista do adapter.
     * @return Retorna a lista de conteúdos carregada na lista do adapter.
     */
    public Object getItemList() {
        // Returns a read-only snapshot. Later addItems() calls do not change it, and attempts to
        // modify it throw UnsupportedOperationException.
        return Collections.unmodifiableList(new ArrayList<>(mContentList));
    }

    /**
     * Busca a posição do item recebido na lista original.
     * @param object Objeto que está sendo buscado na lista original.
     * @return Retorna a posição do elemento e -1, em caso do objeto não ser encontrado.
     */
    public int getOriginalPosition(Object object) {
        synchronized (mContentListLock) {
            // Uses equals() and returns the first match, or -1 when the object is absent.
            return mContentList.indexOf(object);
        }
    }

    @Override
    public Object getItem(int section, int position) {
        Object item = null;

        if (mSectionedContentList != null) {
            // section and position must be in range, or the list lookups throw
            // IndexOutOfBoundsException.
            item = mSectionedContentList.get(section).getList().get(position);
        }
        else {
            synchronized (mContentListLock) {
                if (position < mContentList.size()) {
                    item = mContentList.get(position);
                }
            }
        }
        return item;
    }

    /**
     * Retorna a quantidade de sessões da lista do adapter.
     * @return Retorna a quantidade de sessões da lista do adapter.
     */
    @Override
    public int getSectionCount() {
        int sectionCount = 0;

        synchronized (mContentListLock) {
            if (mSectionedContentList != null) {
                sectionCount = mSectionedContentList.size();
            }
            else if (!mContentList.isEmpty()) {
                sectionCount++;
            }
        }

        return sectionCount;
    }

    /**
     * Retorna a quantidade de itens de uma sessão.
     * @return Retorna a quantidade de itens de uma sessão.
     */
    @Override
    public int getCountForSection(int section) {
        synchronized (mContentListLock) {
            // A null section entry, or a section with a null list, falls back to the size of the
            // flat list.
            if ((mSectionedContentList.get(section) != null) &&
                    (mSectionedContentList.get(section).getList() != null)) {
                return mSectionedContentList.get(section).getList().size();
            }
            else {
                return mContentList.size();
            }
        }
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View returnView;

        Object   item = getItem(section, position);
        // A recycled convertView is reused without a type check. The casts below require it to be
        // the view class that matches the item.
        returnView = convertView;

        if (returnView == null) {
            returnView = instantiateView(item, parent.getContext());
        }

        // Items of any other type get no data. For those, instantiateView() returns null, and null
        // is returned here when there is no convertView.
        if (item instanceof NFVItemBaseBean) {
            ContentNFVItemView contentItemView = (ContentNFVItemView) returnView;
            contentItemView.setItem((NFVItemBaseBean) item);
            contentItemView.setContainerMarginBottom(getMarginBottom(section, position, returnView.getResources()));
        }
        else if (item instanceof BlogItemBean) {
            ContentBlogItemView contentBlogItemView = (ContentBlogItemView) returnView;
            contentBlogItemView.setItem((BlogItemBean) item);
            contentBlogItemView.setContainerMarginBottom(getMarginBottom(section, position, returnView.getResources()));
        }
        else if (item instanceof BlogDetailsItemBean) {
            ContentBlogDetailsItemView contentBlogDetailsItemView = (ContentBlogDetailsItemView) returnView;
            contentBlogDetailsItemView.setItem((BlogDetailsItemBean) item);
            contentBlogDetailsItemView.setContainerMarginBottom(getMarginBottom(section, position, returnView.getResources()));
        }

        return returnView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View returnView;

        if(mSectionedContentList != null) {
            // A new header view is built on every call, and convertView is never reused.
            ContentHeaderItemView headerItemView = new ContentHeaderItemView(parent.getContext());
            returnView = headerItemView;
            if ((mSectionedContentList != null) &&
                    (mSectionedContentList.get(section) != null)) {
                String formatedDate = NFVBUtilsDate.getDate(mSectionedContentList.get(section).getDate(), false, false, null);
                headerItemView.setText(formatedDate);
            }
        }
        else {
            returnView = new View(parent.getContext());
        }

        return returnView;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Instancia uma view de acordo com o tipo de conteúdo.
     * @param itemContent Conteúdo para verificar o tipo de conteúdo.
     * @return Retorna uma view de acordo com o tipo de conteúdo.
     */
    private View instantiateView(Object itemContent, Context context) {
        // Returns null for any type not listed below.
        View returnView = null;

        if (itemContent instanceof NFVItemBaseBean) {
            returnView = new ContentNFVItemView(context);
        }
        else if (itemContent instanceof BlogItemBean) {
            returnView = new ContentBlogItemView(context);
        }
        else if (itemContent instanceof BlogDetailsItemBean) {
            returnView = new ContentBlogDetailsItemView(context);
        }

        return returnView;
    }

    /**
     * Retorna o tamanho da margem inferior do item da view selecionado.
     * @param section Sessão do item.
     * @param position Posição do item.
     * @param resources Resources para recuperar o dimens.
     * @return Retorna o tamanho da margem inferior do item da view selecionado.
     */
    private int getMarginBottom(int section, int position, Resources resources) {
        int marginBottom = 0;

        // Only the last item of each section except the final section gets the bottom margin.
        // Example: with sections of 3 and 2 items, position 2 of section 0 gets it, and position 1
        // of section 1 does not.
        if ((position == getCountForSection(section) - 1) &&
            (section != getSectionCount() - 1)) {
            marginBottom = resources.getDimensionPixelSize(R.dimen.content_list_item_default_margin_padding);
        }

        return marginBottom;
    }
}
