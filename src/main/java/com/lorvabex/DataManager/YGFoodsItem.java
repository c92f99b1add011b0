/*
 * Plain holder for one food item's date, text, tags, id, image references and an optional loaded
 * Bitmap.
 */
package com.lorvabex.DataManager;

import android.graphics.Bitmap;

public class YGFoodsItem {
	
	public String	date;
	
	public String	briefDesc;
	
	
  	public String	bigImage;
  	
 	public String	smallImge;

	public String	tags;

	public String	title;
	public String	id;
	public Bitmap   bitmap;
}
