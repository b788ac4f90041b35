/*
 * Adds no behavior to CircleImage: its only constructor passes the context and XML attributes on,
 * so it can be declared in a layout.
 */
package br.com.obnelia.tools.communication.networkcircleimageview.view;

import android.content.Context;
import android.util.AttributeSet;

import br.com.obnelia.tools.views.circleimage.view.CircleImage;

/**
 * An image loaded from a URL (see UOLComm.loadImage) and drawn cropped as a circle. The circle's
 * border, fill color and scaling come from the CircleImage attributes.
 */
public class NetworkCircleImageView extends CircleImage {

    public NetworkCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
