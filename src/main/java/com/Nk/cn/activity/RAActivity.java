/*
 * Switches between a rankings panel and an achievements panel with two radio buttons, showing one
 * layout and hiding the other. Each panel's helper object is built, with this activity passed in,
 * the first time its tab is chosen and kept for later switches. Rankings is selected at startup.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nankang.surveyapp.R;

public class RAActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton btnAchievement = null;
	private RadioButton btnRankings = null;
	private RelativeLayout achievementLayout = null;
	private RelativeLayout rankingsLayout = null;
	private RankingsActivity rankingsActivity = null;
	private AchievementsActivity achievementsActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ra);
		init();
		initViews();
	}

	private void init() {
		setTitle("排行榜与成就");
		setBackBtn();
	}

	private void initViews() {
		btnRankings = (RadioButton) findViewById(R.id.btnRankings);
		// Listeners are attached before setChecked below, so that call can run the rankings branch
		// of onCheckedChanged.
		btnRankings.setOnCheckedChangeListener(this);

		btnAchievement = (RadioButton) findViewById(R.id.btnAchievement);
		btnAchievement.setOnCheckedChangeListener(this);

		rankingsLayout = (RelativeLayout) findViewById(R.id.rankingsLayout);
		achievementLayout = (RelativeLayout) findViewById(R.id.achievementLayout);

		btnRankings.setChecked(true);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Branches are chosen by button id. Each does its work only while its own layout is not
		// yet visible, so re-checking the tab already shown changes nothing.
		switch (buttonView.getId()) {
			case R.id.btnRankings:
				if (rankingsLayout.getVisibility() != View.VISIBLE) {
					btnAchievement.setChecked(false);
					btnAchievement.setSelected(false);
					btnRankings.setSelected(true);
					achievementLayout.setVisibility(View.GONE);
					rankingsLayout.setVisibility(View.VISIBLE);
					// Built once, on first display, then reused.
					if (rankingsActivity == null) {
						rankingsActivity = new RankingsActivity(this);
					}

				}
				break;
			case R.id.btnAchievement:
				if (achievementLayout.getVisibility() != View.VISIBLE) {
					btnRankings.setChecked(false);
					btnAchievement.setSelected(true);
					btnRankings.setSelected(false);
					achievementLayout.setVisibility(View.VISIBLE);
					rankingsLayout.setVisibility(View.GONE);
					if (achievementsActivity == null) {
						achievementsActivity = new AchievementsActivity(this);
					}
				}
				break;
		}
	}

}
