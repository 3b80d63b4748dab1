/*
 * Robolectric tests for offline storage: FinalHttpUtil saving a category's JSON and pictures under
 * the sd path, stopping one download by its url, DownLoadSVC's manifest entry and helper,
 * OfflineDBDao rows and the SDcardUtil file helpers. Downloads land under SouTao/Offline.Json and
 * SouTao/Offline.Image. The checks read the results back from disk, or through a separate database
 * helper.
 */
package com.syremex.soutao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.syremex.soutao.db.OfflineDBDao;
import com.syremex.soutao.db.OfflineDBHelper;
import com.syremex.soutao.entity.OfflineInfo;
import com.syremex.soutao.svc.DownLoadSVC;
import com.syremex.soutao.util.FinalHttpUtil;
import com.syremex.soutao.util.SDcardUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The tests join relative paths straight onto this root, so it is expected to end with a
	 * separator.
	 */
	private final String sd = SDcardUtil.getInstance(context).sdPath;

	@Test
	public void savesTrueIdsJsonAndPicturesAndSkipsFalse() throws Exception {
		TestSupport.startServer();
		// Maps category id to whether to save it. 101 is saved, 102 is skipped because its value
		// is false, and 999 is true but leaves no file.
		HashMap<String, Boolean> ids = new HashMap<String, Boolean>();
		ids.put("101", true);
		ids.put("102", false);
		ids.put("999", true);
		FinalHttpUtil.getInstance(context).startDownLoad(ids);
		final File json = new File(sd + "SouTao/Offline.Json/101");
		final File pics = new File(sd + "SouTao/Offline.Image/101/");
		TestSupport.waitFor(() -> json.length() > 0 && new File(pics, "5001.jpg").length() > 0
				&& new File(pics, "5002.jpg").length() > 0);
		String saved = new String(Files.readAllBytes(json.toPath()), "UTF-8");
		assertTrue(saved, saved.startsWith("[") && saved.contains("\"id\":\"5001\""));
		assertTrue(saved.contains("\"id\":\"5002\""));
		// Gives any unwanted download time to appear before the test checks that 102 and 999 left
		// nothing behind.
		TestSupport.settle(300);
		assertFalse(new File(sd + "SouTao/Offline.Json/102").exists());
		assertFalse(new File(sd + "SouTao/Offline.Image/102").exists());
		assertFalse(new File(sd + "SouTao/Offline.Json/999").exists());
	}

	@Test
	public void stopDownLoadStopsTheDownloadOfItsUrlAndTheOthersReportToTheListener() throws Exception {
		TestSupport.startServer();
		final CountDownLatch go = new CountDownLatch(1);
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch closed = new CountDownLatch(1);
		// Port 0 picks a free port. This one-shot server reads a request head, signals asked, then
		// holds its reply until go, so the download is still running when it is stopped.
		final ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				String head = "";
				// Reads byte by byte until the blank line that ends the request head.
				while (!head.endsWith("\r\n\r\n"))
					head += (char) in.read();
				asked.countDown();
				go.await();
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 5\r\nConnection: close\r\n\r\nhello".getBytes());
				// After replying, it drains the socket until the client closes it, and only then
				// counts down closed.
				s.shutdownOutput();
				while (in.read() != -1) {
				}
				closed.countDown();
			} catch (Exception e) {
			}
		}).start();
		FinalHttpUtil util = FinalHttpUtil.getInstance(context);
		String dir = sd + "SouTao/Offline.Image/stop/";
		String held = "http://127.0.0.1:" + server.getLocalPort() + "/p.jpg";
		// Given a null listener, this held download has no one to report to.
		util.setDownInfo(held, dir, "p.jpg", null);
		TestSupport.waitFor(() -> asked.getCount() == 0);
		final File[] done = new File[1];
		util.setDownInfo("http://www.shop.example//data/goods/5001.jpg", dir, "q.jpg", new FinalHttpUtil.DownLoadListener() {
			public void downLoadFailed(Throwable t, int errorNo, String strMsg) {
			}

			public void downLoadSuccess(File t) {
				done[0] = t;
			}

			public void downLoadStatusChange() {
			}

			public void downLoading(long count, long current) {
			}
		});
		// The stop comes while the held request waits and before its hello body is released. p.jpg
		// must stay empty, while q.jpg, started later, still completes and reports its file.
		util.stopDownLoad(held);
		go.countDown();
		TestSupport.waitFor(() -> closed.getCount() == 0 && done[0] != null);
		server.close();
		// File.length is 0 for a missing file too, so this also passes if p.jpg was never created.
		assertEquals(0, new File(dir, "p.jpg").length());
		assertEquals(new File(dir, "q.jpg"), done[0]);
		assertTrue(done[0].length() > 0);
	}

	@Test
	public void downloadServiceIsDeclaredAndTakesTheSharedHelper() throws Exception {
		// Checks that the manifest declares the service, then starts it with the START action.
		assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, DownLoadSVC.class), 0));
		DownLoadSVC svc = Robolectric.buildService(DownLoadSVC.class,
				new Intent(DownLoadSVC.START)).create().startCommand(0, 1).get();
		// Reads the private field by reflection to check that the service holds the very instance
		// getInstance returns.
		Field f = DownLoadSVC.class.getDeclaredField("finalHttpUtil");
		f.setAccessible(true);
		assertSame(FinalHttpUtil.getInstance(context), f.get(svc));
		assertNull(svc.onBind(new Intent()));
	}

	@Test
	public void offlineRowsInsertUpdateDeleteAcrossCloseAndOpen() throws Exception {
		OfflineDBDao dao = OfflineDBDao.getInstance(context);
		OfflineInfo info = new OfflineInfo();
		// The url contains an apostrophe, and the row must keep it intact through insert, update
		// and delete.
		info.setUrl("http://www.shop.example/it's?id=1");
		info.setStatus("waiting");
		info.setCategory("101");
		dao.insert(info);
		info.setStatus("done");
		info.setProcess(100);
		info.setSize(2048);
		dao.update(info);
		// A second insert of the same url after the update does not replace the row, so the stored
		// status stays done.
		info.setStatus("again");
		dao.insert(info);
		dao.close();
		dao.open();
		assertEquals("done|2048|100|101", row(info.getUrl()));
		dao.delete(info.getUrl());
		assertNull(row(info.getUrl()));
	}

	/**
	 * Reads one row through a separate OfflineDBHelper as status|size|progress|category, for
	 * example done|2048|100|101, or returns null when no row has the url.
	 */
	private String row(String url) {
		OfflineDBHelper h = new OfflineDBHelper(context);
		Cursor c = h.getReadableDatabase().rawQuery(
				"SELECT Status, Size, Progress, Cate FROM threadinfo WHERE URL = ?", new String[] { url });
		String r = c.moveToFirst() ? c.getString(0) + "|" + c.getInt(1) + "|" + c.getInt(2) + "|" + c.getString(3) : null;
		c.close();
		h.close();
		return r;
	}

	@Test
	public void sdcardUtilStoresReadBack() throws Exception {
		SDcardUtil.writePrivateData(context, "note", "私有 data".getBytes());
		assertEquals("私有 data", new String(SDcardUtil.readPrivateData(context, "note")));
		// A name never written reads as an empty array, not null.
		assertEquals(0, SDcardUtil.readPrivateData(context, "missing").length);
		HashMap<String, Boolean> rss = new HashMap<String, Boolean>();
		rss.put("1", true);
		rss.put("2", false);
		// Before any write readPropertiesRss returns null; after the map is written under RSS_NAME
		// it returns an equal map.
		assertNull(SDcardUtil.readPropertiesRss(context));
		SDcardUtil.writePrivateData(context, SDcardUtil.RSS_NAME, rss);
		assertEquals(rss, SDcardUtil.readPropertiesRss(context));
		SDcardUtil util = SDcardUtil.getInstance(context);
		// creatSDFile returns true only when it creates the file, so a second call on the existing
		// file gives false.
		assertTrue(util.creatSDFile(sd + "SouTao/notes/a.txt"));
		assertFalse(util.creatSDFile(sd + "SouTao/notes/a.txt"));
		// writeSDCardFile takes a path relative to sd.
		util.writeSDCardFile("SouTao/notes/a.txt", "one");
		util.writeSDCardFile("SouTao/notes/b.txt", "two");
		assertEquals("one", new String(Files.readAllBytes(new File(sd, "SouTao/notes/a.txt").toPath())));
		assertEquals("two", new String(Files.readAllBytes(new File(sd, "SouTao/notes/b.txt").toPath())));
	}
}
