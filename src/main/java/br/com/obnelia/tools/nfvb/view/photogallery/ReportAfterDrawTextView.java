/*
 * A text view that calls its registered listener after every onDraw, and estimates whether its
 * wrapped text is taller than the view itself.
 */
package br.com.obnelia.tools.nfvb.view.photogallery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

/**
 * <p>
 * This class is used to get the event after the canvas draws at least once a TextView.
 * </p>
 */
public class ReportAfterDrawTextView extends CustomTextView {

	public interface ReportAfterDrawTextViewListener {
		void afterDraw();
	}

	private ReportAfterDrawTextViewListener mListener;

	public ReportAfterDrawTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReportAfterDrawTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportAfterDrawTextView(Context context) {
		super(context);
	}

	public void setListener(ReportAfterDrawTextViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListener != null) {
			mListener.afterDraw();
		}
	}

	/**
	 * Estimates text height as line count times line height, for example 3 lines of 20 px give 60
	 * px.
	 */
	public int getTextHeight() {
		return getLineCount() * getLineHeight();
	}

	/**
	 * True when that estimate exceeds the laid-out height, for example 60 px of text in a 48 px
	 * view.
	 */
	public boolean isTextExceedsViewLimits() {
		return getTextHeight() > getHeight();
	}
}
