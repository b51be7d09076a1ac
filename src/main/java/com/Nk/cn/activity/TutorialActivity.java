/*
 * Runs a tap-through tutorial that shows one full-screen image per step and then leaves with a
 * result for the caller. Single taps on the background go through a GestureDetector to nextStep,
 * which moves from step 1 to lastStep; the caller's "hasScore" extra decides whether a final score
 * screen follows the images. Both buttons and the end of the image sequence go through
 * quitTutorial. That method records that the tutorial was shown, requests score, sets the result
 * and finishes, and it does this once only.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GetScore;
import com.nankang.surveyapp.R;

/**
 * 使用教程
 */
public class TutorialActivity extends Activity {
	private ImageView background = null;
	private RelativeLayout scoreLayout = null;
	
	/**
	 * Starts at 0 because init calls nextStep once right away, which moves to step 1 and shows the
	 * first image before any tap.
	 */
	private int currentStep = 0;
	private int lastStep = 0;
	
	private GestureDetector gestureDetector = null;

	private boolean handlingScore = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		
		init();
		
	}
	
	private void init() {
		gestureDetector = new GestureDetector(this, gestureListener);
		
		background = (ImageView) findViewById(R.id.tutorial_bg);
		background.setOnTouchListener(touchListener);
		
		scoreLayout = (RelativeLayout) findViewById(R.id.tutorial_score_layout);
		
		boolean hasScore = false;
		
		Intent intent = getIntent();
		if (intent != null) {
			hasScore = intent.getBooleanExtra("hasScore", false);
		}
		
		setHasScore(hasScore);
		
		nextStep();
	}
	
	public void setHasScore(boolean hasScore) {
		// With a score the steps are 1..5 images plus step 6, the score layout. Without one, a tap
		// on step 5 finds currentStep == lastStep and closes.
		lastStep = hasScore ? 6 : 5;
	}
	
	public void onStartButtonClick(View v) {
		quitTutorial(RESULT_OK);
	}
	
	public void onCloseButtonClick(View v) {
		quitTutorial(RESULT_CANCELED);
	}
	
	private void quitTutorial(int result) {
		// Taps, both buttons and the last step all lead here, so the flag makes sure the write,
		// the score request and finish() run only once.
		if (!handlingScore) {
			handlingScore = true;
			
			UseInfo.writeFirstTutorial(this, false);
			
			setResult(result);
			
			new GetScore(TutorialActivity.this, null).getScore(25);
			
			finish();
		}
	}
	
	private void nextStep() {
		// Reaching the last step counts as a close, so the caller gets RESULT_CANCELED, the same
		// as pressing the close button.
		if (currentStep == lastStep) {
			onCloseButtonClick(null);
		}
		else {
			++currentStep;
						
			int backgroundImageResId = 0;
			
			switch (currentStep) {
			case 1: backgroundImageResId = R.drawable.tutorial_step1; break;
			case 2: backgroundImageResId = R.drawable.tutorial_step2; break;
			case 3: backgroundImageResId = R.drawable.tutorial_step3; break;
			case 4: backgroundImageResId = R.drawable.tutorial_step4; break;
			case 5: backgroundImageResId = R.drawable.tutorial_step5; break;
			}
			
			// No image matches step 6. That step removes the tap handler, so extra taps cannot
			// move past the score screen, and shows the score layout; only a button can then
			// leave.
			if (backgroundImageResId == 0) {
				background.setOnTouchListener(null);
				background.setImageResource(R.drawable.tutorial_bg);
				scoreLayout.setVisibility(View.VISIBLE);		
			}
			else {
				background.setImageResource(backgroundImageResId);
			}
		}
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			// Returning true keeps the whole gesture, including ACTION_DOWN, going to this view,
			// which the detector needs before it can report a single tap.
			return true;
		}
	};
	
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			nextStep();
			return true;
		}
	};
	
}
