/*
 * Shows a full-screen popup over a host activity announcing one achievement, with its icon and
 * name looked up through AchievementsManager. The constructor inflates the popup without attaching
 * it. show() then adds it to the activity's content and scales it in, and the scale-in start makes
 * it visible and begins two counter-rotating glow images. hide() scales it out, and when that
 * animation ends the glow stops, the view is detached and message 0 is sent to the optional
 * handler. The hiding flag keeps a tap and a button press from starting two overlapping hides.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.AchievementsManager;
import com.bririnix.model.Achievement;
import com.nankang.surveyapp.R;

public class AchievementPopupActivity
{
	private Achievement achievement = null;

	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View view = null;
	/**
	 * Receives an empty message with what 0 once the popup has been removed; it may stay null, in
	 * which case nothing is notified.
	 */
	private Handler handler = null;

	/**
	 * True from the start of hide() until the hide animation ends, so a second close request
	 * cannot start another scale-out or detach the view twice.
	 */
	private boolean hiding = false;

	private ImageView ivShiningBackground1 = null;
	private ImageView ivShiningBackground2 = null;
	private Button btnOK = null;
	private ImageView ivIcon = null;
	private TextView tvName = null;

	private GestureDetector gestureDetector = null;

	/**
	 * Order matters: initViews needs the inflater made by init, and setAchievement needs the icon
	 * and name views made by initViews.
	 */
	public AchievementPopupActivity(Activity activity, Achievement ach)
	{
		this.activity = activity;
		init();
		initViews();
		setAchievement(ach);
	}

	private void init()
	{
		inflater = LayoutInflater.from(activity);
		gestureDetector = new GestureDetector(activity, onGestureListener);
	}

	private void initViews()
	{
		// The root layout only supplies layout parameters; with attachToRoot false nothing is
		// attached until show() adds the view.
		ViewGroup rankingsRootLayout = (ViewGroup) activity
				.findViewById(R.id.achievementsRootLayout);
		view = inflater.inflate(R.layout.activity_achievement_popup,
				rankingsRootLayout, false);
		// Every touch on the popup goes to the gesture detector, so a single tap anywhere closes
		// it.
		view.setOnTouchListener(onTouchListener);

		ivShiningBackground1 = (ImageView) view
				.findViewById(R.id.ivShiningBackground1);
		ivShiningBackground2 = (ImageView) view
				.findViewById(R.id.ivShiningBackground2);
		btnOK = (Button) view.findViewById(R.id.btnOK);
		ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
		tvName = (TextView) view.findViewById(R.id.tvName);

		btnOK.setOnClickListener(onCloseButtonClick);
	}

	public void show()
	{
		if (view != null) {
			// Kept invisible until the scale-in animation starts, where the show listener makes it
			// visible.
			view.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			activity.addContentView(view, params);
			// Grows from 10% to full size around the view's centre over 300 ms.
			ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setInterpolator(new LinearInterpolator());
			sa.setRepeatCount(0);
			sa.setDuration(300);
			sa.setAnimationListener(showAnimationListener);
			view.startAnimation(sa);
		}
	}

	public void hide()
	{
		if (view != null && hiding == false) {
			hiding = true;
			// Reverse of the show animation, shrinking to 10%; detaching the view is left to
			// hideAnimationListener.
			ScaleAnimation sa = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setInterpolator(new LinearInterpolator());
			sa.setRepeatCount(0);
			sa.setDuration(300);
			sa.setAnimationListener(hideAnimationListener);
			view.startAnimation(sa);
		}
	}

	/**
	 * The two glow images spin in opposite directions, 359 degrees per 10 s, repeating until
	 * stopShining clears them.
	 */
	private void startShining()
	{
		RotateAnimation ra1 = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra1.setInterpolator(new LinearInterpolator());
		ra1.setRepeatCount(Animation.INFINITE);
		ra1.setDuration(10000);
		ivShiningBackground1.startAnimation(ra1);
		RotateAnimation ra2 = new RotateAnimation(0f, -359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra2.setInterpolator(new LinearInterpolator());
		ra2.setRepeatCount(Animation.INFINITE);
		ra2.setDuration(10000);
		ivShiningBackground2.startAnimation(ra2);
	}

	private void stopShining()
	{
		ivShiningBackground1.clearAnimation();
		ivShiningBackground2.clearAnimation();
	}

	public int getVisibility()
	{
		// Reports GONE when there is no view, which matches the state the popup is left in after a
		// hide.
		return view == null ? View.GONE : view.getVisibility();
	}

	public View getView()
	{
		return view;
	}

	public Achievement getAchievement()
	{
		return achievement;
	}

	public void setAchievement(Achievement ach)
	{
		achievement = ach;
		// The drawable is looked up by name at runtime. getIdentifier returns 0 for an unknown
		// name, and then the icon keeps whatever image it already had.
		String imageName = AchievementsManager.getAchievementImageName(ach,
				true, 3);
		String defType = "drawable";
		String packageName = activity.getPackageName();
		int resId = activity.getResources().getIdentifier(imageName, defType,
				packageName);
		if (resId != 0) {
			ivIcon.setImageResource(resId);
		}
		String name = AchievementsManager.getAchievementName(ach, true);
		tvName.setText(name);
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		public boolean onSingleTapUp(MotionEvent e)
		{
			if (hiding == false) {
				hide();
			}
			return true;
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			// Returning true consumes every event, including ones the detector ignores, so touches
			// never reach the views underneath.
			gestureDetector.onTouchEvent(event);
			return true;
		}
	};

	private View.OnClickListener onCloseButtonClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (hiding == false) {
				hide();
			}
		}
	};

	Animation.AnimationListener showAnimationListener = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{
			view.setVisibility(View.VISIBLE);
			startShining();
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		public void onAnimationEnd(Animation animation)
		{
		}
	};

	Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener()
	{

		public void onAnimationStart(Animation animation)
		{
		}

		public void onAnimationRepeat(Animation animation)
		{
		}

		// Steps run in order: stop the glow, hide and detach the view, notify the handler, and
		// only then clear hiding so a later show and hide can run again.
		public void onAnimationEnd(Animation animation)
		{
			stopShining();
			view.setVisibility(View.GONE);
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			hiding = false;
		}
	};
}
