/*
 * A FrameLayout that inflates the list header layout into itself and shows caller text in its
 * single text view; all three constructors run the same inflation.
 */
package br.com.obnelia.tools.nfvb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.obnelia.tools.nfvb.R;

import org.apache.commons.lang3.StringUtils;

public class ContentHeaderItemView extends FrameLayout {

    private TextView mHeaderText;

    public ContentHeaderItemView(Context context) {
        super(context);
        initComponent(context);
    }

    public ContentHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    public ContentHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponent(context);
    }

    public void setText(String text) {
        // Null or empty text is ignored, keeping whatever the header showed before.
        if (mHeaderText != null && !StringUtils.isEmpty(text)) {
            mHeaderText.setText(text);
        }
    }

    private void initComponent(Context context) {
        // Inflating with this as root attaches the layout as a child and returns this, so the
        // lookup searches the inflated header.
        mapComponents(LayoutInflater.from(context).inflate(R.layout.content_list_header, this));
    }

    private void mapComponents(View rootView) {
        mHeaderText = (TextView) rootView.findViewById(R.id.content_list_header_text);
    }
}
