/*
 * A two-position slide switch drawn from three bitmaps: a background for each state and a slider
 * knob. The on/off state is not kept in the view but in the shared static RequestHead.NowChoose,
 * so every instance and any other code reading that field see the same value. A touch-down starts
 * sliding, moves track the finger in NowX, and release, cancel or outside events set NowChoose
 * from which half the position falls in. The registered listener hears only of real changes, and
 * every touch event triggers a redraw.
 */
package com.lorvabex.MyWeiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvabex.YGDailyFoods.OnMySlipButtonChangedListener;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.weibo.android.R;

public class MySlipButton extends View implements View.OnTouchListener{

	//需要自定义滑动方法
	private boolean OnSlip = false;//记录用户是否在滑动
	private float DownX;
	private float NowX;

	/**
	 * Btn_On sits at the left edge and Btn_Off at the right edge of the off background; onDraw
	 * puts the knob at Btn_Off.left when NowChoose is true and at Btn_On.left otherwise.
	 */
	private Rect Btn_Off;
	private Rect Btn_On;

	private Bitmap bg_on ;
	private Bitmap bg_off;
	private Bitmap slip_btn;

	private OnMySlipButtonChangedListener ChgLsn;//回调的侦听
	private boolean isChgLsnOn = false;
	
	public  MySlipButton(Context context) {
		super(context);
		init();
	}
	

	public MySlipButton(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	/**
	 * The bitmaps must be decoded before the rectangles are built, because both rectangles take
	 * their sizes from them; NowX then starts at the side matching the shared state.
	 */
	private void init(){
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.slip_bg_on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.slip_bg_off);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_btn);
		Btn_On = new Rect(0,0,slip_btn.getWidth(),slip_btn.getHeight());
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());
		if(RequestHead.NowChoose){
			NowX = Btn_Off.left;
		}else{
			NowX = Btn_On.left;
		}
		
		setOnTouchListener(this);//设置监听器，也可以直接复写OnTouchEvent
		
	}
	/**
	 * Reports the current shared state to the listener and moves NowX to the background width or
	 * to zero; it does not change NowChoose itself or request a redraw.
	 */
	public void setChangeButton()
	{	
		ChgLsn.OnChanged(RequestHead.NowChoose);
		if(RequestHead.NowChoose){
			NowX = bg_on.getWidth();
		}else
		{
			NowX=0;
		}
	}
	protected  void onDraw(Canvas canvas){
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x;
		// Integer half width: for a 121-pixel background the split is 60, so NowX 59 draws the off
		// background while 60 draws the on one, but only if NowChoose is already true.
		if(NowX < (bg_on.getWidth()/2))//滑动到前半段与后半段的背景不同，在此做判断
		{
			canvas.drawBitmap(bg_off, matrix, paint);//画出关闭时的背景
		}else
		{
			if(RequestHead.NowChoose){
				canvas.drawBitmap(bg_on, matrix, paint);///打开时的背景
			}else{
				canvas.drawBitmap(bg_off, matrix, paint);
			}	
		}

		if(OnSlip)//是否是在滑动状态,
		{
			
			// While sliding, the knob is centred on the finger: with a 50-pixel knob and the
			// finger at 40, x is 40 - 25 = 15.
			if(NowX >= bg_on.getWidth()){
				x = bg_on.getWidth() - slip_btn.getWidth()/2;///滑块左边缘在Group中心
			}else
			{
				x = NowX - slip_btn.getWidth()/2;
			}
						
		}else{//非滑动状态
			
			if(RequestHead.NowChoose){//根据打开还是关闭来设置滑块的位置	
				x = Btn_Off.left;///左边缘
			}else
			{
				x = Btn_On.left;
			}
		}
		// The knob is kept inside the background: with width 120 and knob 50 the limit is 70, so
		// the finger at 110 gives 85, clipped to 70, and the finger at 10 gives -15, clipped to 0.
		if(x < 0){
			x = 0;
		}
		else if(x > bg_on.getWidth() - slip_btn.getWidth()){
			x = bg_on.getWidth() - slip_btn.getWidth();
		}
		canvas.drawBitmap(slip_btn, x, 0, paint);//画出滑块
	}

	public boolean onTouch(View v, MotionEvent event) {//复写触碰事件
		switch(event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				NowX = event.getX();
				break;
			case MotionEvent.ACTION_DOWN:
				OnSlip = true;
				DownX = event.getX();
				NowX = DownX;
				break;
			case MotionEvent.ACTION_CANCEL ://被上层取消
			{
				OnSlip = false;
				boolean LastChoose = RequestHead.NowChoose;
				// The final state comes from the lift position, not from the distance moved, so a
				// simple tap on either half also switches to that side.
				if(event.getX() >= (bg_on.getWidth()/2)){
					RequestHead.NowChoose = true;
				}
				else{
					RequestHead.NowChoose = false;
				}
				if(isChgLsnOn && (LastChoose != RequestHead.NowChoose)){

					ChgLsn.OnChanged(RequestHead.NowChoose);//对外回调接口，执行其方法
				}
			}
				break;
			case MotionEvent.ACTION_UP:
			{
				OnSlip = false;
				boolean LastChoose = RequestHead.NowChoose;
				if(event.getX() >= (bg_on.getWidth()/2)){
					
					RequestHead.NowChoose = true;
				}
				else{
					RequestHead.NowChoose = false;
					
				}
				if(isChgLsnOn && (LastChoose != RequestHead.NowChoose)){

					ChgLsn.OnChanged(RequestHead.NowChoose);//对外回调接口，执行其方法
				}
			}
				break;
			case MotionEvent.ACTION_OUTSIDE :
			{
				OnSlip = false;
				boolean LastChoose = RequestHead.NowChoose;
				// The last tracked NowX is used here instead of the event position.
				if(NowX >= (bg_on.getWidth()/2)){
					RequestHead.NowChoose = true;
				}
				else{
					RequestHead.NowChoose = false;
					
				}
				if(isChgLsnOn && (LastChoose != RequestHead.NowChoose)){

					ChgLsn.OnChanged(RequestHead.NowChoose);//对外回调接口，执行其方法
				}
			}
				break;
			default :
				break;
		}
		// Returning true consumes the down event, which is what lets this view keep receiving the
		// move and up events of the same gesture.
		invalidate();//重绘控件
		return true;
	}

	/**
	 * Also sets the flag onTouch checks before calling the listener.
	 */
	public void SetOnChangedListener(OnMySlipButtonChangedListener l){
		isChgLsnOn = true;
		ChgLsn = l;
	}
}
