/*
 * Runs VersionUpdateTools against a served version file. check builds a tool with the apk file
 * name, the version address and the apk address, then starts checkVersion(true), which first shows
 * a progress dialog. A different version leads to a prompt whose OK downloads the apk to external
 * storage and starts the installer. An equal version closes the progress dialog with nothing else
 * shown, and a network or parse failure closes it with a failure toast.
 */
package com.dalmevo.snail.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.dalmevo.bj_ssgj.AppTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VersionUpdateToolsTest extends AppTestSupport {

	private static final String APK = "http://www.citybus.example/ssgj/apk/bj_ssgj.apk";

	/**
	 * A started activity hosts the dialogs the tool shows.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private void check(String url) {
		new VersionUpdateTools(activity, "bj_ssgj.apk", url, APK).checkVersion(true);
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The server's 1.1 differs from the app's 1.0: the prompt; its OK downloads the apk and opens the installer. */
	@Test
	public void newerVersionPromptsDownloadsAndInstalls() throws Exception {
		// Storage is marked mounted so the download can write to the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		check("http://www.citybus.example/ssgj/apk/version.json");
		// ProgressDialog is itself an AlertDialog, so the wait skips it until the prompt replaces
		// it as the latest dialog.
		waitFor(() -> latest() != null && !(latest() instanceof ProgressDialog));
		assertEquals("发现新版本", shadowOf(latest()).getTitle());
		assertEquals("新增夜班线路\n换乘方案显示步行距离", shadowOf(latest()).getMessage());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// The installer is started through the application rather than the activity, so the
		// application's record is checked.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "bj_ssgj.apk");
		// The install intent points at the file saved under the given name in external storage.
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved bytes are the served apk body, whose text begins with the name and version.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("bj_ssgj 1.1: "));
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// The installed version is raised to the server's 1.1.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.1";
		check("http://www.citybus.example/ssgj/apk/version.json");
		AlertDialog progress = latest();
		waitFor(() -> !progress.isShowing());
		// No prompt followed, since the progress dialog is still the latest dialog.
		assertSame(progress, latest());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** An unknown host, then a 404 page (text, not JSON): each closes the progress dialog with the failure toast. */
	@Test
	public void failedCheckShowsFailToast() throws Exception {
		check("http://nohost.citybus.example/version.json");
		// A count of 1 means this first failure was reported once.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("检查版本失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertFalse(latest().isShowing());
		// The second check must raise the count to 2, one toast per failed check.
		check("http://www.citybus.example/ssgj/apk/none.json");
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(latest().isShowing());
	}
}
