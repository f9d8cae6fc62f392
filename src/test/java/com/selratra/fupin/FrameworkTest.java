/*
 * Exercises three pieces of framework code under Robolectric: HttpBot.rewriteUrl, a cover saved
 * and read back through ActionController.postFile, and FileUtil's file helpers. Recorder captures
 * whatever a file action reports. clearServer resets the server property before every test, so
 * each test starts from URLs that are left alone.
 */
package com.selratra.fupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.selratra.fupin.action.file.GetCoverByFile;
import com.selratra.fupin.action.file.SaveCoverByFile;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.utils.FileUtil;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/** Records what an action hands to its listener. */
	static class Recorder implements IResultListener {
		/**
		 * Stays null unless onFinish ran, so a null here together with a set failure shows the
		 * action failed without finishing.
		 */
		Map<String, Object> result;
		Integer failure;

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			this.result = result;
		}

		@Override
		public void onFail(int status) {
			failure = status;
		}
	}

	/**
	 * System properties live for the whole JVM, so a server setting left by another test class
	 * would break the unchanged-URL assertion below.
	 */
	@Before
	public void clearServer() {
		System.clearProperty(HttpBot.SERVER_PROPERTY);
	}

	@Test
	public void serverSettingRewritesOnlyTheHostPart() {
		// With no server property set, rewriteUrl must return the URL untouched.
		String url = "http://203.0.113.10:8080/appcms/api/ask/list?pageNo=2";
		assertEquals(url, HttpBot.rewriteUrl(url));

		System.setProperty(HttpBot.SERVER_PROPERTY, "http://127.0.0.1:18181/");
		assertEquals("http://127.0.0.1:18181/appcms/api/ask/list?pageNo=2", HttpBot.rewriteUrl(url));
		assertEquals("http://127.0.0.1:18181/i/views/version.json",
				HttpBot.rewriteUrl("https://appuser.example/i/views/version.json"));
	}

	@Test
	public void savedCoverComesBackThroughTheListenerAndNullDeletesIt() {
		Context context = RuntimeEnvironment.getApplication();
		Cover cover = new Gson().fromJson(
				"{\"title\":\"封面\",\"redirect_type\":\"3\",\"redirect_url\":\"7\",\"img\":{\"url\":\"http://x/c.png\"}}",
				Cover.class);
		Map<String, Object> save = new HashMap<String, Object>();
		save.put("path_dir", "cover");
		save.put("key", "cover_page");
		save.put("detail_by_web", cover);
		// A null listener is passed because the save is only needed for its side effect on the
		// cache file.
		ActionController.postFile(context, SaveCoverByFile.class, save, null);

		Recorder got = new Recorder();
		Map<String, Object> ask = new HashMap<String, Object>();
		ask.put("path_dir", "cover");
		ask.put("key", "cover_page");
		ActionController.postFile(context, GetCoverByFile.class, ask, got);
		// The Recorder is read right after postFile returns, so this test relies on file actions
		// reporting before postFile returns.
		Cover back = (Cover) got.result.get("detail_by_file");
		assertEquals("3", back.getRedirect_type());
		assertEquals("http://x/c.png", back.getImg().getUrl());

		// Saving a null cover for the same dir and key deletes the cached file.
		save.put("detail_by_web", null);
		ActionController.postFile(context, SaveCoverByFile.class, save, null);
		Recorder gone = new Recorder();
		ActionController.postFile(context, GetCoverByFile.class, ask, gone);
		assertNull(gone.result);
		// After the delete, the read reports status 3000 through onFail and never calls onFinish.
		assertEquals(Integer.valueOf(3000), gone.failure);
	}

	@Test
	public void fileUtilWritesATextAndTellsWhatIsThere() throws Exception {
		assertTrue(FileUtil.writeStrFile2SD("note", "fileutil", "note.txt"));
		// writeStrFile2SD writes under external storage, with the given name as a subdirectory.
		File dir = new File(Environment.getExternalStorageDirectory(), "fileutil");
		assertEquals("note", new String(Files.readAllBytes(new File(dir, "note.txt").toPath()), StandardCharsets.UTF_8));
		assertTrue(FileUtil.isDirExist(dir.getPath()));
		assertFalse(FileUtil.isDirExist(new File(dir, "none").getPath()));
		File plain = new File(dir, "README");
		assertTrue(plain.createNewFile());
		// A name with no dot comes back whole, while note.txt loses everything from the dot on.
		assertEquals("README", FileUtil.getFileNameNoExt(plain)); // a name without a dot
		assertEquals("note", FileUtil.getFileNameNoExt(new File(dir, "note.txt")));
	}
}
