/*
 * Shows each share target as a row with the handling activity's icon, loaded through the package
 * manager, and the app name stored in the bean. Rows are inflated only when no recycled view is
 * given, and a ViewHolder kept in the row's tag caches the icon and name views for later binds.
 */
package br.com.obnelia.tools.share.controller;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.obnelia.tools.base.controller.AbstractListAdapter;
import br.com.obnelia.tools.share.R;
import br.com.obnelia.tools.share.model.bean.ShareTargetBean;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * Adapter that displays the apps/targets which the content can be shared to.
 */
public class ShareTargetAdapter extends AbstractListAdapter<ShareTargetBean> {

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
	    View view = convertView;
	    if (view == null) {
	        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        view = inflater.inflate(R.layout.share_popup_target_item, parent, false);
	        //optimize cell lookups using ViewHolder pattern
	        view.setTag(new ViewHolder(view));
	    }
	    
	    //re-used view, just need to re-set the properties
	    final ViewHolder holder = (ViewHolder) view.getTag();
        // Position indexes the adapter's own list through get; the bean's ResolveInfo is
        // dereferenced here, so it must be non-null for any bean placed in this adapter.
        ShareTargetBean bean = this.get(position);
        ResolveInfo info = bean.getResolveInfo();
        ActivityInfo activityInfo = info.activityInfo;
        PackageManager packageManager = view.getContext().getPackageManager();
        // Icon and name are set on every bind, recycled rows included, so a reused row never keeps
        // the previous target's data.
        holder.mIcon.setImageDrawable(activityInfo.loadIcon(packageManager));
        holder.mName.setText(bean.getAppName());
        
        return view;
	}

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell targets apart.
        return 0;
    }
    
    /**
     * Created once per inflated row; the casts require the layout's views to be an ImageView and a
     * CustomTextView.
     */
    static class ViewHolder {
        private final ImageView mIcon;
        private final CustomTextView mName;

        /**
         * initialize ViewHolder
         * @param convertView View to search for the fields
         */
        public ViewHolder(View convertView) {
            mIcon = (ImageView) convertView.findViewById(R.id.share_target_item_icon);
            mName = (CustomTextView) convertView.findViewById(R.id.share_target_item_name);
        }
    }

}
