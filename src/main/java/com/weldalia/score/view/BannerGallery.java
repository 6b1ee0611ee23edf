/*
 * Plain Gallery, inflatable from layout XML through its attribute constructor; it adds no
 * behaviour.
 */
package com.weldalia.score.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页头条新闻图片
 */
public class BannerGallery extends Gallery {

	public BannerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
