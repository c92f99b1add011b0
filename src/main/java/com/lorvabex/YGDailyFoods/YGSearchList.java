/*
 * Shows search results for the search_key and total "count" passed in the Intent, reusing the list
 * layout and YGFoodsList_Adapter. On create it displays rows already in the local search store.
 * The footer button requests the next page through SearchFoodsProtocol. The callback posts to
 * myHandler, which advances startNum and re-reads the whole store. Unlike YGFoodsList, startNum
 * here belongs to the instance, and going offline only shows a message.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.DataManager.YGFoodsItem;
import com.lorvabex.YGDailyFoodsTools.Network;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.lorvabex.appProtocol.ProtocolListener;
import com.lorvabex.appProtocol.SearchFoodsProtocol;

import java.util.ArrayList;

public class YGSearchList extends Activity  implements View.OnTouchListener , ProtocolListener{

	private ListView listView;
	private YGFoodsList_Adapter adapter;
	private View footerView; 
	private Button button_more;
	private ArrayList<YGFoodsItem> adapterlist;
	private TextView textview_title;
	/**
	 * Starts at 12, so the first footer request asks for offset 12. The rows shown on create come
	 * from the store, not from a request made here.
	 */
	private int startNum = 12;  // 用于搜索新闻的起始下标
	private int resultNum = 12;
	/**
	 * Total result count from the Intent. It is compared with startNum to decide whether the
	 * footer stays.
	 */
	private int search_result_num = 0;
	private String search_key = "";
	
	private Context context;
	ProgressDialog progressDialog;
	
	private DataManagerApp dataManagerApp;
	private static final int MESSAGETYPE_DOWNLOAD_OK = 1;
	private int activity_type = RequestHead.TYPE_YGSEARCHLIST;
	
	@Override
	protected void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去掉头部
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.news_list);
		progressDialog = new ProgressDialog(this);
		
		Intent intent = getIntent();
		// The "count" extra must be a numeric string; a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		search_result_num = Integer.parseInt(intent.getStringExtra("count"));
		search_key = intent.getStringExtra("search_key");
		// Must run after search_key is read, because findView puts it in the title.
		findView();
		setListener();
		// context must be set before getHistoryNewsFormDao, which opens the database with it.
		context = getApplicationContext();
		dataManagerApp = (DataManagerApp)context;
		adapterlist = new ArrayList<YGFoodsItem>();
		adapter = new YGFoodsList_Adapter(this);
		adapter.setListUrl(adapterlist);
		adapter.setActivityType(activity_type);
		listView.setAdapter(adapter);
		getHistoryNewsFormDao();
	}

	private void findView() {
		textview_title = (TextView)findViewById(R.id.title_textview);
		textview_title.setText(search_key);
		
		listView = (ListView) findViewById(R.id.news_list_listview);
		listView.setDividerHeight(0);
		/*****************************
		 * 新闻列表新闻--下载更多
		 ****************************/
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footview, null,false);
		button_more = (Button)footerView.findViewById(R.id.footview_button);
		listView.addFooterView(footerView);
		// Hidden until getHistoryNewsFormDao compares search_result_num with startNum.
		footerView.setVisibility(View.GONE);
	}
	
	private void setListener()
	{
		button_more.setOnTouchListener(this);
	}
	
	/**
	 * 从数据库中获取新闻
	 */
	boolean getHistoryNewsFormDao()
	{
		boolean success_flag = false;
		// 是否要显示“更多按钮”
		if(search_result_num > startNum)
		{
			if(listView.getFooterViewsCount() == 0)
			{
				listView.addFooterView(footerView);
			}
			else
			{
				footerView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			listView.removeFooterView(footerView);
		}
		DataBase dao = new DataBase(context);
		dao.open();
		// Reads all stored search rows, so the list is cleared and rebuilt rather than appended
		// to.
		Cursor cur = dao.getAllSearchList();
		if (cur.getCount()>0) {
			cur.moveToFirst();
			int title_index = cur.getColumnIndexOrThrow("news_title");
			int briefDesc_index = cur.getColumnIndexOrThrow("news_brief");
			int id_index = cur.getColumnIndexOrThrow("news_id");
			int smallImge_index = cur.getColumnIndexOrThrow("news_smallIconURL");
			int tags_index = cur.getColumnIndexOrThrow("news_tags");
			
			
			adapterlist.clear();
			// The do-while runs at least once, which the count check above allows.
			do {
				YGFoodsItem newsItem = new YGFoodsItem();
				newsItem.title = cur.getString(title_index);
				newsItem.briefDesc = cur.getString(briefDesc_index);
				newsItem.id = cur.getString(id_index);
				newsItem.smallImge = cur.getString(smallImge_index);
				newsItem.tags = cur.getString(tags_index);
				adapterlist.add(newsItem);
				cur.moveToNext();
				} while (!cur.isAfterLast());
			adapter.notifyDataSetChanged();
			success_flag = true;
			cur.close();
			dao.close();
		}
		else{
			// Cursor and database are closed on both paths; an empty store leaves the list as it
			// was.
			cur.close();
			dao.close();
		}
		return success_flag;
		
	}
	
	/*
	 *从网络获取新闻 
	 */
	private void getHistoryNewsFormNetwork()
	{
		ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);	 
        boolean HAVEINTERNET = dataManagerApp.getConnectNetState(cm); 
        if(HAVEINTERNET)
        {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载，请稍候...");
			progressDialog.show();
        	SearchFoodsProtocol newsProtocol = new SearchFoodsProtocol();
        	newsProtocol.setOnParseListener(this);
        	// Requests resultNum items for search_key starting at startNum; the result comes back
        	// through onProtocolListener.
        	newsProtocol.setRequestParam(this, search_key, startNum , resultNum);
        	Network network = new Network();
        	network.SendData(newsProtocol);
        }
        else
        {
        	// Offline, nothing is requested and startNum is unchanged.
        	Toast.makeText(this, "没有网络,请检查网络连接", 200).show();
        }
	}
	
	@Override
	public void onProtocolListener(int type, boolean isSuccess, String errorCode) {
		// Moves the result onto myHandler's thread before the list and dialog are touched.
		Message msg_listData=new Message();
		msg_listData.what=MESSAGETYPE_DOWNLOAD_OK;
		Bundle bundle=new Bundle();
		bundle.putBoolean("FLAG",isSuccess);
		bundle.putString("ERROR", errorCode);
		msg_listData.setData(bundle);
		myHandler.sendMessage(msg_listData);
	}

	private Handler myHandler=new Handler()
	{
		public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case MESSAGETYPE_DOWNLOAD_OK:
					if(msg.getData().getBoolean("FLAG"))
					{
						// Each success advances by one page of 12 and refreshes the footer and
						// list. On failure startNum is unchanged, so the next tap requests the
						// same offset.
						startNum += resultNum;
						getHistoryNewsFormDao();
					}
					else
					{
						Toast.makeText(YGSearchList.this, "加载失败", 200).show();
					}
					// Dismissed whether the load succeeded or not.
					progressDialog.dismiss();
					break;
					
				}
			}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) { 
        case MotionEvent.ACTION_DOWN:{              
            switch(v.getId()){
            case R.id.footview_button:
            	break;
            }            
            break;
            }             
        case MotionEvent.ACTION_UP:{
        	switch(v.getId()){
            case R.id.footview_button:            	
            	// Releasing the footer button loads the next page. Returning false leaves the
            	// button's own handling intact.
            	getHistoryNewsFormNetwork();
            	break;
        	}
        	break;
        	}
        }
        return false;
	}
}
