/*
 * A LinearLayout that derives one dimension from the other using an aspect_ratio attribute given
 * in percent, which defaults to 100.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewFrame extends LinearLayout
{
  /**
   * Percentage applied to the measured side; it stays 0 when the view is built with the
   * one-argument constructor, which makes the derived dimension 0.
   */
  private int aspectRatio;

  public ViewFrame(Context context)
  {
    super(context);
  }

  public ViewFrame(Context context, AttributeSet attrs)
  {
    super(context,attrs);

    TypedArray array = getContext().obtainStyledAttributes( attrs, R.styleable.ViewFrame );
    aspectRatio = array.getInt( R.styleable.ViewFrame_aspect_ratio, 100 );
    array.recycle();
  }

  /**
   * Horizontal layouts compute width = height*ratio/100; for example, height 400 with ratio 150
   * gives width 600. Vertical layouts derive height from width the same way. The original measure
   * mode is kept.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    if( getOrientation() == LinearLayout.HORIZONTAL )
    {
      int measuredHeight = MeasureSpec.getSize( heightMeasureSpec );
      int newWidth = (measuredHeight * aspectRatio) / 100;
      int oldWidthMode = MeasureSpec.getMode( widthMeasureSpec );
      super.onMeasure( MeasureSpec.makeMeasureSpec(newWidth, oldWidthMode),
          heightMeasureSpec );
    }
    else
    {
      int width = MeasureSpec.getSize( widthMeasureSpec );
      int height = (width * aspectRatio) / 100;
      int oldHeightMode = MeasureSpec.getMode(heightMeasureSpec);
      super.onMeasure( widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, oldHeightMode) );
    }
  }
}
