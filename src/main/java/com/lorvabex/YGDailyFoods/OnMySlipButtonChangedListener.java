package com.lorvabex.YGDailyFoods;

public interface OnMySlipButtonChangedListener {
	//该接口，用来监听开关状态，            true 表示开  false  表示关
	public void OnChanged(boolean CheckState);
}
