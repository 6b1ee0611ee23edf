/*
 * ImageView that scales its drawable uniformly to the view's width and draws it from the top-left
 * corner, cropping whatever extends below.
 */
package com.weldalia.score.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽度缩放、从顶部开始裁剪的ImageView
 */
public class TopCropImageView extends ImageView {

	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0) {
			// A 1080-wide view with a 540-wide drawable gives scale 2.0 on both axes; no
			// translation, so the top edge stays fixed.
			float scale = (float) (r - l) / drawable.getIntrinsicWidth();
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
