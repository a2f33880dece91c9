package com.talvito.news.russia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as the host does: finds the launcher activity of the
 * manifest, starts it, lets its first-run task finish and prints the window
 * title and the rows of its list. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Runs each AsyncTask body at once on the calling thread, so the first-run task finishes
		// inside setup() rather than waiting on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Gives null when the manifest declares no launcher activity, and the next line then
		// throws.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// The list gets its adapter only when the first-run task has filled it.
		Jobs.await(() -> Jobs.list(activity).getAdapter() != null);
		System.out.println(activity.getTitle());
		for (String row : Jobs.rows(activity, R.id.main_text)) {
			System.out.println("  " + row);
		}
	}
}
