package com.britevo.solitairechampion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaledImage extends ImageView {

	public ScaledImage(Context context) {
		super(context);
	}

	public ScaledImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		// Without an image both sizes are 0, and any drawable gives its own size.
		Drawable drawable = this.getDrawable();
		int intrinsicWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();

		// A zero dimension is derived from the other one, keeping the image's aspect ratio
		if (heightSize == 0 && intrinsicWidth > 0)
			heightSize = (widthSize * intrinsicHeight) / intrinsicWidth;

		if (widthSize == 0 && intrinsicHeight > 0)
			widthSize = (heightSize * intrinsicWidth) / intrinsicHeight;

		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
				MeasureSpec.makeMeasureSpec(heightSize, heightMode));
	}
}
