/*
 * Confirmation screen shown after a successful post. The weiboType extra selects the Tencent
 * message and button images when it equals Share_QQ_REQUEST; any other value keeps the layout's
 * text and the ico_share images. The OK button swaps between pressed and normal images and closes
 * the screen on release.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lorvabex.YGDailyFoodsTools.RequestHead;

public class Share_Success extends Activity implements View.OnTouchListener{
    
    Button button_OK;
    TextView textview;
    /**
     * -1 when the extra is missing, which is handled the same as a Sina result.
     */
    int weiboType;
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this); // 放在onPause中
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this); // 放在onResume中
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_success);
        button_OK=(Button) findViewById(R.id.Share_Success_button_ok);
        button_OK.setOnTouchListener(this);
        textview = (TextView) findViewById(R.id.Share_Success_TextView);
        Intent intent = getIntent();
        weiboType = intent.getIntExtra("weiboType", -1);
        // Only the Tencent case changes the text and the initial button image; otherwise the
        // layout defaults stay.
        if(weiboType == RequestHead.Share_QQ_REQUEST){
            textview.setText("腾讯微博分享完毕");
            button_OK.setBackgroundResource(R.drawable.ico_txshare_1);
        }

    }

    /**
     * A press shows the _2 image of the chosen set, and a cancel or release restores _1. Release
     * also finishes the screen. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        	switch (v.getId()) {
            case R.id.Share_Success_button_ok:
            	if(weiboType == RequestHead.Share_QQ_REQUEST){
            		button_OK.setBackgroundResource(R.drawable.ico_txshare_1);
            	}else{
                button_OK.setBackgroundResource(R.drawable.ico_share_1);
            	}
                break;
        	}
        	break;
        case MotionEvent.ACTION_DOWN:
        	switch (v.getId()) {
            case R.id.Share_Success_button_ok:	
            	if(weiboType == RequestHead.Share_QQ_REQUEST){
            		button_OK.setBackgroundResource(R.drawable.ico_txshare_2);
            	}else{
                button_OK.setBackgroundResource(R.drawable.ico_share_2);
            	}
                break;
        	}
        	break;
       case MotionEvent.ACTION_UP:
    	   switch (v.getId()) {
           case R.id.Share_Success_button_ok:
           		if(weiboType == RequestHead.Share_QQ_REQUEST){
            		button_OK.setBackgroundResource(R.drawable.ico_txshare_1);
            	}else{
                 button_OK.setBackgroundResource(R.drawable.ico_share_1);
            	}
           		finish();
               break;
    	   }
    	   break;
        }
		return false;
	}

}
