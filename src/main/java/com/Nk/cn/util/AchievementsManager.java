/*
 * Keeps two in-memory lists for the signed-in user: the full achievement catalogue grouped by
 * type, and the achievements that user has earned. It fills them from a bundled raw JSON resource,
 * a local database and HTTP posts through SendData. The catalogue has to be loaded first, because
 * earned achievements from the server arrive only as codes and are turned into objects by
 * searching it; with no catalogue the earned list comes back empty. Network replies arrive on
 * Android Handler callbacks and are relayed to an AchievementsManagerHandler.
 * checkAchievementAchieved compares a score or amount against one type's group, and
 * obtainAchievement reports a new achievement to the server and appends it locally.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.db.DatabaseManagerUserAchievements;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsManager {
	/**
	 * Type codes passed to checkAchievementAchieved and compared with Achievement.getType().
	 */
	public static final int TYPE_SCORE = 1;
	public static final int TYPE_MONEY = 2;
	/**
	 * Size codes for the image-name helpers, mapped to the suffixes s, m and l.
	 */
	public static final int IMAGE_SIZE_SMALL = 1;
	public static final int IMAGE_SIZE_MEDIUM = 2;
	public static final int IMAGE_SIZE_LARGE = 3;
	private Context context = null;
	/**
	 * One inner list per achievement type, in ascending type order, each sorted by ascending aid
	 * when built by handleAchievements; null until a load succeeds or setAchievements is called.
	 */
	private ArrayList<ArrayList<Achievement>> achievements; // 所有成就列表
	/**
	 * Null until loaded; set from the database, a server reply or handleObtainAchievement, and
	 * nulled by clearAchievements.
	 */
	private ArrayList<UserAchievement> selfAchievements; // 自己得到的成就列表

	public AchievementsManager(Context context) {
		this.context = context;
	}

	/**
	 * The UserAchievement is passed as an Achievement, so its own obtained flag decides whether a
	 * hidden name is revealed; null input gives null.
	 */
	public static String getUserAchievementName(UserAchievement userAchievement) {
		String name = null;
		if (userAchievement != null) {
			boolean obtained = userAchievement.isObtained();
			name = getAchievementName(userAchievement, obtained);
		}
		return name;
	}

	public static String getAchievementName(Achievement ach, boolean obtained) {
		String name = null;
		if (ach != null) {
			name = "? ? ?";
			// A hidden achievement shows the placeholder until obtained, while a visible one shows
			// its real name whether obtained or not.
			if (!ach.isHidden() || obtained) {
				name = ach.getName();
			}
		}
		return name;
	}

	public static String getUserAchievementImageName(
			UserAchievement userAchievement, int size) {
		String imgName = null;
		if (userAchievement != null) {
			boolean obtained = userAchievement.isObtained();
			imgName = getAchievementImageName(userAchievement, obtained, size);
		}
		return imgName;
	}

	public static String getAchievementImageName(Achievement ach,
			boolean obtained, int size) {
		String imgName = null;
		if (ach != null) {
			String iSize = null;
			// Any other size leaves iSize null, and string concatenation then appends the text
			// null to the name.
			if (size == IMAGE_SIZE_SMALL) {
				iSize = "s";
			} else if (size == IMAGE_SIZE_MEDIUM) {
				iSize = "m";
			} else if (size == IMAGE_SIZE_LARGE) {
				iSize = "l";
			}
			// Example: a visible achievement with image URI star, obtained, at medium size gives
			// star_1_m; a hidden unobtained one gives secret_achievement_m whatever its URI.
			if (ach.isHidden() && !obtained) {
				imgName = "secret_achievement_" + iSize;
			} else {
				String status = obtained ? "1" : "0"; // 获得或未获得
				imgName = ach.getImageURI() + "_" + status + "_" + iSize;
			}
		}
		return imgName;
	}

	/**
	 * Order matters: the field is nulled and the table emptied before reloading, so
	 * loadSelfAchievements finds no rows and falls through to a server request with no callback.
	 */
	public void clearAchievements() {
		selfAchievements = null;
		DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(
				context);
		dmua.clearUserAchievements();
		loadSelfAchievements(null);
	}

	/**
	 * Cached rows for the current user are read first, and only a null or empty result triggers a
	 * network request. With no signed-in user (id not positive) nothing happens and the handler is
	 * never called.
	 */
	public void loadSelfAchievements(final AchievementsManagerHandler handler) {
		long user = getUserId();
		if (user > 0) {
			DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(
					context);
			ArrayList<UserAchievement> uas = dmua.loadUserAchievements(user,
					user);
			if (uas == null || uas.size() == 0) {
				requestSelfAchievements(handler);
			} else {
				selfAchievements = uas;
				if (handler != null) {
					handler.complete(true);
				}
			}
		}
	}

	private void requestSelfAchievements(final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid > 0) {
			// The wrapper replaces that user's stored rows with the fresh list before setting the
			// field and calling back, so later loads are served from the database.
			AchievementsManagerHandler h = new AchievementsManagerHandler() {
				@Override
				public void complete(boolean success,
						ArrayList<UserAchievement> userAchievements) {
					long user = getUserId();
					if (user > 0) {
						DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(
								context);
						dmua.clearUserAchievements(user, user);
						dmua.saveUserAchievements(user, user, userAchievements);
					}
					// Assigned even when the request failed, in which case userAchievements may be
					// null.
					selfAchievements = userAchievements;
					if (handler != null) {
						handler.complete(success);
					}
				}
			};
			requestUserAchievements(uid, h);
		}
	}

	/**
	 * Groups achieveList entries by type, then builds the outer list in ascending type order with
	 * each group sorted by aid. Entries that are not JSON objects are skipped. A missing
	 * achieveList throws JSONException, which is printed and leaves the previous catalogue in
	 * place; an empty one also leaves it in place.
	 */
	@SuppressLint("UseSparseArrays")
	private void handleAchievements(JSONObject result) {
		try {
			JSONArray array = result.getJSONArray("achieveList");
			int count = array.length();
			if (array == null || count == 0) {
				return;
			}
			HashMap<Integer, ArrayList<Achievement>> map = new HashMap<Integer, ArrayList<Achievement>>(
					4);
			ArrayList<Achievement> as;
			for (int i = 0; i < count; i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				Achievement a = new Achievement(obj);
				Integer key = a.getType();
				as = map.get(key);
				if (as == null) {
					as = new ArrayList<Achievement>(4);
					map.put(key, as);
				}
				as.add(a);
			}
			Set<Integer> keys = map.keySet(); // 取key集合
			ArrayList<Integer> sortedKeys = new ArrayList<Integer>(keys);
			// Example: entries of types 2, 1, 2 give keys sorted to [1, 2], so the outer list
			// holds the type-1 group and then the two-entry type-2 group.
			Collections.sort(sortedKeys);
			ArrayList<ArrayList<Achievement>> aas = new ArrayList<ArrayList<Achievement>>(
					sortedKeys.size());
			for (Integer key : sortedKeys) {
				as = map.get(key);
				Collections.sort(as, new Comparator<Achievement>() {
					@Override
					public int compare(Achievement lhs, Achievement rhs) {
						long aid1 = lhs.getAid();
						long aid2 = rhs.getAid();
						// An explicit three-way comparison of the long ids avoids narrowing a long
						// difference to an int result.
						return aid1 < aid2 ? -1 : aid1 > aid2 ? 1 : 0;
					}
				});
				aas.add(as);
			}
			map.clear();
			achievements = aas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bundled resource is tried first, and the server is asked only if achievements is still
	 * null afterwards; in that case the handler can be called twice, once per attempt.
	 */
	public void loadAchievements(AchievementsManagerHandler handler) {
		loadAchievementsFromFile(handler);
		if (achievements == null) {
			requestAchievements(handler);
		}
	}

	/**
	 * Treats the raw resource as a server-shaped reply: a success flag, an achieveList and an
	 * optional msg shown as a toast on failure. When no user is signed in it does nothing and
	 * skips the callback.
	 */
	private void loadAchievementsFromFile(final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid > 0) {
			JSONObject result = null;
			try {
				InputStream is = context.getResources().openRawResource(
						R.raw.achievements);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String jsonString = new String(buffer, "UTF-8");
				result = new JSONObject(jsonString);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			boolean success = false;
			if (result != null) {
				success = result.optBoolean("success", false);
				if (success) {
					handleAchievements(result);
				} else {
					String msg = result.optString("msg", null);
					if (msg != null) {
						ToastUtil.showToast(context, msg);
					}
				}
			}
			if (handler != null) {
				handler.complete(success);
			}
		}
	}

	/**
	 * Uses the same reply handling as the file loader, but it runs on the Handler when SendData
	 * posts back. SUCCESS carries the body under the result key, and EXCEPTION shows a network
	 * toast. The callback fires for every message, with success false unless the body parsed and
	 * its flag was true.
	 */
	private void requestAchievements(final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid > 0) {
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					boolean success = false;
					if (msg.what == SendData.SUCCESS) {
						String result = msg.getData().getString("result");
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result);
								if (json != null) {
									success = json.optBoolean("success", false);
									if (success) {
										handleAchievements(json);
									} else {
										json.optString("msg", null);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (msg.what == SendData.EXCEPTION) {
						ToastUtil.showToast(context, "请检查网络");
					}
					if (handler != null) {
						handler.complete(success);
					}
				}
			};
			// The login tick is sent as a header and the user id as a form parameter.
			long tick = getTick();
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("uid", String.valueOf(uid));
			HashMap<String, String> mapHeaders = new HashMap<String, String>();
			mapHeaders.put("tick", String.valueOf(tick));
			SendData.post("http://survey-service.example:8080/PTSERVICEV2/achelts", mapParams, mapHeaders, h);
		}
	}

	/**
	 * Each gainAchieve entry is matched to the catalogue by achieveCode. Codes that are not in the
	 * catalogue are dropped, as are all codes when the catalogue is null, so the result is empty
	 * rather than null.
	 */
	private ArrayList<UserAchievement> handleUserAchievements(JSONObject result,
			long userId) {
		ArrayList<UserAchievement> userAchievements = new ArrayList<UserAchievement>();
		JSONArray ja = result.optJSONArray("gainAchieve");
		if (ja != null && ja.length() != 0) {
			int count = ja.length();
			for (int i = 0; i < count; i++) {
				JSONObject obj = ja.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				String code = obj.optString("achieveCode");
				String obtainedDate = obj.optString("createTime");
				UserAchievement ua = getUserAchievementByCode(code, userId,
						obtainedDate);
				if (ua != null) {
					userAchievements.add(ua);
				}
			}
		}
		return userAchievements;
	}

	/**
	 * Takes the user id explicitly and works for any user; a non-positive id completes at once
	 * with false and null. The list passed back is null unless the reply parsed and reported
	 * success.
	 */
	public void requestUserAchievements(final long uid, final AchievementsManagerHandler handler) {
		if (uid <= 0) {
			if (handler != null) {
				handler.complete(false, null);
			}
			return;
		}
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				boolean success = false;
				ArrayList<UserAchievement> uas = null;
				if (msg.what == SendData.SUCCESS) {
					String result = msg.getData().getString("result");
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							if (json != null) {
								success = json.optBoolean("success", false);
								if (success) {
									uas = handleUserAchievements(json, uid);
								} else {
									json.optString("msg", null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (msg.what == SendData.EXCEPTION) {
					ToastUtil.showToast(context, "请检查网络");
				}
				if (handler != null) {
					handler.complete(success, uas);
				}
			}
		};
		long userId = getUserId();
		// Example: signed in as 42 and asking for 42 sends type 0, while asking for 7 sends type
		// 1.
		int type = 0; // 0:自己，1：别人
		if (userId != uid) {
			type = 1;
		}
		long tick = getTick();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapParams.put("type", String.valueOf(type));
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(tick));
		SendData.post("http://survey-service.example:8080/PTSERVICEV2/uache", mapParams, mapHeaders, h);
	}

	/**
	 * Builds a new list by copying the current one and adding the new entry, saves only that entry
	 * to the database, then swaps the field, so a list object already handed to callers is not
	 * changed. The reply body itself is not read.
	 */
	private void handleObtainAchievement(JSONObject result, Achievement a) {
		ArrayList<UserAchievement> selfAchievements;
		if (this.selfAchievements != null) {
			selfAchievements = new ArrayList<UserAchievement>(
					this.selfAchievements);
		} else {
			selfAchievements = new ArrayList<UserAchievement>();
		}
		long uid = getUserId();
		if (uid > 0) {
			String obtainedDate = DateUtils
					.getTodayDate("yyyy-MM-dd HH:mm:ss");
			UserAchievement ua = new UserAchievement(a, uid, obtainedDate);
			selfAchievements.add(ua);
			ArrayList<UserAchievement> uasForDB = new ArrayList<UserAchievement>(
					1);
			uasForDB.add(ua);
			DatabaseManagerUserAchievements dmua = new DatabaseManagerUserAchievements(
					context);
			dmua.saveUserAchievements(uid, uid, uasForDB);
			this.selfAchievements = selfAchievements;
		}
	}

	/**
	 * Reports the achievement to the server with a check code, and only a successful reply records
	 * it locally through handleObtainAchievement. Nothing is sent and no callback fires when no
	 * user is signed in.
	 */
	public void obtainAchievement(final Achievement a, final AchievementsManagerHandler handler) {
		long uid = getUserId();
		if (uid > 0) {
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					boolean success = false;
					if (msg.what == SendData.SUCCESS) {
						String result = msg.getData().getString("result");
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result);
								if (json != null) {
									success = json.optBoolean("success", false);
									if (success) {
										handleObtainAchievement(json, a);
									} else {
										json.optString("msg", null);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else if (msg.what == SendData.EXCEPTION) {
						ToastUtil.showToast(context, "请检查网络");
					}
					if (handler != null) {
						handler.complete(success);
					}
				}
			};
			long achId = a.getAid();
			String achCode = a.getCode();
			String chkCode = genCheckCode(a);
			long tick = getTick();
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("uid", String.valueOf(uid));
			mapParams.put("achId", String.valueOf(achId));
			mapParams.put("achCode", String.valueOf(achCode));
			mapParams.put("chkCode", String.valueOf(chkCode));
			HashMap<String, String> mapHeaders = new HashMap<String, String>();
			mapHeaders.put("tick", String.valueOf(tick));
			SendData.post("http://survey-service.example:8080/PTSERVICEV2/gache", mapParams, mapHeaders,
					h);
		}
	}

	/**
	 * Joins the first three digits of the user id, the code after StringUtils.decode, the last
	 * three digits of the tick and the aid, then applies StringUtils.encode and md5. Example: uid
	 * 123456, tick 98765 and aid 5 contribute 123, the decoded code, 765 and 5. Values of three
	 * digits or fewer are used whole.
	 */
	private String genCheckCode(Achievement a) {
		String uid = String.valueOf(getUserId());
		String tick = String.valueOf(getTick());
		String code = a.getCode();
		String aid = String.valueOf(a.getAid());
		String uidl3 = uid;
		if (uid.length() > 3) {
			uidl3 = uid.substring(0, 3);
		}
		code = StringUtils.decode(code);
		String tickr3 = tick;
		if (tick.length() > 3) {
			tickr3 = tick.substring(tick.length() - 3);
		}
		String raw = uidl3 + code + tickr3 + aid;
		String encryptedS = StringUtils.encode(raw);
		String checkCode = StringUtils.md5(encryptedS);
		return checkCode;
	}

	// 根据指定的分数或金额检查是否达到了某些成就，以便得到新的成就
	public ArrayList<Achievement> checkAchievementAchieved(int type,
			double value) {
		ArrayList<Achievement> willObtainAchievements = null;
		// Returns null rather than an empty list until both lists are loaded.
		if (selfAchievements == null || achievements == null) {
			return willObtainAchievements;
		}
		ArrayList<Achievement> toCheckAchievements = null;
		Achievement a;
		// Picks the first group that contains an achievement of the requested type; with a
		// catalogue from handleAchievements, that is the whole group for that type.
		for (ArrayList<Achievement> as : achievements) {
			for (Achievement achievement : as) {
				if (achievement.getType() == type) {
					toCheckAchievements = as;
					break;
				}
			}
			if (toCheckAchievements != null) {
				break;
			}
		}
		if (toCheckAchievements != null) {
			willObtainAchievements = new ArrayList<Achievement>(
					toCheckAchievements.size());
			for (Achievement achievement : toCheckAchievements) {
				a = achievement;
				// Example: with thresholds 100, 500 and 1000 and value 600, the first two qualify
				// and are kept unless their aid is already among the earned ones.
				if (value >= a.getValue()) {
					boolean obtained = false;
					if (selfAchievements != null) {
						for (UserAchievement ua : selfAchievements) {
							if (ua.getAid() == a.getAid()) {
								obtained = true;
								break;
							}
						}
					}
					if (!obtained) {
						willObtainAchievements.add(a);
					}
				}
			}
		}
		return willObtainAchievements;
	}

	/**
	 * Searches all groups in order and builds a UserAchievement from the first achievement whose
	 * code equals the argument; returns null when the catalogue is null or nothing matches.
	 */
	public UserAchievement getUserAchievementByCode(String code, long userId,
			String obtainedDate) {
		if (achievements != null) {
			for (ArrayList<Achievement> as : achievements) {
				for (Achievement a : as) {
					String acode = a.getCode();
					if (acode.equals(code)) {
						UserAchievement ua = new UserAchievement(a, userId,
								obtainedDate);
						return ua;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns -1 when no login info is stored, and the callers' positive-id checks treat that as
	 * signed out.
	 */
	private long getUserId() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		return userLoginResultInfo == null ? -1 : userLoginResultInfo.getUserId();
	}

	/**
	 * Read fresh on each call from the same login info as getUserId, so the header tick and the
	 * check-code tick come from the same source.
	 */
	private long getTick() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		return userLoginResultInfo == null ? -1 : userLoginResultInfo.getTick();
	}

	/**
	 * Returns the live field, so changes made by the caller affect this manager.
	 */
	public ArrayList<ArrayList<Achievement>> getAchievements() {
		return achievements;
	}

	/**
	 * Replaces the catalogue as given, with no regrouping or sorting; checkAchievementAchieved
	 * relies on one group per type.
	 */
	public void setAchievements(
			ArrayList<ArrayList<Achievement>> achievements) {
		this.achievements = achievements;
	}

	public ArrayList<UserAchievement> getSelfAchievements() {
		return selfAchievements;
	}

	public void setSelfAchievements(ArrayList<UserAchievement> selfAchievements) {
		this.selfAchievements = selfAchievements;
	}
}
