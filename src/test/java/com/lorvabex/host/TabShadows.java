package com.lorvabex.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabActivity under Robolectric: its own fakes of the tab classes are replaced
 * by these empty shadows, so the real framework code runs, and each tab's activity is built by
 * Robolectric once per tab, as the platform's LocalActivityManager would start it; choosing another
 * tab pauses the current one and resumes the chosen one if it was built before.
 */
public class TabShadows {

	/** The activity class that an explicit intent names. */
	static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}

	@Implements(TabActivity.class)
	public static class HostTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class HostActivityGroup extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager {
		private final Map<String, ActivityController<? extends Activity>> controllers = new HashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = controllers.get(id);
			if (!id.equals(currentId)) {
				if (currentId != null) {
					controllers.get(currentId).pause();
				}
				if (controller == null) {
					controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
					controllers.put(id, controller);
				} else {
					controller.resume();
				}
				currentId = id;
			}
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return getActivity(currentId);
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = controllers.get(id);
			return controller == null ? null : controller.get();
		}
	}
}
