/*
 * Drives the rankings screen inside a BaseActivity. At construction it binds the self-rank header
 * and the expandable list, reads the viewer's own cached row, then shows the cached leaderboard
 * or, when that cache is empty, posts a request. The request's reply is parsed in
 * handleScoreRanks, which compares each row with yesterday's stored rank to set a change state,
 * sorts by rank, replaces the cache and refreshes both the adapter and the header. myRank and
 * rankings are shared across these steps, so loadMyRank has to run before loadRankings for
 * updateMyRank to compare against the stored row. The user-detail overlay helpers create that
 * overlay on first use and afterwards only retarget it and show it again.
 */
package com.Nk.cn.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerRankings;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.RankingsAdapter;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.ScoreRank;
import com.bririnix.model.UserAccount;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback here, including the network reply delivered through a Handler, runs on the thread
 * that built this object, which is the thread that touches the views.
 */
public class RankingsActivity implements ExpandableListView.OnGroupClickListener {
	
	// BaseActivity
	private BaseActivity activity = null;
	// ExpandableListView
	private ExpandableListView lvRankings = null;
	// RankingsAdapter
	private RankingsAdapter adapter = null;
	// 排行榜
	private ArrayList<ScoreRank> rankings = null;
	// 本人排行
	private ScoreRank myRank = null;
	// 通用Dialog
	private Dialog loadingDialog = null;
	// 用户详细信息Activity
	private RankingsUserAchievementsActivity ruaActivity = null;
	// 用户详细信息Activity关闭按钮点击监听器
	private View.OnClickListener onRUACloseButtonClick = null;
	
	// 本人排行
	private TextView tvMyRank = null;
	// 本人排行较昨日变化状态
	private ImageView ivMyChangeState = null;
	// 本人排行较昨日变化数字
	private TextView tvMyChangeNumber = null;
	// 本人历史总分
	private TextView tvMyHistoryScore = null;
	// 本人历史总分文字
	private TextView tvMyHistoryScoreText = null;
	
	/**
	 * The activity's content view must already hold the rankings layout, because initViews looks
	 * every widget up by id and immediately starts loading data.
	 */
	public RankingsActivity(BaseActivity activity) {
		this.activity = activity;
		initViews();
	}
	
	private void initViews() {
		tvMyRank = (TextView) this.activity.findViewById(R.id.selfRankScore);
		ivMyChangeState = (ImageView) this.activity.findViewById(R.id.selfRankUpDown);
		tvMyChangeNumber = (TextView) this.activity.findViewById(R.id.selfRankUpDownText);
		tvMyHistoryScore = (TextView) this.activity.findViewById(R.id.selfRankHistoryScore);
		tvMyHistoryScoreText = (TextView) this.activity.findViewById(R.id.selfRankHistoryScoreText);
		
		// One dialog is created here and shared by requestRankList and its reply handler, which
		// check isShowing before calling show or dismiss.
		loadingDialog = ProgressD.createLoadingDialog(this.activity);
		
		lvRankings = (ExpandableListView) this.activity.findViewById(R.id.lvRankings);
		adapter = new RankingsAdapter(activity);
		lvRankings.setAdapter(adapter);
		lvRankings.setOnGroupClickListener(this);
		lvRankings.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 只保留当前展开的分组
				int count = lvRankings.getExpandableListAdapter().getGroupCount();
				// Keeps the list to one open group at a time: expanding group 2 of 5 collapses
				// groups 0, 1, 3 and 4.
				for (int i = 0; i < count; i++) {
					if (groupPosition != i)
						lvRankings.collapseGroup(i);
				}
			}
		});
		
		// 加载本人排行
		loadMyRank();
		// 加载排行榜
		loadRankings();
	}
	
	// 创建用户详细信息Activity关闭按钮点击监听器
	private void createRUACloseButtonClickListener() {
		// The listener is built at most once, so every overlay receives the same instance.
		if (onRUACloseButtonClick == null) {
			onRUACloseButtonClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideRUAActivity();
				}
			};
		}
	}
	
	// 创建用户详细信息Activity
	private void createRUAActivity(ScoreRank sr) {
		// 指定用户详细信息Activity
		ruaActivity = new RankingsUserAchievementsActivity(
				activity, sr, onRUACloseButtonClick);
		// 获取用户详细信息Activity的View
		View v = ruaActivity.getView();
		// addContentView appends a new full-screen layer on each call, which is why
		// showRUAActivity creates the overlay only once. If getView returns null, nothing is
		// attached.
		if (v != null) {
			// Activity参数
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// 显示
			activity.addContentView(v, params);
		}
	}
	
	// 显示用户详细信息Activity
	private void showRUAActivity(ScoreRank sr) {
		// The first call creates and attaches the overlay. Later calls retarget that same overlay
		// and make it visible again instead of stacking another view.
		if (ruaActivity == null) {
			// 创建用户详细信息Activity
			createRUAActivity(sr);
		} else {
			// 指定用户详细信息Activity
			ruaActivity.setUserRank(sr);
			// 显示
			ruaActivity.show();
		}
	}
	
	// 隐藏用户详细信息Activity
	private void hideRUAActivity() {
		// 隐藏
		if (ruaActivity != null) {
			// Hiding leaves the overlay attached, so the next show can reuse it.
			ruaActivity.hide();
		}
	}
	
	// 处理排行榜数据
	private void handleScoreRanks(String jsonString) {
		// 清空当前排行榜
		rankings = null;
		
		// rankings is reset first, so an unsuccessful reply or malformed JSON sends null to the
		// adapter. When the viewer is not logged in, the early returns skip the adapter refresh
		// entirely.
		try {
			// 转换为JSONObject
			JSONObject json = new JSONObject(jsonString);
			
			// 判断是否成功
			boolean success = json.optBoolean("success", false);

			if (success) {
				// 排行榜
				JSONArray scoreRankList = json.optJSONArray("scoreRankList");
				
				// 排行榜不为空
				if (scoreRankList != null) {
					// 获取GlobalVarManager
					GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
					// 获取用户登录信息
					UserLoginResultInfo info = gvm.getUserLoginResultInfo();
					// 验证用户登录信息
					if (info == null) return;
					// 获取UserID
					long user = info.getUserId();
					// 验证UserID
					if (user <= 0) return;
					
					// DatabaseManagerRankings
					DatabaseManagerRankings dbrank = new DatabaseManagerRankings(activity);
					
					// 总数
					int count = scoreRankList.length();
					// 初始化排行榜
					rankings = new ArrayList<ScoreRank>(count);
					
					// 初始化排行
					ScoreRank sr = null;
					
					// 遍历列表，添加到排行榜
					for (int i = 0; i < count; i++) {
						// 获取排行
						JSONObject obj = scoreRankList.getJSONObject(i);
						// 从JSONObject获取排行
						sr = getScoreRank(obj);
						// 加载昨天的排行
						ScoreRank osr = dbrank.loadYesterdayRanking(user, sr.getUserId());
						// 较昨日变化状态：1新上榜，2无变化，3下降，4上升
						if (osr == null) {
							// 昨天无此人
							sr.setChangeNumber(0);
							// A row that has no entry for yesterday always counts as new, with
							// change number 0.
							sr.setChangeState(1);
						} else {
							// 较昨日变化数字
							int changeNumber = (int) (sr.getRank() - osr.getRank()); 
							// 较昨日变化状态
							int changeState = 2;
							
							// A larger rank number is a lower position. With today 5 and yesterday
							// 8, the difference -3 becomes 3 with state 4. With today 8 and
							// yesterday 5, it stays 3 with state 3.
							if (changeNumber > 0) {
								changeState = 3;
							} else if (changeNumber < 0) {
								changeNumber = -changeNumber;
								changeState = 4;
							}
							
							// 较昨日变化数字
							sr.setChangeNumber(changeNumber);
							// 较昨日变化状态
							sr.setChangeState(changeState);
						}

						// 添加到排行榜
						rankings.add(sr);
					}
					
					// 排序
					Collections.sort(rankings, new Comparator<ScoreRank>() {
						@Override
						public int compare(ScoreRank lhs, ScoreRank rhs) {
							// Sorts ascending by rank, so rank 1 comes first. Sorting, clearing
							// and saving happen only after every row has parsed.
							return (int) (lhs.getRank() - rhs.getRank());
						}
					});
					
					// 清空数据库
					dbrank.clearRankings(user);
					// 保存到数据库
					dbrank.saveRankings(user, rankings);
				}
			} else {
				// 是否存在错误信息
				String msg = json.optString("msg", null);
				// The server message is shown only if the reply carries one; otherwise the failure
				// is silent.
				if (msg != null) {
					// Toast错误信息
					ToastUtil.showToast(activity, msg);
				}
			}
		} catch (JSONException e) {
			// If a row throws partway through the loop, the adapter receives the rows parsed so
			// far, unsorted, and the cache is left untouched.
			e.printStackTrace();
		}
		
		// 更新排行榜
		adapter.setRankings(rankings);
		// The header is updated after the list, because updateMyRank looks up the viewer's row in
		// the new rankings.
		adapter.notifyDataSetChanged();
		// 更新本人排行
		updateMyRank();
	}
	
	// 从JSONObject获取排行
	private ScoreRank getScoreRank(JSONObject obj) {
		// 初始化排行
		ScoreRank sr = new ScoreRank();
		// 排行
		sr.setRank(obj.optLong("rank", 0L));
		// 默认用户显示名称
		String defaultDisplayName = activity
				.getResources()
				.getString(R.string.rankings_default_display_name);
		// 用户显示名称
		sr.setDisplayName(obj.optString("displayName", defaultDisplayName));
		// 头像编号
		sr.setPortraitPhoto(obj.optString("portraitPhoto", "1"));
		// 总分
		sr.setTotalScore(obj.optLong("totalScore", 0L));
		// 用户ID
		sr.setUserId(obj.optLong("userId", 0L));

		// Any missing field falls back to a default: rank 0, score 0, user id 0, portrait "1", and
		// the name from a string resource. A rank of 0 is later shown in the header as "10000+".
		return sr;
	}
	
	// 更新本人排行
	private void updateMyRank() {
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info == null) return;
		// 获取UserID
		long uid = info.getUserId();
		// 验证UserID
		if (uid <= 0) return;

		// There are three cases. If the viewer's row is found and no stored row exists, that row
		// is adopted. If it is found and a stored row exists, only a stored state of 0 is
		// recomputed. If it is not found, a placeholder is built when needed and marked state 0.
		// When rankings is null, the stored row is shown as it is.
		boolean createMyRank = (myRank == null);
		
		int changeState;
		
		if (rankings != null) {
			boolean found = false;
			for (ScoreRank sr : rankings) {
				// 判断user
				if (sr.getUserId() != uid)
					// 不是
					continue;
				
				if (createMyRank) {
					myRank = sr;
					createMyRank = false;
				} else {
					changeState = myRank.getChangeState();
					// 0：之前不在排行榜中
					if (changeState == 0) {
						// In this branch myRank keeps its stored rank and score, and only its
						// state and number are rewritten. For example, stored 10 and listed 4 give
						// change number 6 and state 3.
						int changeNumber = (int) (myRank.getRank() - sr.getRank());
						changeState = 2;
						
						if (changeNumber > 0) {
							changeState = 3;
						} else if (changeNumber < 0) {
							changeNumber = -changeNumber;
							changeState = 4;
						}
						
						myRank.setChangeState(changeState);
						myRank.setChangeNumber(changeNumber);
					}
				}
				
				found = true;
				
				break;
			}
			
			if (!found) {
				if (createMyRank) {
					myRank = createNewMyRank();
				}
				
				// State 0 marks the viewer as absent from the list. It clears the header's number
				// and icon, and it makes a later refresh that finds the viewer compute a change.
				myRank.setChangeState(0);
				myRank.setChangeNumber(0);
			}
		}
		
		// Nothing is drawn until some row is known. This happens only when the viewer is logged in
		// and either a stored row exists or rankings was loaded.
		if (myRank != null) {
			// 排行
			long rank = myRank.getRank();
			// 较昨日变化状态
			changeState = myRank.getChangeState();
			// 较昨日变化数字
			int changeNumber = myRank.getChangeNumber();
			// 历史总分
			long historyScore = myRank.getTotalScore();
			
			// 排行文字
			String rankString = String.valueOf(rank);
			// 是否为10000+
			boolean isOver10K = (rank <= 0);
			// 显示10000+
			if (isOver10K) rankString = "10000+";
			// 显示排行
			tvMyRank.setText(rankString);
			
			// 升降图标
			int upDownResId = 0;
			// 升降数字颜色
			int upDownTextColorResId = R.color.rankings_no_change_number_text;
			// 升降数字文字
			String upDownText = String.valueOf(changeNumber);
			
			// States 0 and 1 show no number, and state 2 shows a fixed string; neither shows an
			// icon. States 4 and 3 show the up or down icon with matching colours. Any other value
			// shows the bare number in the neutral colour.
			if (changeState == 0 
					|| changeState == 1) {
				upDownText = "";
			} else if (changeState == 2) {
				upDownText = activity.getResources().getString(R.string.rankings_my_rank_up_down_text_default);
			} else if (changeState == 4) {
				upDownResId = R.drawable.rankings_up;
				upDownTextColorResId = R.color.rankings_change_up_number_text;
			} else if (changeState == 3) {
				upDownResId = R.drawable.rankings_down;
				upDownTextColorResId = R.color.rankings_change_down_number_text;
			}
			
			// 显示升降状态图标和数字颜色
			if (upDownResId == 0) {
				ivMyChangeState.setVisibility(View.GONE);
			} else {
				ivMyChangeState.setVisibility(View.VISIBLE);
				ivMyChangeState.setImageResource(upDownResId);
			}
			
			// 显示升降数字
			tvMyChangeNumber.setText(upDownText);
			
			// 升降数字颜色
			Resources res = activity.getResources();
			int upDownTextColor = res.getColor(upDownTextColorResId);
			// 显示升降数字颜色
			tvMyChangeNumber.setTextColor(upDownTextColor);
			
			// 显示历史总分
			tvMyHistoryScore.setText(String.valueOf(historyScore));
			// 显示历史总分状态
			tvMyHistoryScore.setVisibility(View.VISIBLE);
			// The history-score views become visible only once myRank exists; until then they keep
			// the visibility set by the layout.
			tvMyHistoryScoreText.setVisibility(View.VISIBLE);
		}
	}
	
	// 创建新的本人排行
	private ScoreRank createNewMyRank() {
		// 初始化排行
		ScoreRank sr = new ScoreRank();
		
		// 总分
		long totalScore = 0L;

		// 获取用户信息
		UserAccount ua = MenuRightFragment.userAccount;
		// 获取用户总分
		if (ua != null) {
			// The placeholder takes its score from the static account held by MenuRightFragment
			// and its name and portrait from the stored profile. Any of these can be missing. The
			// user id is 0 when no login is stored, and no rank is set here.
			totalScore = ua.getTotalScore();
		}
		
		// 用户显示名称
		String displayName = null;
		// 头像编号
		String portraitPhoto = null;
		
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);

		// 获取用户详细信息
		UserDetailResultInfo detail = gvm.getUserDetailResultInfo();
		// 验证用户详细信息
		if (detail != null) {
			// 用户显示名称
			displayName = detail.getDisplayName();
			// 头像编号
			portraitPhoto = detail.getPortraitPhoto();
		}

		// 用户ID
		long uid = 0L;
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info != null) {
			// 获取UserID
			uid = info.getUserId();
		}
		
		// 用户ID
		sr.setUserId(uid);
		// 用户显示名称
		sr.setDisplayName(displayName);
		// 总分
		sr.setTotalScore(totalScore);
		// 头像编号
		sr.setPortraitPhoto(portraitPhoto);
		
		return sr;
	}
	
	// 加载本人排行
	private void loadMyRank() {
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info == null) return;
		// 获取UserID
		long uid = info.getUserId();
		// 验证UserID
		if (uid <= 0) return;
		
		// The viewer is both the cache owner and the target, so this reads the viewer's own row
		// from the viewer's stored leaderboard.
		long user = uid;
		
		DatabaseManagerRankings dbRankings = new DatabaseManagerRankings(activity);
		myRank = dbRankings.loadRanking(user, uid);
	}
	
	// 加载排行榜
	private void loadRankings() {
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info == null) return;
		// 获取UserID
		long user = info.getUserId();
		// 验证UserID
		if (user <= 0) return;
		
		// 初始化DatabaseManagerRankings
		DatabaseManagerRankings dbRankings = new DatabaseManagerRankings(activity);
		// 加载排行榜
		ArrayList<ScoreRank> rankings = dbRankings.loadRankings(user);
		// 判断是否为空
		if (rankings == null || rankings.size() == 0) {
			// 请求排行榜列表
			requestRankList();
		} else {
			// 设置已有排行榜
			this.rankings = rankings;
			// 刷新排行榜
			adapter.setRankings(rankings);
			// A non-empty cache is displayed without contacting the server; only a null or empty
			// cache triggers requestRankList.
			adapter.notifyDataSetChanged();
			// 更新本人排行
			updateMyRank();
		}
	}
	
	// 请求排行榜列表
	private void requestRankList() {
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info == null) return;
		// 获取UserID
		long uid = info.getUserId();
		// 验证UserID
		if (uid <= 0) return;
		// 获取Tick
		long tick = info.getTick();
		
		// 显示Dialog
		if (!loadingDialog.isShowing())
			loadingDialog.show();
		
		// POST参数
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// 用户ID
		mapParams.put("uid", String.valueOf(uid));
		
		// POST头信息
		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		// tick
		mapHeaders.put("tick", String.valueOf(tick));
		
		// The no-argument Handler binds to the looper of the calling thread, so the reply is
		// handled there. The request sends the uid as a POST field and the login tick as a header.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message codes other than SUCCESS and EXCEPTION are ignored, but the dialog is
				// still dismissed after every message.
				switch (msg.what) {
				case SendData.SUCCESS:
					// 获取服务器响应信息
					String result = msg.getData().getString("result");
					// 处理排行榜数据
					handleScoreRanks(result);
					break;
				case SendData.EXCEPTION:
					// Toast请求错误信息
					ToastUtil.showToast(activity, "请检查网络");
					break;
				}
				
				// 关闭Dialog
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		};
		// 发送请求
		SendData.post("http://api.example:8080/RANKSERVICE/ranklts", mapParams, mapHeaders, handler);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list run its default expand or collapse, which in turn triggers
		// the single-open-group listener.
		return false;
	}

}
