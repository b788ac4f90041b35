/*
 * Shows share targets in a modal list popup anchored to a view, backed by a ShareTargetAdapter.
 * Callers fill it with setShareTargets and map a tapped row back to its bean with getShareTarget.
 */
package br.com.obnelia.tools.share.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.view.WindowManager;

import br.com.obnelia.tools.share.R;
import br.com.obnelia.tools.share.controller.ShareTargetAdapter;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShareTargetPopupWindow extends ListPopupWindow {

    private final ShareTargetAdapter mAdapter;
    private final WeakReference<Context> mContext;

    public ShareTargetPopupWindow(final View element) {
        super(element.getContext());
        mContext = new WeakReference<Context>(element.getContext());
        mAdapter = new ShareTargetAdapter();
        setAdapter(mAdapter);
        setAnchorView(element);
        init();

    }

    public void setShareTargets(final List<ShareTargetBean> shareTargets) {
        mAdapter.setItems(shareTargets);
        mAdapter.notifyDataSetChanged();
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);


        // Read through the weak reference to the anchor view's context.
        int width = mContext.get().getResources().getDimensionPixelSize(R.dimen.share_target_popup_window_width);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)//Ajuste manual do deslocamento horizontal até o Kitkat
        {
            int offsetHorizontal = mContext.get().getResources()
                    .getDimensionPixelSize(R.dimen.share_target_popup_window_horizontalOffset);
            // On KitKat and earlier the popup is shifted left by its width minus the offset
            // dimension. For example, a width of 300 px and an offset of 48 px give a horizontal
            // offset of -252.
            setHorizontalOffset(-(width - offsetHorizontal));
        }
        setWidth(width);
    }

    public ShareTargetBean getShareTarget(final int position) {
        return mAdapter.get(position);
    }

    private void init() {
        setAdapter(mAdapter);
        // A modal popup takes touch and key focus while it is open.
        setModal(true);
    }
}
