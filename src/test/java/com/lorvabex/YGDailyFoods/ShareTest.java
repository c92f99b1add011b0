/*
 * Tests the Share screen as reached from today's dishes. It covers the 140-character counter and
 * limit, sending to Sina after binding on the screen or to Tencent with a saved token, refusing
 * empty text, fetching the dish picture when it is not cached, and hiding that picture. openShare
 * builds TodayFoods, waits for the picture file, optionally deletes it, taps share and builds
 * Share from the started intent, then waits until sending is enabled. successOf follows the
 * finished Share into Share_Success and checks its message.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvabex.DataManager.DataManagerApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestCase {

	private static final String PICTURE = "b100024.png";

	/** The share screen as today's dishes open it, for 番茄牛腩, once sending is possible. */
	private Share openShare(boolean pictureCached) {
		TodayFoods today = Robolectric.buildActivity(TodayFoods.class).setup().get();
		// The picture file appears once TodayFoods has loaded its dishes. Deleting it afterwards
		// makes Share fetch the picture itself.
		await(() -> app.getFileStreamPath(PICTURE).exists());
		if (!pictureCached) {
			app.deleteFile(PICTURE);
		}
		tap(today.findViewById(R.id.dailyfoods_Button_share));
		Share share = Robolectric.buildActivity(Share.class, shadowOf(today).getNextStartedActivity()).setup().get();
		Button sina = share.findViewById(R.id.Share_button_sina);
		// An enabled Sina button is the signal that Share has finished preparing.
		await(() -> sina.isEnabled());
		return share;
	}

	private static Share_Success successOf(Share share, String text) {
		assertTrue(share.isFinishing());
		Share_Success success = Robolectric.buildActivity(Share_Success.class, shadowOf(share).getNextStartedActivity()).setup().get();
		assertEquals(text, ((TextView) success.findViewById(R.id.Share_Success_TextView)).getText().toString());
		return success;
	}

	@Test
	public void countsDownAndSendsToSinaAfterAuthorizing() {
		Share share = openShare(true);
		EditText edit = share.findViewById(R.id.etEdit);
		TextView count = share.findViewById(R.id.tv_text_limit);
		assertTrue(edit.getText().toString().contains("【番茄牛腩】"));
		// The counter shows 140 minus the text length, so the 2-character "好吃" leaves 138.
		assertEquals(String.valueOf(140 - edit.length()), count.getText().toString());
		edit.setText("好吃");
		assertEquals("138", count.getText().toString());

		Button sina = share.findViewById(R.id.Share_button_sina);
		// The first tap only binds the account, shown by the label, and Share stays open. The
		// second tap sends and finishes Share.
		tap(sina);
		assertEquals("已绑定", ((TextView) share.findViewById(R.id.Share_textview_SinaBind)).getText().toString());
		assertFalse(share.isFinishing());
		tap(sina);
		Share_Success success = successOf(share, "新浪微博分享完毕");
		tap(success.findViewById(R.id.Share_Success_button_ok));
		assertTrue(success.isFinishing());
	}

	@Test
	public void sendsToTencentWithASavedToken() {
		((DataManagerApp) app).save_qq_Oauth_verifier("a1b2c3", "d4e5f6");
		Share share = openShare(true);
		assertEquals("已绑定", ((TextView) share.findViewById(R.id.Share_textview_QQBind)).getText().toString());
		tap(share.findViewById(R.id.Share_button_QQ));
		Share_Success success = successOf(share, "腾讯微博分享完毕");
		tap(success.findViewById(R.id.Share_Success_button_ok));
		assertTrue(success.isFinishing());
	}

	@Test
	public void aTextOverTheLimitCannotBeSent() {
		Share share = openShare(true);
		EditText edit = share.findViewById(R.id.etEdit);
		TextView count = share.findViewById(R.id.tv_text_limit);
		Button sina = share.findViewById(R.id.Share_button_sina);
		Button qq = share.findViewById(R.id.Share_button_QQ);
		// 145 characters are 5 over the limit. The counter shows the excess, both buttons are
		// disabled, and taps on them do nothing.
		edit.setText(new String(new char[145]).replace('\0', '菜'));
		assertEquals("超过5", count.getText().toString());
		assertFalse(sina.isEnabled());
		assertFalse(qq.isEnabled());
		tap(sina);
		tap(qq);
		assertFalse(share.isFinishing());

		// Exactly 140 characters shows 0 and enables both buttons again, so the limit itself is
		// allowed.
		edit.setText(new String(new char[140]).replace('\0', '菜'));
		assertEquals("0", count.getText().toString());
		assertTrue(sina.isEnabled());
		assertTrue(qq.isEnabled());
	}

	@Test
	public void anEmptyTextIsNotSent() {
		((DataManagerApp) app).saveOauth_verifier("2.abc", "86400");
		((DataManagerApp) app).save_qq_Oauth_verifier("a1b2c3", "d4e5f6");
		Share share = openShare(true);
		((EditText) share.findViewById(R.id.etEdit)).setText("");
		tap(share.findViewById(R.id.Share_button_sina));
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
		tap(share.findViewById(R.id.Share_button_QQ));
		assertEquals("腾讯微博发送失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void aPictureNotInTheCacheIsDownloadedAndKept() {
		Share share = openShare(false);
		// The downloaded picture is written back under the same file name and shown in the image
		// view.
		assertTrue(app.getFileStreamPath(PICTURE).exists());
		assertNotNull(((ImageView) share.findViewById(R.id.Share_ivImage)).getDrawable());
		assertTrue(share.findViewById(R.id.Share_button_QQ).isEnabled());
	}

	@Test
	public void deletingThePictureHidesIt() {
		Share share = openShare(true);
		assertEquals(View.VISIBLE, share.findViewById(R.id.flPic).getVisibility());
		// The delete icon hides the whole picture frame flPic.
		tap(share.findViewById(R.id.Share_ivDelPic));
		assertEquals(View.GONE, share.findViewById(R.id.flPic).getVisibility());
	}
}
