/*
 * Binds one achievement into an inflated layout. After inflation it looks up its icon and name
 * children. setAchievement stores the achievement and fills both views through
 * AchievementsManager. A tap on the icon reports the stored achievement to the listener.
 * setAchievement needs inflation to have finished, because the child views are only found then.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

public class AchievementView extends RelativeLayout {
	private IAchievementViewListener avListener = null;
	
	private ImageView ivIcon = null;
	private TextView tvName = null;
	
	private UserAchievement achievement = null;
	
	// event handler
	private OnClickListener oclIconTapped = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (avListener != null) {
				avListener.onAchievementTapped(achievement);
			}
		}
	};
	
	public AchievementView(Context context) {
		super(context);
	}

	public AchievementView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AchievementView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The inflated layout must contain ivIcon and tvName; making the icon clickable lets taps
		// reach oclIconTapped.
		this.ivIcon = (ImageView) this.findViewById(R.id.ivIcon);		
		ivIcon.setClickable(true);
		ivIcon.setOnClickListener(oclIconTapped);
		
		this.tvName = (TextView) this.findViewById(R.id.tvName);
	}
	
	private void setIcon(String icon) {
		String defType = "drawable";
		String packageName = getContext().getPackageName();
		// getIdentifier returns 0 when no drawable has that name, and then no image is set here.
		int resId = getResources().getIdentifier(icon, defType, packageName);
		if (resId != 0) {
			ivIcon.setImageResource(resId);
		}
	}
	
	private void setName(String name) {
		tvName.setText(name);
	}
	
	public IAchievementViewListener getAvListener() {
		return avListener;
	}

	public void setAvListener(IAchievementViewListener avListener) {
		this.avListener = avListener;
	}
	
	public UserAchievement getAchievement() {
		return achievement;
	}

	public void setAchievement(UserAchievement achievement) {
		this.achievement = achievement;
		
		String imageName = AchievementsManager.getUserAchievementImageName(achievement, 2);
		setIcon(imageName);
		
		String name = AchievementsManager.getUserAchievementName(achievement);
		setName(name);
	}
}
