/*
 * Persists the signed-in user's profile, login state and per-channel login flags as key/value
 * preferences through PreferenceUtils, and answers role and start-screen questions from those
 * stored values. saveUser and saveUserInfo write a full profile and mark the user logged in.
 * getUserInfoList reads the same values back as a positional list that saveUserInfo accepts, and
 * logOff removes the keys and deletes cached data directories. The role checks and getIntentName
 * read the stored login flag and permission string through the App instance rather than a passed
 * Context, so they see whatever the last save wrote.
 */
package com.selratra.fupin.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.base.App;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.entry.User;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserManager {

	/**
	 * Channel flags written by saveUser and saveUserInfo for login types "1", "2" and "3"; setting
	 * one never clears the others, and only logOff removes them.
	 */
	public static final String USER_PEOPLE_LOGIN = "k_isPeopleLogin";
	public static final String USER_WEIBO_LOGIN = "k_isWeiboLogin";
	public static final String USER_QQ_LOGIN = "k_isQQLogin";
	public static final String USER_FIRST_INSTALL = "user_first_install"; // 是否是第一次安装

	public static final String KEY_LOGINED = "k_isLogined";

	public static final String KEY_USERNAME = "k_user_name";
	public static final String KEY_LOGIN_NAME = "k_loginname";

	public static final String KEY_USERID = "k_user_id";
	public static final String KEY_PEOPLE_ID = "k_user_uid";
	/**
	 * Used as a prefix: the avatar is stored under this key plus the current user id, so each id
	 * keeps its own avatar entry.
	 */
	public static final String KEY_USERAVATAR = "k_useravatar";
	public static final String KEY_USER_PERMISSION = "k_user_permission";
	public static final String KEY_USER_FAKE = "k_user_fake";

	public static final String KEY_TOKEN = "k_user_token";

	public static final String KEY_TYPE = "k_user_type";

	public static final String KEY_GENDER = "k_user_gender";
	public static final String KEY_LOCAL = "k_user_localPro";

	public static final String KEY_EMAIL = "k_user_email";
	public static final String KEY_PHONE = "k_user_phone";

	/**
	 * Read back with a default of "0" rather than the empty string the other profile keys use.
	 */
	public static final String KEY_CHANGENAME = "k_user_changename";

	/**
	 * Permission levels compared against the stored permission string: 1 alone is the top leader,
	 * 2 through 8 are leaders, 9 is a normal worker, and any value from 1 to 9 counts as a worker.
	 */
	public static final int MAX_LEADER = 1;
	public static final int SECOND_LEADER = 2;
	public static final int LOWEST_LEADER = 8;
	public static final int NORMAL_WORKER = 9;

	public UserManager() {

	}

	// 获取action对应的字符串
	public static String actionToString(int action) {
		// Codes without a case, such as 3 or 4, fall through to the same "UNKNOWN" as 0.
		switch (action) {
		case 0:
			return "UNKNOWN";
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		}

		return "UNKNOWN";
	}

	/**
	 * Writes every profile field from user and then the login flags. The user id is saved before
	 * the avatar because the avatar key is built from the stored id; saving in another order would
	 * file the avatar under the previous user's id.
	 */
	public static void saveUser(Context context, User user) {
		saveLoginName(context, user.getLoginName());
		saveUserName(context, user.getName());
		saveUserId(context, user.getId());

		// The user object carries a one-letter flag, but the preference stores the display name,
		// e.g. "f" becomes "女".
		String gender = getGenderName(user.getGender());
		saveUserGender(context, gender);
		saveUserEmail(context, user.getEmail());
		saveUserPhone(context, user.getPhone());
		saveUserLocal(context, user.getProvince());
		saveUserChangeName(context, user.getNamechange());

		savePeopleId(context, user.getUid());
		saveUserPermission(context, user.getIsFellow());
		saveUserFake(context, user.getFake());

		// An empty photo leaves the previously stored avatar for this id in place.
		if (CheckUtils.isNoEmptyStr(user.getPhoto())) {
			saveUserAvatar(context, user.getPhoto());
		}
		saveUserToken(context, user.getToken());
		saveUserType(context, user.getType());

		setLogined(context, true);

		// Type "1", "2" or "3" sets the matching channel flag; any other type leaves all three
		// flags as they were.
		String type = user.getType();
		if ("1".equals(type)) {
			setPeopleLogin(context, true);
		} else if ("2".equals(type)) {
			setWeiboLogin(context, true);
		} else if ("3".equals(type)) {
			setQQLogin(context, true);
		}
	}

	/**
	 * Inverse of getGenderName: empty input gives "", "男" gives "m", "女" gives "f", and "保密" or
	 * any other text gives "n".
	 */
	public static String getGenderFlag(String name) {
		String flag = "";

		if (CheckUtils.isEmptyStr(name)) {
			return flag;
		}

		if ("男".equals(name)) {
			flag = "m";
		} else if ("女".equals(name)) {
			flag = "f";
		} else if ("保密".equals(name)) {
			flag = "n";
		} else {
			flag = "n";
		}

		return flag;
	}

	/**
	 * Empty input gives ""; "m" and "f" map to "男" and "女", and "n" or any unrecognised flag maps
	 * to "保密".
	 */
	public static String getGenderName(String flag) {
		String name = "";

		if (CheckUtils.isEmptyStr(flag)) {
			return name;
		}

		if ("m".equals(flag)) {
			name = "男";
		} else if ("f".equals(flag)) {
			name = "女";
		} else if ("n".equals(flag)) {
			name = "保密";
		} else {
			name = "保密";
		}

		return name;
	}

	/**
	 * Defaults to true, so the app counts as freshly installed until setFirstInstall stores false.
	 */
	public static boolean isFirstInstall(Context context) {
		return PreferenceUtils.getBoolPreference(USER_FIRST_INSTALL, true,
				context);
	}

	public static void setFirstInstall(Context context) {
		PreferenceUtils.saveBoolPreference(USER_FIRST_INSTALL, false, context);
	}

	public static boolean isWeiboLogin(Context context) {
		return PreferenceUtils
				.getBoolPreference(USER_WEIBO_LOGIN, false, context);
	}

	public static void setWeiboLogin(Context context, boolean b) {
		PreferenceUtils.saveBoolPreference(USER_WEIBO_LOGIN, b, context);
	}

	public static boolean isQQLogin(Context context) {
		return PreferenceUtils.getBoolPreference(USER_QQ_LOGIN, false, context);
	}

	public static void setQQLogin(Context context, boolean b) {
		PreferenceUtils.saveBoolPreference(USER_QQ_LOGIN, b, context);
	}

	public static boolean isPeopleLogin(Context context) {
		return PreferenceUtils.getBoolPreference(USER_PEOPLE_LOGIN, false,
				context);
	}

	public static void setPeopleLogin(Context context, boolean b) {
		PreferenceUtils.saveBoolPreference(USER_PEOPLE_LOGIN, b, context);
	}

	public static boolean isLogined(Context context) {
		return PreferenceUtils.getBoolPreference(KEY_LOGINED, false, context);
	}

	public static void setLogined(Context context, boolean b) {
		PreferenceUtils.saveBoolPreference(KEY_LOGINED, b, context);
	}

	public static String getUserName(Context context) {
		return PreferenceUtils.getStringPreference(KEY_USERNAME, "", context);
	}

	public static void saveUserName(Context context, String userName) {
		PreferenceUtils.saveStringPreference(KEY_USERNAME, userName, context);
	}

	public static String getLoginName(Context context) {
		return PreferenceUtils.getStringPreference(KEY_LOGIN_NAME, "", context);
	}

	public static void saveLoginName(Context context, String loginName) {
		PreferenceUtils
				.saveStringPreference(KEY_LOGIN_NAME, loginName, context);
	}
	
	public static String getUserFake(Context context) {
		return PreferenceUtils.getStringPreference(KEY_USER_FAKE, "", context);
	}

	public static void saveUserFake(Context context, String fake) {
		PreferenceUtils
				.saveStringPreference(KEY_USER_FAKE, fake, context);
	}

	public static String getUserId(Context context) {
		return PreferenceUtils.getStringPreference(KEY_USERID, "", context);
	}

	public static void saveUserId(Context context, String userId) {
		PreferenceUtils.saveStringPreference(KEY_USERID, userId, context);
	}

	public static String getPeopleId(Context context) {
		return PreferenceUtils.getStringPreference(KEY_PEOPLE_ID, "", context);
	}

	public static void savePeopleId(Context context, String peopleId) {
		PreferenceUtils.saveStringPreference(KEY_PEOPLE_ID, peopleId, context);
	}

	public static void saveUserPermission(Context context, String permission) {
		PreferenceUtils.saveStringPreference(KEY_USER_PERMISSION, permission,
				context);
	}

	public static String getUserPermission(Context context) {
		return PreferenceUtils.getStringPreference(KEY_USER_PERMISSION, "",
				context);
	}

	/**
	 * Reads the stored id first and looks up the avatar under that id, so changing the id switches
	 * which avatar is returned.
	 */
	public static String getUserAvatar(Context context) {
		String id = getUserId(context);
		return PreferenceUtils.getStringPreference(KEY_USERAVATAR + id, "",
				context);
	}

	/**
	 * Stores under the currently saved id, so callers must save the new id before the avatar.
	 */
	public static void saveUserAvatar(Context context, String avatar) {
		String id = getUserId(context);
		PreferenceUtils.saveStringPreference(KEY_USERAVATAR + id, avatar,
				context);
	}

	public static String getUserToken(Context context) {
		return PreferenceUtils.getStringPreference(KEY_TOKEN, "", context);
	}

	public static void saveUserToken(Context context, String token) {
		PreferenceUtils.saveStringPreference(KEY_TOKEN, token, context);
	}

	public static String getUserType(Context context) {
		return PreferenceUtils.getStringPreference(KEY_TYPE, "", context);
	}

	public static void saveUserType(Context context, String type) {
		PreferenceUtils.saveStringPreference(KEY_TYPE, type, context);
	}

	public static String getUserGender(Context context) {
		return PreferenceUtils.getStringPreference(KEY_GENDER, "", context);
	}

	public static void saveUserGender(Context context, String gender) {
		PreferenceUtils.saveStringPreference(KEY_GENDER, gender, context);
	}

	public static String getUserLocal(Context context) {
		return PreferenceUtils.getStringPreference(KEY_LOCAL, "", context);
	}

	public static void saveUserLocal(Context context, String local) {
		PreferenceUtils.saveStringPreference(KEY_LOCAL, local, context);
	}

	public static String getUserEmail(Context context) {
		return PreferenceUtils.getStringPreference(KEY_EMAIL, "", context);
	}

	public static void saveUserEmail(Context context, String email) {
		PreferenceUtils.saveStringPreference(KEY_EMAIL, email, context);
	}

	public static String getUserPhone(Context context) {
		return PreferenceUtils.getStringPreference(KEY_PHONE, "", context);
	}

	public static void saveUserPhone(Context context, String phone) {
		PreferenceUtils.saveStringPreference(KEY_PHONE, phone, context);
	}

	public static String getUserChangeName(Context context) {
		return PreferenceUtils.getStringPreference(KEY_CHANGENAME, "0", context);
	}

	public static void saveUserChangeName(Context context, String change) {
		PreferenceUtils.saveStringPreference(KEY_CHANGENAME, change, context);
	}

	/**
	 * Clears the profile, login and channel keys synchronously, then deletes the work data, red
	 * dot and collect cache directories on a background AsyncTask. The method returns before that
	 * deletion finishes.
	 */
	public static void logOff() {
		PreferenceUtils.removePreference(KEY_LOGIN_NAME);
		PreferenceUtils.removePreference(KEY_USERNAME);
		PreferenceUtils.removePreference(KEY_USERAVATAR);
		PreferenceUtils.removePreference(KEY_USERID);
		PreferenceUtils.removePreference(KEY_TOKEN);
		PreferenceUtils.removePreference(KEY_TYPE);
		PreferenceUtils.removePreference(KEY_LOGINED);

		PreferenceUtils.removePreference(USER_PEOPLE_LOGIN);
		PreferenceUtils.removePreference(USER_WEIBO_LOGIN);
		PreferenceUtils.removePreference(USER_QQ_LOGIN);

		PreferenceUtils.removePreference(KEY_GENDER);
		PreferenceUtils.removePreference(KEY_LOCAL);
		PreferenceUtils.removePreference(KEY_EMAIL);
		PreferenceUtils.removePreference(KEY_PHONE);
		PreferenceUtils.removePreference(KEY_CHANGENAME);
		PreferenceUtils.removePreference(KEY_PEOPLE_ID);

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				File workFile = new File(FileCache.getWorkDataDirectory());
				File redFile = new File(FileCache.getRedDotDirectory());
				File collectFile = new File(
						FileCache.getAppCollectCacheDirectory());
				// Each directory is deleted only if it exists, so a log-off with no cached data
				// does nothing here.
				if (workFile != null && workFile.exists()) {
					FileUtils.delete(workFile);
				}

				if (redFile != null && redFile.exists()) {
					FileUtils.delete(redFile);
				}

				if (collectFile != null && collectFile.exists()) {
					FileUtils.delete(collectFile);
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Builds a fixed-order list that saveUserInfo reads back by index: 0 login name, 1 user name,
	 * 2 avatar, 3 id, 4 token, 5 type, 6 gender, 7 province, 8 email, 9 phone, 10 name-change
	 * value, 11 people id, 12 permission, 13 fake. Unset values come back as their getter
	 * defaults.
	 */
	public static List<String> getUserInfoList(Context context) {
		List<String> userInfo = new ArrayList<String>();
		String loginName = getLoginName(context);
		String userName = getUserName(context);
		String userAvatar = getUserAvatar(context);
		String userId = getUserId(context);
		String userToken = getUserToken(context);
		String type = getUserType(context);
		String gender = getUserGender(context);
		String local = getUserLocal(context);
		String email = getUserEmail(context);
		String phone = getUserPhone(context);
		String change = getUserChangeName(context);
		String pid = getPeopleId(context);
		String permission = getUserPermission(context);
		String fake = getUserFake(context);

		boolean isPeople = isPeopleLogin(context);
		boolean isWeibo = isWeiboLogin(context);
		boolean isQQ = isQQLogin(context);

		userInfo.add(loginName);
		userInfo.add(userName);
		userInfo.add(userAvatar);
		userInfo.add(userId);
		userInfo.add(userToken);
		userInfo.add(type);

		userInfo.add(gender);
		userInfo.add(local);
		userInfo.add(email);
		userInfo.add(phone);
		userInfo.add(change);
		userInfo.add(pid);
		userInfo.add(permission);
		userInfo.add(fake);

		// An optional 15th entry names the login channel. If several flags are true, the people
		// flag wins over Weibo and Weibo over QQ; with none set, the list has 14 entries.
		if (isPeople) {
			userInfo.add("1");
		} else if (isWeibo) {
			userInfo.add("2");
		} else if (isQQ) {
			userInfo.add("3");
		}

		return userInfo;
	}

	/**
	 * Restores a profile from the list produced by getUserInfoList. A list that passes the check
	 * must hold at least 14 entries, since indexes 0 to 13 are read without a size check, while
	 * index 14 is optional.
	 */
	public static void saveUserInfo(List<String> userInfo, Context context) {
		// When the list fails isNoEmptyList, nothing is written, including the logged-in flag.
		if (CheckUtils.isNoEmptyList(userInfo)) {
			int size = userInfo.size();
			saveLoginName(context, userInfo.get(0));
			saveUserName(context, userInfo.get(1));
			// 头像按用户id保存，需先保存id
			saveUserId(context, userInfo.get(3));
			// Unlike saveUser, the avatar is written even when the entry is empty.
			saveUserAvatar(context, userInfo.get(2));
			saveUserToken(context, userInfo.get(4));
			saveUserType(context, userInfo.get(5));

			saveUserGender(context, userInfo.get(6));
			saveUserLocal(context, userInfo.get(7));
			saveUserEmail(context, userInfo.get(8));
			saveUserPhone(context, userInfo.get(9));
			saveUserChangeName(context, userInfo.get(10));
			savePeopleId(context, userInfo.get(11));
			saveUserPermission(context, userInfo.get(12));
			saveUserFake(context, userInfo.get(13));

			setLogined(context, true);

			// Only entries "1", "2" and "3" set a channel flag; the other flags keep their stored
			// values.
			if (size > 14) {
				String login = userInfo.get(14);
				if ("1".equals(login)) {
					setPeopleLogin(context, true);
				} else if ("2".equals(login)) {
					setWeiboLogin(context, true);
				} else if ("3".equals(login)) {
					setQQLogin(context, true);
				}
			}
		}
	}

	/**
	 * True when logged in and the stored permission parses to an integer from 1 to 9. For example,
	 * "8" gives true, while "10" or "abc" gives false, the latter because the parse exception is
	 * swallowed.
	 */
	public static boolean isWorker() {
		boolean result = false;
		if (isLogined(App.getInstance())) {
			String permissionStr = UserManager.getUserPermission(App
					.getInstance());
			if (!CheckUtils.isEmptyStr(permissionStr)) {
				try {
					int permission = Integer.valueOf(permissionStr);
					if (permission >= UserManager.MAX_LEADER
							&& permission <= UserManager.NORMAL_WORKER) {
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Same checks as isWorker, but true only for a permission of exactly 1.
	 */
	public static boolean isMaxLeader() {
		boolean result = false;
		if (isLogined(App.getInstance())) {
			String permissionStr = UserManager.getUserPermission(App
					.getInstance());
			if (!CheckUtils.isEmptyStr(permissionStr)) {
				try {
					int permission = Integer.valueOf(permissionStr);
					if (permission == UserManager.MAX_LEADER) {
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * True only for a permission of exactly 9; a stored "9" is both a worker and a normal worker.
	 */
	public static boolean isNormalWorker() {
		boolean result = false;
		if (isLogined(App.getInstance())) {
			String permissionStr = UserManager.getUserPermission(App
					.getInstance());
			if (!CheckUtils.isEmptyStr(permissionStr)) {
				try {
					int permission = Integer.valueOf(permissionStr);
					if (permission == UserManager.NORMAL_WORKER) {
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * True for permissions 2 to 8. For example, "5" makes this and isWorker true, while
	 * isMaxLeader and isNormalWorker are false.
	 */
	public static boolean isNormalLeader() {
		boolean result = false;
		if (isLogined(App.getInstance())) {
			String permissionStr = UserManager.getUserPermission(App
					.getInstance());
			if (!CheckUtils.isEmptyStr(permissionStr)) {
				try {
					int permission = Integer.valueOf(permissionStr);
					if (permission >= UserManager.SECOND_LEADER
							&& permission <= UserManager.LOWEST_LEADER) {
						result = true;
					}
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * Chooses the start target in priority order: "guide" on first install, otherwise "condition"
	 * when logged out, otherwise "work" for a worker. A logged-in user whose permission is missing
	 * or outside 1 to 9 gets "", so callers must handle the empty result.
	 */
	public static String getIntentName() {
		String intent = "";
		if (isFirstInstall(App.getInstance())) {
			intent = "guide";
		} else if (!isLogined(App.getInstance())) {
			intent = "condition";
		} else if (UserManager.isWorker()) {
			intent = "work";
		}
		return intent;
	}
}
