/*
 * Fills a list view for a host activity with the logged-in user's achievements and opens a detail
 * panel when an entry is tapped. Achievements come in groups from AchievementsManager and are
 * matched to the user's own records by aid. Within each group, matched records come first and
 * unmatched achievements follow, and all groups are then flattened into one list that the adapter
 * shares. A tap opens the unlocked or the locked detail panel, depending on isObtained, and each
 * panel is created once and then reused.
 */
package com.Nk.cn.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.AchievementsListAdapter;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class AchievementsActivity implements AdapterView.OnItemClickListener
{
	private BaseActivity activity = null;

	private ListView lvAchievements = null;
	private AchievementsListAdapter adapter = null;

	private AchievementDetailActivity achievementDetailActivity = null;
	private AchievementDetailLockedActivity achievementDetailLockedActivity = null;
	/**
	 * This is the same list instance given to the adapter, so appending to it and calling
	 * notifyDataSetChanged refreshes the list view.
	 */
	ArrayList<UserAchievement> acmts;

	public AchievementsActivity(BaseActivity activity)
	{
		this.activity = activity;
		initViews();
	}

	private void initViews()
	{
		lvAchievements = (ListView) activity.findViewById(R.id.lvAchievements);
		acmts = new ArrayList<UserAchievement>();
		adapter = new AchievementsListAdapter(activity, acmts);
		lvAchievements.setAdapter(adapter);
		lvAchievements.setOnItemClickListener(this);

		loadAchievements();
	}

	private void loadAchievements()
	{
		// Load achievements
		UserLoginResultInfo info = GlobalVarManager.getInstance(activity)
				.getUserLoginResultInfo();
		// With no user info, or a user id of 0 or less, the list stays empty.
		if (info == null || info.getUserId() <= 0)
			return;

		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		AchievementsManager am = gvm.getAchievementsManager();
		ArrayList<ArrayList<Achievement>> achievements = am.getAchievements();
		// A copy is taken because matched records are removed from it below, which must not change
		// the manager's own list.
		ArrayList<UserAchievement> userAchievements = am.getSelfAchievements() == null ? null
				: new ArrayList<UserAchievement>(am.getSelfAchievements());
		if (achievements != null && userAchievements != null) {
			ArrayList<ArrayList<UserAchievement>> aas = new ArrayList<ArrayList<UserAchievement>>(
					achievements.size());
			for (ArrayList<Achievement> as : achievements) {
				ArrayList<UserAchievement> obtained = new ArrayList<UserAchievement>();
				ArrayList<UserAchievement> notObtained = new ArrayList<UserAchievement>();
				for (Achievement a : as) {
					// The count is read again for each achievement because matches are removed.
					// Each user record can therefore match only one achievement, and later
					// searches get shorter.
					int count = userAchievements.size();
					int i;
					for (i = 0; i < count; ++i) {
						UserAchievement ua = userAchievements.get(i);
						if (ua.getAid() == a.getAid()) {
							obtained.add(ua);
							userAchievements.remove(i);
							break;
						}
					}
					// i equals count only when the search ran to the end without a break. Example:
					// for a group [A1, A2, A3] where the user holds A3 and A1, obtained is [A1,
					// A3], notObtained is [A2], and the group becomes [A1, A3, A2].
					if (i == count) {
						UserAchievement ua = new UserAchievement(a, 0, null);
						notObtained.add(ua);
					}
				}
				obtained.addAll(notObtained);
				aas.add(obtained);
			}

			setAchievements(aas);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first request builds the panel and adds its view to the activity. Later requests reuse
	 * it by swapping the achievement and calling show().
	 */
	private void showAchievementDetailActivity(UserAchievement ua)
	{
		if (achievementDetailActivity == null) {
			createAchievementDetailActivity(ua);
		} else {
			achievementDetailActivity.setAchievement(ua);
			achievementDetailActivity.show();
		}
	}

	private void createAchievementDetailActivity(UserAchievement ua)
	{
		achievementDetailActivity = new AchievementDetailActivity(activity, ua);
		View v = achievementDetailActivity.getView();
		if (v != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			activity.addContentView(v, params);
		}
	}

	private void showAchievementDetailLockedActivity(UserAchievement ua)
	{
		if (achievementDetailLockedActivity == null) {
			createAchievementDetailLockedActivity(ua);
		} else {
			achievementDetailLockedActivity.setAchievement(ua);
			achievementDetailLockedActivity.show();
		}
	}

	private void createAchievementDetailLockedActivity(UserAchievement ua)
	{
		achievementDetailLockedActivity = new AchievementDetailLockedActivity(
				activity, ua);
		View v = achievementDetailLockedActivity.getView();
		if (v != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			activity.addContentView(v, params);
		}
	}

	/**
	 * Appends the groups in order to acmts without clearing it first, so calling this again would
	 * add duplicate entries.
	 */
	public void setAchievements(ArrayList<ArrayList<UserAchievement>> achievements)
	{
		for(int i=0;i <achievements.size();i++){
			ArrayList<UserAchievement> tempList = achievements.get(i);
			for(int j=0;j<tempList.size();j++){
				acmts.add(tempList.get(j));
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The position indexes acmts directly, which holds because the adapter displays that same
		// list.
		UserAchievement ua=acmts.get(position);
		if (ua.isObtained()) {
			showAchievementDetailActivity(ua);
		} else {
			showAchievementDetailLockedActivity(ua);
		}
	}
}
