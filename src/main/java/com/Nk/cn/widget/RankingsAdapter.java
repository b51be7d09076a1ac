/*
 * Drives a two-level ranking list in which each group is one ScoreRank row and each group has
 * exactly one child. The child is an achievements panel built by RankingsUserAchievementsActivity,
 * whose click handler collapses that group again. Data arrives through setRankings, which copies
 * only entries ranked 50 or better into a new list. Until it is called, the group methods report
 * zero groups. The group row shows rank, a trend arrow, name, score and avatar, plus a crown for
 * the top three, and colors the score label differently when the entry belongs to the logged-in
 * user.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.activity.BaseActivity;
import com.Nk.cn.activity.MenuRightFragment;
import com.Nk.cn.activity.RankingsUserAchievementsActivity;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.ScoreRank;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

/**
 *          二级 ExpandableListView 排名主界面
 *
 */
public class RankingsAdapter extends BaseExpandableListAdapter{
	
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until setRankings runs; the group-side methods treat null as zero groups.
	 */
	private ArrayList<ScoreRank> rankings = null;
	
	public RankingsAdapter(Context context){
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取用户列表的数据.
	 * @return 用户列表的数据.
	 */
	public ArrayList<ScoreRank> getRankings() {
		return rankings;
	}

	/**
	 * 设置用户列表的数据.
	 * @param rankings 用户列表的数据.
	 */
	public void setRankings(ArrayList<ScoreRank> rankings) {
		// 排行榜只显示前50名.
		this.rankings = new ArrayList<ScoreRank>(50);
		// A null argument still leaves an empty list behind, so later calls see size 0 rather than
		// null.
		if (rankings != null) {
			for (ScoreRank sr : rankings) {
				// Keeps input order and drops entries ranked above 50; an input ranked 1 to 60
				// becomes 50 entries. Ranks of 0 or below also pass this test.
				if (sr.getRank() <= 50) {
					this.rankings.add(sr);
				}
			}
		}
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child object is exposed; the child view is built directly in getChildView.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View retval;
		final int count = this.rankings.size();
		// A group index outside the list yields a null child view.
		if (groupPosition >= 0 && groupPosition < count) {
			ScoreRank sr = this.rankings.get(groupPosition);
			// The parent passed in for a child is taken to be the ExpandableListView itself, so
			// the panel's listener can collapse this group.
			final ExpandableListView list = (ExpandableListView) parent;
			// A final copy lets the anonymous listener capture the group index.
			final int group = groupPosition;
			// A new achievements panel is built every time the child view is requested. The
			// context must be a BaseActivity for this cast to succeed.
			RankingsUserAchievementsActivity ruaActivity = new RankingsUserAchievementsActivity((BaseActivity)this.context, sr,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							list.collapseGroup(group);
						}
					});
			ruaActivity.setUserRank(sr);
			retval = ruaActivity.getView();
		} else {
			retval = null;
		}
		return retval;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the achievements panel.
		return 1;
	}

	@Override
	public Object getGroup(int position) {
		ScoreRank retval = null;
		
		if(this.rankings != null
				&& position >= 0 
				&& position < this.rankings.size()){
			retval = this.rankings.get(position);
		}
		
		return retval;
	}

	@Override
	public int getGroupCount() {
		
		int retval = 0;
		
		if(this.rankings != null ){
			
			retval = this.rankings.size();
		}
		
		return  retval;
	}

	@Override
	public long getGroupId(int position) {
		
		long retval = 0;
		
		if(this.rankings != null
				&& position >= 0 
				&& position < this.rankings.size()){
			
			ScoreRank sr = this.rankings.get(position);
			// The group id is the rank, so two entries with the same rank share an id;
			// hasStableIds therefore reports false.
			retval = sr.getRank();	
		}
		
		return retval;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		View retval = null;
		
		if(this.rankings != null
				&& position >= 0 
				&& position < this.rankings.size()){
			
			// A recycled row is reused, but its child views are looked up again on every bind.
			if(convertView == null){
				convertView = this.inflater.inflate(R.layout.adapter_rankings, parent, false);
			}
			
			Resources res = this.context.getResources();
			
			TextView rankingsRank = (TextView)convertView.findViewById(R.id.rankingsRank);
			ImageView rankingsUpDown = (ImageView)convertView.findViewById(R.id.rankingsUpDown);
			TextView rankingsName = (TextView)convertView.findViewById(R.id.rankingsName);
			TextView rankingsScore = (TextView)convertView.findViewById(R.id.rankingsScore);
			ImageView rankingsAvatar = (ImageView)convertView.findViewById(R.id.rankingsAvatar);
			ImageView rankingsCrown = (ImageView)convertView.findViewById(R.id.rankingsCrown);
			TextView rankingsScoreText = (TextView)convertView.findViewById(R.id.rankingsScoreText);
			
			ScoreRank sr = this.rankings.get(position);
			
			long rank = sr.getRank();//排行
			String portraitPhoto = sr.getPortraitPhoto();//头像图片
			String displayName = sr.getDisplayName();//显示名称
			long totalScore = sr.getTotalScore();//总分数
			int changeState = sr.getChangeState();// 2=不变 3=下降 4=上升.
			
			// portraitPhoto is a 1-based number in text: "3" gives index 2. Non-numeric text logs
			// the exception and keeps index 0.
			int portraitPhotoIndex = 0;
			try {
				portraitPhotoIndex = Integer.parseInt(portraitPhoto) - 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			int[] portraitPhotoInt = MenuRightFragment.portraitPhotoInt;
			// Out-of-range indexes fall back to the first avatar; "0" gives -1, which becomes 0.
			if (portraitPhotoIndex < 0 ||
					portraitPhotoIndex >= portraitPhotoInt.length) {
				portraitPhotoIndex = 0;
			}
			
			// changeState 4 shows the up arrow, 3 the down arrow and 2 the unchanged icon. Any
			// other value leaves the id at 0, and the arrow is then hidden with INVISIBLE, which
			// keeps its space in the row.
			int upDownResId = 0;
			if (changeState == 4) {
				upDownResId = R.drawable.rankings_up;
			} else if (changeState == 3) {
				upDownResId = R.drawable.rankings_down;
			} else if (changeState == 2) {
				upDownResId = R.drawable.rankings_unchecked;
			}
			
			rankingsRank.setText(String.valueOf(rank));
			
			if (upDownResId == 0) {
				rankingsUpDown.setVisibility(View.INVISIBLE);
			} else {
				rankingsUpDown.setVisibility(View.VISIBLE);
				rankingsUpDown.setImageResource(upDownResId);
			}
			rankingsName.setText(displayName);
			rankingsScore.setText(String.valueOf(totalScore));
			rankingsAvatar.setImageResource(portraitPhotoInt[portraitPhotoIndex]);
			
			// Only ranks 1, 2 and 3 get a crown; every other row hides it.
			int crownResId = 0;
			if (rank == 1) {
				crownResId = R.drawable.rankings_gold_crown_anim;
			} else if (rank == 2) {
				crownResId = R.drawable.rankings_silver_crown_anim;
			} else if (rank == 3) {
				crownResId = R.drawable.rankings_bronze_crown_anim;
			}
			
			if (crownResId == 0) {
				rankingsCrown.setVisibility(View.INVISIBLE);
			} else {
				rankingsCrown.setVisibility(View.VISIBLE);
				rankingsCrown.setImageResource(crownResId);
				
				// 设置帽子边距.
				int paddingRight = 0;
				// Crown padding in dp. For avatar indexes 12 to 23 it becomes right -4 and bottom
				// 44 instead of 0 and 32. Both values are converted to pixels, so at a density of
				// 2.0, 32 dp becomes 64 px.
				int paddingBottom = 32;
				if (portraitPhotoIndex >= 12 &&
						portraitPhotoIndex < 24) {
					paddingRight = -4;
					paddingBottom = 44;
				}
				DisplayMetrics metrics = res.getDisplayMetrics();
				paddingRight = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, paddingRight, metrics);
				paddingBottom = (int)TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, paddingBottom, metrics);
				rankingsCrown.setPadding(0, 0, paddingRight, paddingBottom);
			}
			
			// A row counts as the user's own only when a login result exists, its user id is above
			// 0, and that id equals the entry's user id. A missing login or an id of 0 never
			// matches.
			boolean isSelfRank = false;
			GlobalVarManager gvm = GlobalVarManager.getInstance(this.context);
			UserLoginResultInfo info = gvm.getUserLoginResultInfo();
			if (info != null) {
				long uid = info.getUserId();
				if (uid > 0) {
					long rankUid = sr.getUserId();
					if (rankUid == uid) {
						isSelfRank = true;
					}
				}
			}
			
			int scoreTextColorResId;
			if (isSelfRank) {
				scoreTextColorResId = R.color.rankings_self_score_text;
			} else {
				scoreTextColorResId = R.color.rankings_score_text_new;
			}
			// Resolves the chosen color resource to an ARGB int for the score label.
			int scoreTextColor = res.getColor(scoreTextColorResId);
			rankingsScoreText.setTextColor(scoreTextColor);
			
			retval = convertView;
		}
		
		return retval;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The achievements child cannot be selected; its own listener handles collapsing.
		return false;
	}

}
