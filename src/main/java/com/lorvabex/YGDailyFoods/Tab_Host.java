/*
 * Main tabbed screen with five tabs, each hosting an activity started from an Intent and shown
 * with an image-backed indicator. Whenever the selected tab changes, setBg repaints every
 * indicator: the selected index gets its pressed "_1" image through setDownBg and the rest get
 * their normal image through setUpBg. The TabHost is kept in the static tab_host so other classes
 * can reach it. setBg and its helpers read that field, so they only work after onCreate has
 * assigned it.
 */
package com.lorvabex.YGDailyFoods;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

public class Tab_Host extends TabActivity implements OnTabChangeListener {

	/**
	 * Static and public; each run of onCreate replaces it with this activity's TabHost.
	 */
	public static TabHost tab_host;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.tabhost);
        
        tab_host = getTabHost();
        // Setting up with the LocalActivityManager is what lets the tabs below use Intents as
        // their content.
        tab_host.setup(this.getLocalActivityManager()); 
        //Tab的指示视图
        TextView textview_a = (TextView) LayoutInflater.from(this).inflate(R.layout.minitab, null);
        // Every indicator starts with its normal image; setBg at the end of onCreate swaps tab 0
        // to its pressed image.
        textview_a.setBackgroundResource(R.drawable.tabbtn_todayfoods_2x);
        //标识Tab的名字
        TabSpec ts1 = tab_host.newTabSpec("a");
        //设置标识Tab的视图
        ts1.setIndicator(textview_a);
        //设置Tab的内容
        ts1.setContent(new Intent(this, TodayFoods.class));
        //将Tab增加到Tab标签中
        tab_host.addTab(ts1);
        
        TextView textview_b = (TextView) LayoutInflater.from(this).inflate(R.layout.minitab, null);
        textview_b.setBackgroundResource(R.drawable.tabbtn_foodslist_2x);
        TabSpec ts2 = tab_host.newTabSpec("b");
        ts2.setIndicator(textview_b);
        ts2.setContent(new Intent(this, YGFoodsList.class));
        tab_host.addTab(ts2);
        
        TextView textview_c = (TextView) LayoutInflater.from(this).inflate(R.layout.minitab, null);
        textview_c.setBackgroundResource(R.drawable.tabbtn_favorite_2x);
        TabSpec ts3 = tab_host.newTabSpec("c");
        ts3.setIndicator(textview_c);
        ts3.setContent(new Intent(this, FavoriteFoods.class));
        tab_host.addTab(ts3);	
        
        TextView textview_d = (TextView) LayoutInflater.from(this).inflate(R.layout.minitab, null);
        textview_d.setBackgroundResource(R.drawable.tabbtn_search_2x);
        TabSpec ts4 = tab_host.newTabSpec("d");
        ts4.setIndicator(textview_d);
        ts4.setContent(new Intent(this, SearchActivity.class));
        tab_host.addTab(ts4);	
        
        TextView textview_e = (TextView) LayoutInflater.from(this).inflate(R.layout.minitab, null);
        textview_e.setBackgroundResource(R.drawable.tabbtn_setup_2x);
        TabSpec ts5 = tab_host.newTabSpec("e");
        ts5.setIndicator(textview_e);
        ts5.setContent(new Intent(this, Setups.class));
        tab_host.addTab(ts5);	
        
        tab_host.setCurrentTab(0);	
        // The listener is attached after setCurrentTab(0), so the initial selection never reaches
        // onTabChanged, and setBg is called directly below instead.
        tab_host.setOnTabChangedListener(this);        
        //初始化背景
        setBg();
	}
	
	@Override
	public void onTabChanged(String tabId) {
		setBg();
	}
	
	private void setBg() {
		// Relies on each TabWidget child being the TextView passed to setIndicator, in addTab
		// order.
		TabWidget tabWidget = tab_host.getTabWidget();
		//获得子控件的个数
         int count = tabWidget.getChildCount();  
         //当前选中的Tab使用按下背景，其他使用普通背景
         for (int i = 0; i < count; ++i) {  
             if (tab_host.getCurrentTab() == i) {  
                 setDownBg(i); 
             } else {  
                 setUpBg(i);
             }  
         }
	}  
  
    private void setDownBg(int i) {
    	TabWidget tabWidget = tab_host.getTabWidget();
    	TextView textView = ((TextView)tabWidget.getChildAt(i));
        // Indices 0 to 4 follow the addTab order in onCreate; a new tab needs a case here and in
        // setUpBg, and an index with no case keeps its current background.
        switch(i) {  
        case 0:  
        	textView.setBackgroundResource(R.drawable.tabbtn_todayfoods_1_2x);
            break;  
        case 1:  
        	textView.setBackgroundResource(R.drawable.tabbtn_foodslist_1_2x);
            break;  
        case 2:  
        	textView.setBackgroundResource(R.drawable.tabbtn_favorite_1_2x);
            break;  
        case 3:  
        	textView.setBackgroundResource(R.drawable.tabbtn_search_1_2x);
            break;
        case 4:  
        	textView.setBackgroundResource(R.drawable.tabbtn_setup_1_2x);
            break;
        }  
    }  
      
    private void setUpBg(int i) {
    	TabWidget tabWidget = tab_host.getTabWidget();
    	TextView textView = ((TextView)tabWidget.getChildAt(i));
        // Same index-to-tab mapping as setDownBg, using the normal images instead of the "_1"
        // variants.
        switch(i) {  
        case 0:  
        	textView.setBackgroundResource(R.drawable.tabbtn_todayfoods_2x);
            break;  
        case 1:  
        	textView.setBackgroundResource(R.drawable.tabbtn_foodslist_2x);
            break;  
        case 2:  
        	textView.setBackgroundResource(R.drawable.tabbtn_favorite_2x);
            break;
        case 3:  
        	textView.setBackgroundResource(R.drawable.tabbtn_search_2x);
            break;
        case 4:  
        	textView.setBackgroundResource(R.drawable.tabbtn_setup_2x);
            break;
        } 
    }
}
