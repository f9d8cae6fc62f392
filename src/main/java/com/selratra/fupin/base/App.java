/*
 * Holds process-wide state for the app as a singleton Application. onCreate registers the
 * instance, starts a background looper thread and posts message 0, so MyHandler calls
 * initAudioManager off the main thread; it also reads the user id and seeds both paper dates.
 * Activities register through addActivity and unregister with the returned weak reference, and
 * exit finishes whichever are still alive. A string-keyed object cache, per-channel news intervals
 * and paging and list state for two paper sources live in fields that clear resets on demand.
 */
package com.selratra.fupin.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.HandlerThread;

import com.baidu.location.LocationClient;
import com.selratra.fupin.audio.MyHandler;
import com.selratra.fupin.db.DBConnectManager;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.TimeUtils;
import com.selratra.fupin.utils.Utils;
import com.selratra.music.audio.DDAudioManager;
import com.selratra.music.audio.DDAudioTimer;
import com.selratra.music.audio.interfaces.AudioStateChangeListener;
import com.selratra.music.entry.Music;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class App extends Application {

	/**
	 * Cache key under which saveSystemMaxMemory stores an Integer that getSystemMaxMemory reads
	 * back.
	 */
	public static final String KEY_SYSTEM_MAX_MEMORY = "system_max_memory";

	private static App instance = null;

	private boolean isFirstToast = true;

	/**
	 * Weak references let finished activities be collected even if removeActivity is never called;
	 * every structural change goes through a lock on this list.
	 */
	private List<WeakReference<Activity>> mActivities = new LinkedList<WeakReference<Activity>>();

	private HashMap<String, Object> cache = new HashMap<String, Object>();

	private String userId;

	/**
	 * Maps a channel id to an interval; clear swaps in a fresh map rather than emptying this one.
	 */
	private Map<String, Long> newsInterval = new HashMap<String, Long>();

	private String rmDate;
	private String sxDate;
	private int dateSxPage;
	private int dateRmPage;

	private int paperSxPage;
	private int paperRmPage;
	/**
	 * Both paper flags start at 1 and clear leaves them untouched, unlike the page counters.
	 */
	private int paperSxFlag = 1;
	public MyHandler myHandler;
	private String dishiCurrent = "";

	private boolean isLoginStatusRead;

	private boolean isLeftMenuRead;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	private String newsId;

	public boolean isFirstToast() {
		return isFirstToast;
	}

	public void setFirstToast(boolean isFirstToast) {
		this.isFirstToast = isFirstToast;
	}

	public boolean isLeftMenuRead() {
		return isLeftMenuRead;
	}

	public void setLeftMenuRead(boolean isLeftMenuRead) {
		this.isLeftMenuRead = isLeftMenuRead;
	}

	public boolean isLoginStatusRead() {
		return isLoginStatusRead;
	}

	public void setLoginStatusRead(boolean isLoginStatusRead) {
		this.isLoginStatusRead = isLoginStatusRead;
	}

	/**
	 * @return the isPaperDownloading
	 */
	public boolean isPaperDownloading() {
		return isPaperDownloading;
	}

	/**
	 * @param isPaperDownloading the isPaperDownloading to set
	 */
	public void setPaperDownloading(boolean isPaperDownloading) {
		this.isPaperDownloading = isPaperDownloading;
	}

	/**
	 * 记录应用是否在前台
	 */
	private boolean isAppRunning;

	/**
	 * 报纸下载状态
	 */
	private boolean isPaperDownloading;

	public boolean isAppRunning() {
		return isAppRunning;
	}

	public void setAppRunning(boolean isAppRunning) {
		this.isAppRunning = isAppRunning;
	}

	/**
	 * 陕西历史报纸返回的日期列表
	 */
	private ArrayList<PaperHistory> sxHistoryList;

	/**
	 * 人民日报历史报纸返回的日期列表
	 */
	private ArrayList<PaperHistory> rmHistoryList;

	/**
	 * 陕西历史报纸返回的版面列表
	 */
	private ArrayList<PaperImage> imageSxList;

	/**
	 * 人民日报历史报纸返回的版面列表
	 */
	private ArrayList<PaperImage> imageRmList;

	// 问政对象

	private AskGovernment forum;

	private LocationClient location;

	private TopChannel firstChannel;

	public ArrayList<PaperHistory> getSxHistoryList() {
		return sxHistoryList;
	}

	public void setSxHistoryList(ArrayList<PaperHistory> sxHistoryList) {
		this.sxHistoryList = sxHistoryList;
	}

	public ArrayList<PaperHistory> getRmHistoryList() {
		return rmHistoryList;
	}

	public void setRmHistoryList(ArrayList<PaperHistory> rmHistoryList) {
		this.rmHistoryList = rmHistoryList;
	}

	public void setForum(AskGovernment forum) {
		this.forum = forum;
	}

	public AskGovernment getForum() {
		return forum;
	}

	public int getPaperSxFlag() {
		return paperSxFlag;
	}

	public void setPaperSxFlag(int paperSxFlag) {
		this.paperSxFlag = paperSxFlag;
	}

	public int getPaperRmFlag() {
		return paperRmFlag;
	}

	public void setPaperRmFlag(int paperRmFlag) {
		this.paperRmFlag = paperRmFlag;
	}

	private int paperRmFlag = 1;

	public int getPaperSxPage() {
		return paperSxPage;
	}

	public void setPaperSxPage(int paperSxPage) {
		this.paperSxPage = paperSxPage;
	}

	public int getPaperRmPage() {
		return paperRmPage;
	}

	public void setPaperRmPage(int paperRmPage) {
		this.paperRmPage = paperRmPage;
	}

	public int getDateSxPage() {
		return dateSxPage;
	}

	public void setDateSxPage(int dateSxPage) {
		this.dateSxPage = dateSxPage;
	}

	public int getDateRmPage() {
		return dateRmPage;
	}

	public void setDateRmPage(int dateRmPage) {
		this.dateRmPage = dateRmPage;
	}

	public ArrayList<PaperImage> getImageSxList() {
		return imageSxList;
	}

	public void setImageSxList(ArrayList<PaperImage> imageSxList) {
		this.imageSxList = imageSxList;
	}

	public ArrayList<PaperImage> getImageRmList() {
		return imageRmList;
	}

	public void setImageRmList(ArrayList<PaperImage> imageRmList) {
		this.imageRmList = imageRmList;
	}

	public String getDishiCurrent() {
		return dishiCurrent;
	}

	public void setDishiCurrent(String dishiCurrent) {
		this.dishiCurrent = dishiCurrent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the handler thread starts, so getInstance already works when that thread
		// handles message 0.
		instance = this;

		HandlerThread handlerThread = new HandlerThread("selratra");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		// Message 0 makes MyHandler call initAudioManager on the new thread, so audio setup runs
		// off the main thread.
		myHandler.sendEmptyMessage(0);

		userId = UserManager.getUserId(getApplicationContext());

		// Both dates start as the current date from TimeUtils; setRmDate and setSxDate replace
		// them later.
		rmDate = TimeUtils.getCurrentDate();
		sxDate = TimeUtils.getCurrentDate();
	}

	/**
	 * Runs on the background looper via MyHandler; it connects the audio service and installs a
	 * listener that ties DDAudioTimer to playback.
	 */
	public void initAudioManager() {
		DDAudioManager.getInstance(this).connectService(null);
		DDAudioManager.getInstance(this).setAudioStateChangeListener(
				new AudioStateChangeListener() {

					@Override
					public void showNotify(boolean show) {
					}

					@Override
					public void onPlay(int code, Music music) {
						// The timer starts on play or resume only when a track is present, while
						// onStop stops it unconditionally; next, complete and notify events do
						// nothing.
						if (music != null) {
							MLog.s("DDAudioManager::onPlay");
							DDAudioTimer.getInstance().startTimer();
						}
					}

					@Override
					public void onNext(int code, Music nextMusic,
							boolean isNextPlay) {
					}

					@Override
					public void onStop(int code, Music music) {
						DDAudioTimer.getInstance().stopTimer();
					}

					@Override
					public void onResume(int code, Music music) {
						if (music != null) {
							DDAudioTimer.getInstance().startTimer();
						}
					}

					@Override
					public void onComplete(int code, Music music) {
					}
				});
	}

	/**
	 * Returns the reference it stored, and callers must pass that same object to removeActivity:
	 * WeakReference uses identity equality, so a new wrapper around the same activity would not
	 * match.
	 */
	public WeakReference<Activity> addActivity(Activity activity) {
		synchronized (mActivities) {
			WeakReference<Activity> weakact = new WeakReference<Activity>(
					activity);
			mActivities.add(weakact);

			return weakact;
		}
	}

	/**
	 * Counts stored references, including ones whose activity has already been collected, so the
	 * value can exceed the number of live activities.
	 */
	public int getCurrentRunningActivitySize() {
		return mActivities.size();
	}

	public LocationClient getLocationClient() {
		return location;
	}

	public void setLocationClient(LocationClient client) {
		this.location = client;
	}

	// 返回栈顶activity的类名
	public String getTopActivity() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, most recent first; a null or empty result makes the method
		// return null.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		if (rti != null && !rti.isEmpty()) {
			return rti.get(0).topActivity.getClassName().toString();
		} else
			return null;
	}

	public void removeActivity(WeakReference<Activity> weakact) {
		synchronized (mActivities) {
			mActivities.remove(weakact);
		}
	}

	public void exit() {
		synchronized (mActivities) {
			// Finishes each activity still reachable, skipping cleared references, then empties
			// the list while still holding the lock.
			for (WeakReference<Activity> weakact : mActivities) {
				Activity act = weakact.get();
				if (act != null) {
					act.finish();
				}
			}
			mActivities.clear();
		}
	}

	public static App getInstance() {
		// Throws NullPointerException when called before onCreate has assigned the instance.
		if (instance == null) {
			throw new NullPointerException(
					"app not create should be terminated!");
		}
		return instance;
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object get(String key) {
		return cache.get(key);
	}

	public Object remove(String key) {
		return cache.remove(key);
	}

	public void put(String key, Object value) {
		this.cache.put(key, value);
	}

	public void clearCache() {
		cache.clear();
	}

	public int getSystemMaxMemory() {
		Integer maxMemory = (Integer) cache.get(KEY_SYSTEM_MAX_MEMORY);

		// Falls back to 16 when nothing was saved; the cast expects an Integer, so any other type
		// stored under this key through put causes a ClassCastException.
		return maxMemory == null ? 16 : maxMemory.intValue();
	}

	public void saveSystemMaxMemory(int mem) {
		cache.put(KEY_SYSTEM_MAX_MEMORY, mem);
	}

	public synchronized void init() {
	}

	public Map<String, Long> getNewsInterval() {
		return newsInterval;
	}

	public void setItemNewsInterval(String channelId, long interval) {
		this.newsInterval.put(channelId, interval);
	}

	public void setNewsInterval(Map<String, Long> newsInterval) {
		// Replaces the map reference, so later setItemNewsInterval calls write into the map passed
		// here.
		this.newsInterval = newsInterval;
	}

	public String getRmDate() {
		return rmDate;
	}

	public void setRmDate(String rmDate) {
		this.rmDate = rmDate;
	}

	public String getSxDate() {
		return sxDate;
	}

	public void setSxDate(String sxDate) {
		this.sxDate = sxDate;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Finishes tracked activities first, then closes the database, releases the location
		// client and writes the cached log text.
		exit();
		DBConnectManager.closeDB();
		DeviceParameter.destroyLocation(location);
		Utils.setLogText(getApplicationContext(), Utils.logStringCache);
	}

	/**
	 * Resets paper lists, page counters, the forum object and the left-menu flag; the user id,
	 * dates, paper flags, login flag and cache keep their values.
	 */
	public void clear() {
		isLeftMenuRead = false;
		sxHistoryList = null;

		rmHistoryList = null;

		imageRmList = null;

		imageSxList = null;

		dateRmPage = 0;
		dateSxPage = 0;

		paperRmPage = 0;

		paperSxPage = 0;

		forum = null;
		// A new map is assigned instead of clearing the old one, so a map obtained earlier from
		// getNewsInterval keeps its entries and sees no later updates.
		this.newsInterval = new HashMap<String, Long>();
	}

	public TopChannel getFirstChannel() {
		return firstChannel;
	}

	public void setFirstChannel(TopChannel firstChannel) {
		this.firstChannel = firstChannel;
	}
}
