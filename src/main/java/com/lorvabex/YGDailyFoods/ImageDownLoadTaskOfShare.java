/*
 * Does the same cache-then-download image loading as ImageDownLoadTask, but it is tied to two
 * share buttons. Building the task disables both buttons, tags them "false" and gives them the
 * alternate background. A load that returns a bitmap enables them, tags them "true" and restores
 * the normal background. If the load returns null, the buttons stay disabled with the "false" tag.
 */
package com.lorvabex.YGDailyFoods;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvabex.DataManager.YGFoodsItem;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownLoadTaskOfShare extends AsyncTask<Object,Object,Object>{
	private String iconurl;
    private ImageView imageView;
	Bitmap bmp;
	Context context;
	YGFoodsItem item;
	Button button_share_sina;
	Button button_share_QQ;
	

	public ImageDownLoadTaskOfShare(YGFoodsItem item,String url,Context context,Button button_sina,Button button_QQ) {
		this.iconurl = url;
		this.context = context;
		this.item = item;
		this.button_share_sina = button_sina;
		this.button_share_QQ =button_QQ;
		// This runs on the calling thread when the task is built, so the buttons are disabled
		// before the download starts; since it touches views, the task has to be created on the UI
		// thread.
		button_share_sina.setEnabled(false);
		button_share_QQ.setEnabled(false);
		button_share_sina.setTag("false");
		button_share_QQ.setTag("false");
		button_share_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo_2);
		button_share_QQ.setBackgroundResource(R.drawable.ico_share_txweibo_2);
		
	}
	@Override
	protected void onPostExecute(Object result) {
		// The buttons are re-enabled only when a bitmap arrived and a view was passed to execute.
		if(result!=null && imageView!=null){
			if(item!=null){
				item.bitmap=(Bitmap)result;
			}
			if(result!=null){
				button_share_sina.setEnabled(true);
				button_share_QQ.setEnabled(true);
				button_share_sina.setTag("true");
				button_share_QQ.setTag("true");
				button_share_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo);
				button_share_QQ.setBackgroundResource(R.drawable.ico_share_txweibo);
			}
			imageView.setImageBitmap((Bitmap)result);
			imageView = null;
		}
	}

	@Override
	protected Object doInBackground(Object... views) {
		bmp = downImage(iconurl,context);
		// views[0] must be an ImageView or the cast throws.
		imageView = (ImageView)views[0];
		return bmp;
	}
	
	//下载图片，加入缓存
	public Bitmap downImage(String ImageUrl,Context context){
		// Uses the same last-slash naming, so x/y.png is stored as y.png and two URLs ending in
		// the same name share one cached file.
		int slashPos=ImageUrl.indexOf("/");
		int start=0;
		while (slashPos != -1) {
		       start = slashPos + 1;
		       slashPos = ImageUrl.indexOf("/", start);
		    }
		String imageFile=ImageUrl.substring(start);	
	    InputStream ism = null;
	    Bitmap bitmap = null;
	    //查询本地图片是否存在
	    String[] filelist = context.fileList();
	    // Reads the cached copy if the app's file list already holds that name.
	    for(int i=0 ;i<filelist.length ;i++){
	    	if(filelist[i].equals(imageFile)){
	    		try {
	    			ism = context.openFileInput(imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	    		bitmap = BitmapFactory.decodeStream(ism);
				if(ism != null){
					try {
						ism.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	    		break;
	    	}
	    }
	    
        // Downloads only when no cached copy decoded.
        if(bitmap == null) {
            try {
		        URL url = new URL(ImageUrl);
		        URLConnection conn = url.openConnection();
		        conn.connect();
		        ism = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(ism);
                if(ism != null){
                    try {
						ism.close();
					} catch (IOException e) {	
						e.printStackTrace();
					}
                }
				if(bitmap != null){ 
				    // MODE_PRIVATE overwrites any file of that name and keeps it readable only by
				    // this app.
				    FileOutputStream output = context.openFileOutput(imageFile,Context.MODE_PRIVATE);       // 以私有方式创建文件           
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
					output.flush();
				    output.close();	
				}
            }catch (Exception e) {
            	e.printStackTrace();
            }
		}
		return bitmap;
	}
}
