/*
 * Runs three Robolectric demonstrations that print what they observe instead of asserting.
 * treeDemo drives the TestDemo activity's tree list by clicks, prints the latest toast and passes
 * the activity to AppStart.show with an image path. versionUpdate starts a version check against
 * the stub server and prints the title and message of the prompt it raises. fileUpload writes a
 * seeded random file and uploads it twice, whole and then with FileUploader.SIZE lowered to 4096;
 * after each upload it downloads the stored copy from the returned url and compares it with the
 * file. FileUploader.SIZE is static, so fileUpload sets it back before returning.
 */
package com.dalmevo.bj_ssgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import app.net.FileUploader;
import cn.bmob.v3.listener.XListener;
import com.dalmevo.snail.common.VersionUpdateTools;
import com.dalmevo.snail.listview.treecheckbox.TestDemo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import model.JsonResponse;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The libraries' examples (mvn test -Dtest=Examples), no test: each prints what it shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Examples extends AppTestSupport {

	/** TestDemo: opens 华北, checks 天津 and 华东 (with its children), presses the button. */
	@Test
	public void treeDemo() throws Exception {
		TestDemo d = Robolectric.buildActivity(TestDemo.class).setup().get();
		// The content view's first child is the demo's layout; its first child is the button
		// pressed at the end, and the tree list sits inside its second child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		ListView tree = (ListView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
		// Each idleFor lets the previous click's work run before the next step reads the list's
		// rows by position.
		idleFor(100);
		tree.performItemClick(tree.getChildAt(0), 0, 0);
		for (int row : new int[] { 2, 4 }) {
			idleFor(100);
			tree.getChildAt(row).findViewById(com.snail.R.id.cb).performClick();
		}
		idleFor(100);
		layout.getChildAt(0).performClick();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AppStart.show(d, "target/tree-demo.png");
	}

	/** VersionUpdateTools against the stub server's version document. */
	@Test
	public void versionUpdate() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new VersionUpdateTools(a, "bj_ssgj.apk", "http://www.citybus.example/ssgj/apk/version.json",
				"http://www.citybus.example/ssgj/apk/bj_ssgj.apk").checkVersion(true);
		// ProgressDialog extends AlertDialog, so without the instanceof check a progress dialog
		// shown during the check could be taken for the prompt.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("prompt: " + shadowOf(prompt).getTitle() + "\n" + shadowOf(prompt).getMessage());
	}

	/** FileUploader through the stand-in file service, whole and in chunks of 4096 bytes. */
	@Test
	public void fileUpload() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Seed 7 gives the same 10000 bytes on every run; at the 4096-byte size used below, that
		// is two full chunks and a 1808-byte remainder.
		byte[] bytes = new byte[10000];
		new Random(7).nextBytes(bytes);
		File file = new File(c.getCacheDir(), "example.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals; onSuccess stores the reply there for print to read.
		JsonResponse[] answer = new JsonResponse[1];
		XListener listener = new XListener() {
			public void onSuccess(JsonResponse r) {
				answer[0] = r;
			}

			public void onFailure(int code, String message) {
				System.out.println("failed: " + code + " " + message);
			}
		};
		new FileUploader(c, file).requestUpload(listener);
		print("whole", answer[0], bytes);
		FileUploader.SIZE = 4096;
		try {
			new FileUploader(c, file).commitUpload(listener);
		} finally {
			// 5242880 is 5 × 1024 × 1024; the finally block puts it back even if commitUpload
			// throws, so later code does not see the lowered size.
			FileUploader.SIZE = 5242880;
		}
		print("chunked", answer[0], bytes);
	}

	/**
	 * Takes the url field from the reply's JSON, fetches it with a plain HTTP GET and prints
	 * whether the body matches the uploaded bytes byte for byte.
	 */
	private static void print(String how, JsonResponse r, byte[] bytes) throws Exception {
		String url = r.getJson().get("url").getAsString();
		byte[] stored = EntityUtils.toByteArray(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
		System.out.println(how + ": " + url + " stored bytes equal the file: " + Arrays.equals(stored, bytes));
	}
}
