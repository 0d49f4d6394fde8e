package com.britevo.solitairechampion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

		Bitmap bitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
		int intrinsicWidth = bitmap.getWidth();
		int intrinsicHeight = bitmap.getHeight();

		// A zero dimension is derived from the other one, keeping the bitmap's aspect ratio
		if (heightSize == 0 && intrinsicWidth > 0)
			heightSize = (widthSize * intrinsicHeight) / intrinsicWidth;

		if (widthSize == 0 && intrinsicHeight > 0)
			widthSize = (heightSize * intrinsicWidth) / intrinsicHeight;

		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
				MeasureSpec.makeMeasureSpec(heightSize, heightMode));
	}
}
