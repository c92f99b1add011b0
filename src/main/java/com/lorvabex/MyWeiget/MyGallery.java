/*
 * A Gallery whose two constructors pass straight to Gallery's own, adding no behaviour of their
 * own.
 */
package com.lorvabex.MyWeiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 日推荐焦点图
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
