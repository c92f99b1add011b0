/*
 * Lets the user edit the text passed in the launching intent and post it, with an optional
 * picture, to Sina Weibo or Tencent Weibo. onCreate reads SHARE_INFO, SHARE_ID and ACTIVITY_TYPE,
 * fills the editor and the character counter, then looks up an image URL in the local database and
 * either shows the matching file from app storage or starts a download. A text watcher keeps the
 * counter and both send buttons in step with the 140-character limit. A touch release on a send
 * button checks the network, then either authorizes or posts. Tokens live in static fields of
 * RequestHead that DataManagerApp loads and saves, and a successful post opens Share_Success and
 * finishes this screen.
 */
package com.lorvabex.YGDailyFoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lorvabex.DataBase.DataBase;
import com.lorvabex.DataManager.DataManagerApp;
import com.lorvabex.YGDailyFoodsTools.RequestHead;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.utils.QHttpClient;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.DialogError;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public class Share extends Activity implements View.OnTouchListener, AsyncWeiboRunner.RequestListener  {
    /**
     * Character limit for a post, compared with String.length(), which counts UTF-16 units rather
     * than visible characters.
     */
    public static final int WEIBO_MAX_LENGTH = 140;
    
    /**
     * Image URL or path read from the database by getImageUrl; only its last path segment is used
     * to find the cached file.
     */
    private String ImageUrl = "";
    private String share_info;
    private String share_id;
    /**
     * Selects which table getImageUrl queries; -1 when the extra is missing, which matches no
     * branch there, so ImageUrl stays empty.
     */
    private int activity_type;
    /**
     * Local path of the picture to attach; null means a text-only post. getPath sets it to an
     * existing file path or to null, and the delete icon sets it to null.
     */
    private String mPicPath = "";
    private TextView textview_mTextNum;
    private Button button_QQ;
    private Button button_sina;
    private EditText edittext_mEdit;
    private FrameLayout framelayout_mPiclayout;
    private ImageView imageview_picture;
    private ImageView imageview_picture_del;
    private String mContent = "";
    private TextView textview_sinaBind;
    private TextView textview_qqBind;
    private Context context;
    DataManagerApp dataManagerApp;
    
    /**
     * Raw XML reply of the last Tencent post; set to null again after isSuccessSendQQweibo parses
     * it.
     */
    private String QQ_response;
    private TAPI QQ_tAPI;
    /**
     * Request-token OAuth object built by sendQQweibo and handed to the authorization web view;
     * onActivityResult replaces it with the one that screen returns.
     */
    private OAuthV1 QQ_oAuth;
    
    Uri uri;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        this.setContentView(R.layout.share);
        
        context = this.getApplicationContext();
        dataManagerApp = (DataManagerApp)context;
        Intent intent = getIntent();
        share_info = intent.getStringExtra("SHARE_INFO");
        share_id = intent.getStringExtra("SHARE_ID");
        activity_type = intent.getIntExtra("ACTIVITY_TYPE", -1);
        
        // findView must run first because setTextViewNum reads the editor and buttons and getPath
        // draws into imageview_picture. The listener is attached last, so the setText in findView
        // does not reach the watcher, which is why setTextViewNum is called here directly.
        findView();
        setTextViewNum();
        getImageUrl();
        setListener();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this); // 放在onPause中
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read both bindings on every resume, so the labels reflect a token saved while an
        // authorization screen was in front.
        this.isBinding();
        this.isBindingQQ();
        StatService.onResume(this); // 放在onResume中
    }
    
    private void findView(){
    	textview_mTextNum = (TextView)findViewById(R.id.tv_text_limit);
        button_QQ = (Button)findViewById(R.id.Share_button_QQ);
        button_sina = (Button)findViewById(R.id.Share_button_sina);
        textview_mTextNum = (TextView) findViewById(R.id.tv_text_limit);
        imageview_picture = (ImageView) findViewById(R.id.Share_ivImage);
        imageview_picture_del = (ImageView) findViewById(R.id.Share_ivDelPic);
        edittext_mEdit = (EditText) findViewById(R.id.etEdit);
        edittext_mEdit.setText(share_info);    
        
        //获取鼠标光标出现在使用分享的草图前
        edittext_mEdit.requestFocus();        
	    //将光标移动到开头处
        edittext_mEdit.setSelection(0);
        
        framelayout_mPiclayout = (FrameLayout) findViewById(R.id.flPic);
        if(mPicPath == null){
        	framelayout_mPiclayout.setVisibility(View.GONE);
        }
        textview_sinaBind = (TextView) findViewById(R.id.Share_textview_SinaBind);
        textview_qqBind = (TextView) findViewById(R.id.Share_textview_QQBind);
    }
    
    private void setListener(){
    	button_QQ.setOnTouchListener(this);
        button_sina.setOnTouchListener(this); 
        imageview_picture_del.setOnTouchListener(this);
        edittext_mEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	setTextViewNum();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    /**
     * Refreshes the counter from the editor length. At or under the limit it shows the remaining
     * count in black, e.g. 130 characters shows "10". Over the limit it shows "超过" plus the excess
     * in red, e.g. 150 characters shows "超过10", and it disables both buttons with the dimmed _2
     * images. A disabled button is re-enabled only when its tag reads "true"; this class never
     * sets those tags.
     */
    private void setTextViewNum(){
    	String mText = edittext_mEdit.getText().toString();
        int len = mText.length();
        if (len <= WEIBO_MAX_LENGTH) {
            len = WEIBO_MAX_LENGTH - len;
            textview_mTextNum.setTextColor(Color.BLACK);
            if(!button_sina.isEnabled() && button_sina.getTag().toString().equals("true")) {
            	button_sina.setEnabled(true);
            	button_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo);
            }
            
            if(!button_QQ.isEnabled() && button_QQ.getTag().toString().equals("true")){
            	button_QQ.setEnabled(true);
            	button_QQ.setBackgroundResource(R.drawable.ico_share_txweibo);
            }
            textview_mTextNum.setText(String.valueOf(len));
        } else {
            len = len - WEIBO_MAX_LENGTH;
            textview_mTextNum.setTextColor(Color.RED);
            if(button_sina.isEnabled()) {
            	button_sina.setEnabled(false);
            }
            if(button_QQ.isEnabled()){
            	button_QQ.setEnabled(false);
            }
            textview_mTextNum.setText("超过"+ String.valueOf(len));
            // Both backgrounds are set to the dimmed images on every over-limit keystroke, not
            // only on the first one.
            button_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo_2);
            button_QQ.setBackgroundResource(R.drawable.ico_share_txweibo_2);
        }
    }
    
    /**
     * Any request code other than Share_Sina_REQUEST is handled as a Tencent authorization result;
     * sendQQweibo starts that screen with code 1. The returned OAuthV1 is read from the intent
     * only when a Tencent token is already stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RequestHead.Share_Sina_REQUEST) {
            if(isBinding()){
                Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"未绑定",Toast.LENGTH_SHORT).show();
            }
        }else{
            if(isBindingQQ()){
                QQ_oAuth = (OAuthV1) data.getExtras().getSerializable("oauth");
                Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this,"未绑定",Toast.LENGTH_SHORT).show();
            }
        }
    }
    
	/**
	 * For each of the three known activity types this queries the matching table by share_id and
	 * keeps the image column of the last row, because the loop overwrites ImageUrl on each row.
	 * Favorites fall back to the small image path when the big one is null or empty. Afterwards
	 * getPath checks for a cached copy, and the download runs only when none exists.
	 */
	public void getImageUrl(){
    	DataBase dao = new DataBase(this);
        dao.open();
        Cursor cursor =null;
        int smallImge_index;
        int bigImge_index;
        if(activity_type == RequestHead.TYPE_YGFOODSLIST) {
        	cursor= dao.getNews(share_id);
        	if(cursor.getCount() > 0){
                cursor.moveToFirst();
                bigImge_index = cursor.getColumnIndexOrThrow("news_bigIconURL");         
                // The do/while assumes at least one row, which the getCount() check above
                // guarantees.
                do{
                	ImageUrl = cursor.getString(bigImge_index);
                    cursor.moveToNext();
                }while(!cursor.isAfterLast());
            }
        	cursor.close();
            dao.close();
        } else if(activity_type == RequestHead.TYPE_YGSEARCHLIST) {
        	cursor=dao.getSearchNews(share_id);
        	if(cursor.getCount() > 0){
                cursor.moveToFirst();
                bigImge_index = cursor.getColumnIndexOrThrow("news_bigIconURL");         
                do{
                	ImageUrl = cursor.getString(bigImge_index);
                    cursor.moveToNext();
                }while(!cursor.isAfterLast());
            }
        	cursor.close();
            dao.close();
        }else if(activity_type == RequestHead.TYPE_FAVORITEDETAIL) {
        	cursor=dao.getFavorite(share_id);
        	if(cursor.getCount() > 0){
                cursor.moveToFirst();
                smallImge_index = cursor.getColumnIndexOrThrow("favorites_smallImagePath");
                bigImge_index = cursor.getColumnIndexOrThrow("favorites_bigImagePath");
                do{
                	ImageUrl = cursor.getString(bigImge_index);
                	if((ImageUrl == null)||ImageUrl.equals("")){
                		ImageUrl = cursor.getString(smallImge_index);
                	}
                    cursor.moveToNext();
                }while(!cursor.isAfterLast());
            }
        	cursor.close();
            dao.close();
        }
        
       // Runs for every activity type, including unknown ones where ImageUrl was never set from
       // the database.
       if(!getPath(ImageUrl)){
    	   downImage();
       }
    }
    
    /**
     * Starts a download only when getPath found no local file and left mPicPath null. The task
     * draws into imageview_picture and also receives both send buttons.
     */
    private void downImage(){
        if(mPicPath == null) {
            String url = ImageUrl;
            ImageDownLoadTaskOfShare task = new ImageDownLoadTaskOfShare(null,url,context,button_sina,button_QQ);
            task.execute(imageview_picture);
        }
    }
    
    private boolean getPath(String data){
    	boolean flag = false;
    	int firstIndex = data.indexOf("/");
    	int lastIndex = 0;
    	while(firstIndex!=-1){
          lastIndex = firstIndex+1;
          firstIndex = data.indexOf("/", lastIndex);
        }
    	data = data.substring(lastIndex);
        if(data != null) {
            File tmpFile =  getFileStreamPath(data);
        	String tmpPath = tmpFile.getPath();
        	if(tmpFile.exists()){
                mPicPath = tmpPath;
                Drawable drawable = Drawable.createFromPath(mPicPath);
                imageview_picture.setImageDrawable(drawable);
                flag = true;
            } else {
                mPicPath = null;
           }
        }
    	return flag;
    }
    
    /**
     * Reloads the saved Sina token into RequestHead, then labels the binding "已绑定" in orange when
     * access_token is non-empty, or "未绑定" in grey. It returns the same test, which
     * onActivityResult uses for its toast.
     */
    private boolean isBinding(){
        dataManagerApp.loadOauth_verifier();
        boolean flag = false;
        textview_sinaBind.setTextColor(0xFF0496FA);
        if(RequestHead.access_token != null && !RequestHead.access_token.equals("")){
            textview_sinaBind.setText("已绑定");
            textview_sinaBind.setTextColor(0xFFFF8400);
            flag = true;
        }else{
            textview_sinaBind.setText("未绑定");
            textview_sinaBind.setTextColor(0xFF7A7A7A);
        }
        return flag;
    }
    
    /**
     * Tencent counterpart of isBinding: reloads the stored Tencent token into RequestHead and
     * labels the binding from qq_oauth_token, with blue for bound.
     */
    private boolean isBindingQQ(){
        dataManagerApp.load_qq_Oauth_verifier();
        boolean flag = false;
        if(RequestHead.qq_oauth_token != null && RequestHead.qq_oauth_secret != ""){
            textview_qqBind.setText("已绑定");
            textview_qqBind.setTextColor(0xFF0496FA);
            flag = true;
        }else{
            textview_qqBind.setText("未绑定");
            textview_qqBind.setTextColor(0xFF7A7A7A);
        }
        return flag;
       }
    
    /**
     * A press shows the _1 image, and a cancel or release restores the normal one. Only a release
     * acts. Returning false leaves the event unconsumed, so the views' own touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        	switch (v.getId()) {
            case R.id.Share_button_QQ:
                button_QQ.setBackgroundResource(R.drawable.ico_share_txweibo);
                break;
            case R.id.Share_button_sina:
                button_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo);
                break;
        	}
        	break;
        case MotionEvent.ACTION_DOWN:
        	switch (v.getId()) {
            case R.id.Share_button_QQ:
                button_QQ.setBackgroundResource(R.drawable.ico_share_txweibo_1);
                break;
            case R.id.Share_button_sina:
                button_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo_1);
                break;
        	}
        	break;
        case MotionEvent.ACTION_UP:
        	switch (v.getId()) {
            case R.id.Share_button_QQ:
            	button_QQ.setBackgroundResource(R.drawable.ico_share_txweibo);
            	// The network is checked first. A disabled button at this point means the text is
            	// over the limit, so the toast reports length minus 140, e.g. 145 characters gives
            	// 5.
            	if(this.isConnectivity()){
                	if(button_QQ.isEnabled()){
                		// Refresh mPicPath from the disk right before posting, so the attachment
                		// matches the cached file.
                		getPath(ImageUrl);
                		sendQQweibo();
                	}else{
                	     int len = edittext_mEdit.length();
                         len = len - WEIBO_MAX_LENGTH;
                         Toast.makeText(this,"输入文字超出"+len+"个",Toast.LENGTH_SHORT).show();
                	  }
                  }else{
                	  Toast.makeText(context,"没有网络,请检查网络连接",Toast.LENGTH_SHORT).show();
                  }
                break;
        	  case R.id.Share_button_sina:
                 button_sina.setBackgroundResource(R.drawable.ico_share_sinaweibo);
                 if(this.isConnectivity()){
                	 if(button_sina.isEnabled()){
                		 getPath(ImageUrl);
                		 OauthSinaWeibo();
                	 }else{
                		 int len = edittext_mEdit.length();
                         len = len - WEIBO_MAX_LENGTH;
                         Toast.makeText(this,"输入文字超出"+len+"个",Toast.LENGTH_SHORT).show();
                	 }
                 }else{
                	 Toast.makeText(context,"没有网络,请检查网络连接",Toast.LENGTH_SHORT).show();
                 }
                break;
            // Hides the picture frame and clears mPicPath so the next post goes out without the
            // picture.
            case R.id.Share_ivDelPic:
                framelayout_mPiclayout.setVisibility(View.GONE);
                mPicPath = null;
                break;
             }
            break;
        default:
        	 break;
        	}	
    	return false;
       }
    
    /**
     * Reloads the stored token if it is empty. If it is still empty, this opens the SDK's OAuth2
     * dialog; AuthDialogListener only saves the token and does not post, so the user taps again to
     * send. With a token present, it posts directly.
     */
    private void OauthSinaWeibo(){
        if((RequestHead.access_token == null) || (RequestHead.access_token.equals(""))){
            dataManagerApp.loadOauth_verifier();
        }
        if(RequestHead.access_token == null || RequestHead.access_token.equals("")){
            Weibo sina_weibo = Weibo.getInstance();
            sina_weibo.setupConsumerConfig(RequestHead.APP_KEY, RequestHead.APP_SECRET);
            sina_weibo.setRedirectUrl("https://api.weibo.com/oauth2/default.html");
            sina_weibo.authorize(Share.this, new AuthDialogListener());
        } else {
            sendSinaWeibo();
        } 
       }
    
    /**
     * Wraps the stored token with APP_SECRET and its expiry, installs it on the shared Weibo
     * instance, then picks upload when a picture path is set or update otherwise. Both calls
     * return before the request finishes; the result arrives in onComplete or onError below.
     */
    private void sendSinaWeibo(){
        mContent = edittext_mEdit.getText().toString();
        if(RequestHead.access_token == null || RequestHead.access_token.equals("")){
            dataManagerApp.loadOauth_verifier();
        }
        AccessToken accessToken = new AccessToken(RequestHead.access_token, RequestHead.APP_SECRET);
        accessToken.setExpiresIn(RequestHead.expires_in);
        Weibo weibo = Weibo.getInstance();
        weibo.setAccessToken(accessToken);
     
        try{
            if(mPicPath != null) {
                upload(weibo,RequestHead.APP_KEY, mPicPath, mContent, "","");
            } else {
                update(weibo,RequestHead.APP_KEY,mContent, "", "");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WeiboException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Posts to statuses/upload.json with the local file path under "pic", after installing an
     * OAuth2 authorization header through Utility. Empty lon or lat values are left out of the
     * parameters. It always returns an empty string, since the reply comes through the listener.
     */
    private String upload(Weibo weibo,String source, String file, String status,String lon, String lat) throws WeiboException {
        String rlt = "";
        WeiboParameters bundle = new WeiboParameters();
        Utility.setAuthorization( new Oauth2AccessTokenHeader());
        bundle.add("source", source);
        bundle.add("pic", file);
        bundle.add("status", status);
        if(!TextUtils.isEmpty(lon)){
            bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)){
            bundle.add("lat", lat);
        }String url = Weibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle,"POST", this);
        
        return rlt;
    }
    
    /**
     * Same request as upload but to statuses/update.json and without a "pic" parameter; unlike
     * upload it does not install an authorization header itself.
     */
    private String update(Weibo weibo,String source, String status,String lon, String lat) throws MalformedURLException,IOException, WeiboException {
        String rlt = "";
        WeiboParameters bundle = new WeiboParameters();
        bundle.add("source", source);
        bundle.add("status", status);
        if(!TextUtils.isEmpty(lon)){
            bundle.add("lon", lon);
        }
        if(!TextUtils.isEmpty(lat)){
            bundle.add("lat", lat);
        }String url = Weibo.SERVER + "statuses/update.json";
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
        weiboRunner.request(this, url, bundle,"POST", this);
        
        return rlt;
    }
    
    /**
     * Delegates the connectivity decision to DataManagerApp, passing it the system
     * ConnectivityManager.
     */
    private boolean isConnectivity(){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = dataManagerApp.getConnectNetState(connectivityManager);
        return flag;
    }

    /**
     * Receives the Sina authorization dialog result. On completion it saves the token and expiry,
     * reloads them into RequestHead and refreshes the label; a dialog error shows a toast, and a
     * cancel or SDK exception is ignored.
     */
    class AuthDialogListener implements WeiboDialogListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            dataManagerApp.saveOauth_verifier(token, expires_in);
            dataManagerApp.loadOauth_verifier();
            isBinding();
        }
       @Override
       public void onError(DialogError e){
           Toast.makeText(context, "绑定失败！", Toast.LENGTH_SHORT).show();
       }
       @Override
       public void onCancel(){
       }
       @Override
       public void onWeiboException(WeiboException e) {
       }
    }
    
    /**
     * A completed Sina post ignores the response body, opens Share_Success tagged as Sina and
     * closes this screen.
     */
    @Override
    public void onComplete(String response) {
        Intent intent = new Intent(this, Share_Success.class);
        intent.putExtra("weiboType", RequestHead.Share_Sina_REQUEST);
        startActivity(intent);
        this.finish();
    }
    
    @Override
    public void onError(WeiboException e) {
        Toast.makeText(this, "发送失败",Toast.LENGTH_SHORT).show();
    }
    
    /**
     * I/O failures of the Sina request are dropped without any message to the user.
     */
    @Override
    public void onIOException(IOException e) {
        
    }
    
    private void sendQQweibo(){
        QQ_oAuth = new OAuthV1(RequestHead.QQ_oauthCallback);
        QQ_oAuth.setOauthConsumerKey(RequestHead.QQ_oauthConsumeKey);
        QQ_oAuth.setOauthConsumerSecret(RequestHead.QQ_oauthConsumerSecret);
        
        OAuthV1Client.getQHttpClient().shutdownConnection();
        OAuthV1Client.setQHttpClient(new QHttpClient());
        
        if(RequestHead.qq_oauth_token != null && RequestHead.qq_oauth_token != ""){
            QQ_tAPI= new TAPI("1.0");
            OAuthV1 oAuth=new OAuthV1();
            oAuth.setOauthConsumerKey(RequestHead.QQ_oauthConsumeKey);
            oAuth.setOauthConsumerSecret(RequestHead.QQ_oauthConsumerSecret);
            oAuth.setOauthToken(RequestHead.qq_oauth_token);
            oAuth.setOauthTokenSecret(RequestHead.qq_oauth_secret);
            try {
                if(mPicPath != null){
                    QQ_response = QQ_tAPI.addPic(oAuth, "xml", edittext_mEdit.getText().toString(),"127.0.0.1", mPicPath);
                }else{
                    QQ_response = QQ_tAPI.add(oAuth,"xml", edittext_mEdit.getText().toString(),"127.0.0.1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            QQ_tAPI.shutdownConnection();
            isSuccessSendQQweibo();
        }else{
            try {
                QQ_oAuth = OAuthV1Client.requestToken(QQ_oAuth);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, QQOAuthV1AuthorizeWebView.class);
            intent.putExtra("oauth", QQ_oAuth);
            startActivityForResult(intent, 1);
        }
            
    }
    
    /**
     * Parses the Tencent reply through DataManagerApp. "ok" opens Share_Success tagged as Tencent
     * and finishes; any other result shows a failure toast. QQ_response is cleared afterwards, so
     * a reply is handled only once.
     */
    private void isSuccessSendQQweibo(){
        try {
            if(QQ_response != null){
                String result = dataManagerApp.parseSendQQweiboResponse(context, QQ_response);
                if (result.equals("ok")){
                    Intent intents = new Intent(this, Share_Success.class);
                    intents.putExtra("weiboType", RequestHead.Share_QQ_REQUEST);
                    startActivity(intents);
                    this.finish();
                }else{
                    Toast.makeText(context, "腾讯微博发送失败！", Toast.LENGTH_SHORT).show();
                }
                QQ_response = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Shuts down the shared Tencent HTTP client, finishes, and ends the whole process with
     * System.exit.
     */
    @Override
    public void onBackPressed() {
        OAuthV1Client.getQHttpClient().shutdownConnection();
        Share.this.finish();
        System.exit(0);
    }

    /**
     * Consumes the back key on key-down and only finishes this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
