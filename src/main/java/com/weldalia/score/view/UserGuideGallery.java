/*
 * Plain Gallery, inflatable from layout XML through its attribute constructor; it adds no
 * behaviour.
 */
package com.weldalia.score.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 使用说明图片
 */
public class UserGuideGallery extends Gallery {

	public UserGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
