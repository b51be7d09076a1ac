package com.Nk.cn.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

/**
 * Not an Android Activity: an overlay with the details of an obtained achievement (large icon,
 * name, description, date obtained). The owner adds getView() to the content once, then calls
 * setAchievement and show; the overlay hides itself on a tap or on its button.
 */
public class AchievementDetailActivity {

	protected BaseActivity activity = null;
	private View view = null;

	private ImageView ivIcon = null;
	protected TextView tvName = null;
	protected TextView tvDescr = null;
	protected TextView tvDate = null;
	private Button btnClose = null;

	public AchievementDetailActivity(BaseActivity activity, UserAchievement ua) {
		this.activity = activity;
		initViews();
		setAchievement(ua);
	}

	private void initViews() {
		ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
		view = LayoutInflater.from(activity).inflate(R.layout.activity_achievement_detail, contentLayout, false);

		ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvDescr = (TextView) view.findViewById(R.id.tvDescr);
		tvDate = (TextView) view.findViewById(R.id.tvDate);
		btnClose = (Button) view.findViewById(R.id.btnClose);

		view.setOnClickListener(onCloseClick);
		btnClose.setOnClickListener(onCloseClick);
	}

	public void setAchievement(UserAchievement ua) {
		setIcon(ua);
		tvName.setText(ua.getName());
		tvDescr.setText(ua.getDescr());
		tvDate.setText("获得时间：" + ua.getObtainedDate());
	}

	/** The large icon of the achievement as the user holds it (obtained, locked or secret). */
	protected void setIcon(UserAchievement ua) {
		String imageName = AchievementsManager.getUserAchievementImageName(ua,
				AchievementsManager.IMAGE_SIZE_LARGE);
		// A name with no matching drawable leaves the icon as it was.
		int resId = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
		if (resId != 0) {
			ivIcon.setImageResource(resId);
		}
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	private void hide() {
		view.setVisibility(View.GONE);
	}

	public View getView() {
		return view;
	}

	private View.OnClickListener onCloseClick = new View.OnClickListener() {
		public void onClick(View v) {
			hide();
		}
	};
}
