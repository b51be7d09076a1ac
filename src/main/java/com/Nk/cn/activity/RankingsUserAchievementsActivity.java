/*
 * Builds an overlay card for one leaderboard row. It inflates a layout without attaching it and
 * fills the avatar, crown, name, score and achievement count from a ScoreRank, using different
 * colours and backgrounds when the row belongs to the logged-in viewer. Achievements come from a
 * local cache keyed by viewer and target user; on a miss they are requested through the shared
 * AchievementsManager, cached, and delivered to the views through a Handler. The owner attaches
 * getView itself, then reuses the instance through setUserRank and toggles it with show and hide.
 * scoreRank and achievements are the state shared by the loading, callback and display steps.
 */
package com.Nk.cn.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerUserAchievements;
import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.AchievementsManagerHandler;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.RankingsUserAchievementsAdapter;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.ScoreRank;
import com.bririnix.model.UserAchievement;
import com.nankang.surveyapp.R;

import java.util.ArrayList;

public class RankingsUserAchievementsActivity {

	/** BaseActivity **/
	private BaseActivity activity = null;
	
	/** LayoutInflater **/
	private LayoutInflater inflater = null;

	/** View **/
	private View view = null;
	
	/** RankingsUserAchievementsAdapter **/
	private RankingsUserAchievementsAdapter adapter = null;
	
	// 通用Dialog
	private Dialog loadingDialog = null;
	
	/** LinearLayout - Item背景-头部 **/
	private LinearLayout llItemBackgroundUpper = null;
	/** LinearLayout - Item背景-底部 **/
	private LinearLayout llItemBackgroundLower = null;
	/** ImageView - 头像 **/
	private ImageView ivAvatar = null;
	/** ImageView - 皇冠 **/
	private ImageView ivCrown = null;
	/** Button - 关闭按钮 **/
	private Button btnClose = null;
	/** TextView - 姓名 **/
	private TextView tvName = null;
	/** TextView - 成就-文字 **/
	private TextView tvAchievementsCountText = null;
	/** TextView - 成就-数字 **/
	private TextView tvAchievementsCount = null;
	/** TextView - 总分-文字 **/
	private TextView tvScoreText = null;
	/** TextView - 总分-数字 **/
	private TextView tvScore = null;

	/** MyGridView **/
	private MyGridView gvAchievements = null;
	
	// 关闭按钮点击监听器
	private View.OnClickListener onCloseButtonClick = null;
	
	/**
	 * The row currently shown. setUserRank replaces it, and the request callback checks it to drop
	 * replies meant for an earlier row.
	 */
	private ScoreRank scoreRank = null;
	
	// 用户成就列表
	private ArrayList<UserAchievement> achievements = null;
	
	/**
	 * This constructor leaves the close listener null, so the close button gets no click handler.
	 */
	public RankingsUserAchievementsActivity(BaseActivity activity, ScoreRank scoreRank) {
		this.activity = activity;
		this.scoreRank = scoreRank;
		init();
		initViews();
	}
	
	/**
	 * The listener is stored before initViews runs, because initViews wires it to the button.
	 */
	public RankingsUserAchievementsActivity(BaseActivity activity, ScoreRank scoreRank, 
			View.OnClickListener onCloseButtonClick) {
		this.activity = activity;
		this.scoreRank = scoreRank;
		this.onCloseButtonClick = onCloseButtonClick;
		// init must run first, because initViews inflates the layout with the inflater it creates.
		init();
		initViews();
	}
	
	private void init() {
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * The root is passed only for layout parameters, and attachToRoot is false, so the caller must
	 * add the view itself. Achievements load before the UI update so that a cache hit is counted;
	 * on a cache miss the count shows 0 until the reply arrives.
	 */
	private void initViews() {
		// 初始化Dialog
		loadingDialog = ProgressD.createLoadingDialog(activity);
		
		// 获取RankingsRootLayout
		ViewGroup rankingsRootLayout = (ViewGroup) activity.findViewById(R.id.rankingsRootLayout);
		
		// 加载用户成就布局（不添加到父布局）
		view = inflater.inflate(R.layout.activity_rankings_user_achievements, rankingsRootLayout, false);

		// 获取Item背景-头部
		llItemBackgroundUpper = (LinearLayout) view.findViewById(R.id.rankingsItemBackgroundUpper);
		// 获取Item背景-底部
		llItemBackgroundLower = (LinearLayout) view.findViewById(R.id.rankingsItemBackgroundLower);
		// 获取头像
		ivAvatar = (ImageView) view.findViewById(R.id.rankingsAvatar);
		// 获取皇冠
		ivCrown = (ImageView) view.findViewById(R.id.rankingsCrown);
		// 获取关闭按钮
		btnClose = (Button) view.findViewById(R.id.btnClose);
		// 获取姓名
		tvName = (TextView) view.findViewById(R.id.rankingsName);
		// 获取成就-文字
		tvAchievementsCountText = (TextView) view.findViewById(R.id.rankingsAchievementsCountText);
		// 获取成就-数字
		tvAchievementsCount = (TextView) view.findViewById(R.id.rankingsAchievementsCount);
		// 获取总分-文字
		tvScoreText = (TextView) view.findViewById(R.id.rankingsScoreText);
		// 获取总分-数字
		tvScore = (TextView) view.findViewById(R.id.rankingsScore);
		// 获取MyGridView
		gvAchievements = (MyGridView) view.findViewById(R.id.gvAchievements);
		
		// 初始化RankingsUserAchievementsAdapter
		adapter = new RankingsUserAchievementsAdapter(activity);
		// 指定RankingsUserAchievementsAdapter
		gvAchievements.setAdapter(adapter);
		
		// 设置关闭按钮的点击事件监听器
		btnClose.setOnClickListener(onCloseButtonClick);
		
		// 加载成就
		loadAchievements();		
		// 更新用户排行UI
		updateUserRankUI();
	}

	// 更新用户排行UI
	private void updateUserRankUI() {
		// With no row, the views keep whatever the layout or the previous row left in them.
		if (scoreRank == null) return;
		
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);

		// user stays 0 when logged out. A row whose userId is also 0 then counts as the viewer's
		// own in the colouring below.
		long user = 0L;
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info != null) {
			// 获取UserID
			user = info.getUserId();
		}
		
		// 排行
		long rank = scoreRank.getRank();
		// 头像编号
		String portraitPhoto = scoreRank.getPortraitPhoto();
		// 用户显示名称
		String name = scoreRank.getDisplayName();
		// 用户ID
		long uid = scoreRank.getUserId();
		// 总分
		long score = scoreRank.getTotalScore();
		
		// 头像编号Int
		int portraitPhotoInt = 0;
		try {
			// Portrait codes are 1-based: "1" maps to index 0 and "5" to 4. A null or non-numeric
			// code fails to parse and leaves the index at 0.
			portraitPhotoInt = Integer.parseInt(portraitPhoto) - 1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		// 获取头像资源列表
		int[] portraitPhotoIdArray = MenuRightFragment.portraitPhotoInt;
		// 头像编号验证
		if (portraitPhotoInt < 0 || portraitPhotoInt >= portraitPhotoIdArray.length) {
			// Out-of-range codes fall back to the first avatar. For example, "0" gives -1, which
			// becomes 0.
			portraitPhotoInt = 0;
		}
		// 获取头像资源ID
		int portraitPhotoId = portraitPhotoIdArray[portraitPhotoInt];
		// 显示头像
		ivAvatar.setImageResource(portraitPhotoId);
		
		// 皇冠资源ID
		int crownResId = 0;
		// Only ranks 1 to 3 get a crown. Other ranks hide it with INVISIBLE, which keeps its
		// layout space.
		if (rank == 1) {
			// 金皇冠
			crownResId = R.drawable.rankings_gold_crown_anim;
		} else if (rank == 2) {
			// 银皇冠
			crownResId = R.drawable.rankings_silver_crown_anim;
		} else if (rank == 3) {
			// 铜皇冠
			crownResId = R.drawable.rankings_bronze_crown_anim;
		}
		
		if (crownResId == 0) {
			// 隐藏皇冠图标
			ivCrown.setVisibility(View.INVISIBLE);
		} else {
			// 显示皇冠图标
			ivCrown.setVisibility(View.VISIBLE);
			// 显示正确的皇冠图标
			ivCrown.setImageResource(crownResId);
			
			// 皇冠显示的位置调整
			// 底减间距
			int paddingBottomDimen = 32;
			// 右减间距
			int paddingRightDimen = 0;
			
			// Avatar indexes 12 to 23, which are codes "13" to "24", raise the crown further and
			// pull it 4dp to the right through negative padding.
			if (portraitPhotoInt >= 12 && portraitPhotoInt < 24) {
				paddingBottomDimen = 44;
				// 右减间距
				paddingRightDimen = -4;
			}
			
			Resources res = activity.getResources();
			
			DisplayMetrics metrics = res.getDisplayMetrics();
			
			paddingRightDimen = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					paddingRightDimen,
					metrics);

			// Converts dp to pixels: at a density of 2.0, 32dp becomes 64px, 44dp becomes 88px and
			// -4dp becomes -8px.
			paddingBottomDimen = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					paddingBottomDimen,
					metrics);
			
			// Padding is reset on every crowned row, so switching avatars never keeps an earlier
			// offset.
			ivCrown.setPadding(0, 0, paddingRightDimen, paddingBottomDimen);
		}
		
		// 显示姓名
		tvName.setText(name);

		// 显示总分
		tvScore.setText(String.valueOf(score));

		// A null list shows as 0 achievements.
		long achievementsCount = 0;
		// 验证achievements
		if (achievements != null) {
			// 获取个数
			achievementsCount = achievements.size();
		}

		// 显示成就个数
		tvAchievementsCount.setText(String.valueOf(achievementsCount));
		
		// 判断是否为本人
		boolean selfRank = (uid == user);
		// 获取文字颜色资源ID
		int scoreTextColor = 
				(selfRank ? 
						R.color.rankings_self_score_text : 
						R.color.rankings_score_text);
		// 将颜色资源ID转换为颜色值
		int scoreTextColorValue = activity.getResources().getColor(scoreTextColor);
		
		// 显示排行榜Item 总分-文字   颜色
		tvScoreText.setTextColor(scoreTextColorValue);
		// 显示排行榜Item 成就-文字   颜色
		tvAchievementsCountText.setTextColor(scoreTextColorValue);

		// 获取背景资源ID
		int upperResId = (selfRank ?
				R.drawable.rankings_self_item_background_upper :
				R.drawable.rankings_item_background_upper);
		// The viewer's own row gets the self colours and backgrounds; every other row gets the
		// regular ones.
		int lowerResId = (selfRank ?
				R.drawable.rankings_self_item_background_lower :
				R.drawable.rankings_item_background_lower);
		
		// 显示排行榜Item 背景-头部   背景
		llItemBackgroundUpper.setBackgroundResource(upperResId);
		// 显示排行榜Item 背景-底部   背景
		llItemBackgroundLower.setBackgroundResource(lowerResId);

	}
	
	// 加载成就
	private void loadAchievements() {
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);

		// Skipped for a logged-out viewer or a row that is null or without a positive id; achievements
		// then stay empty.
		long user = 0L;
		// 获取用户登录信息
		UserLoginResultInfo info = gvm.getUserLoginResultInfo();
		// 验证用户登录信息
		if (info != null) {
			// 获取UserID
			user = info.getUserId();
		}
		// 判断UserID
		if (user <= 0 || scoreRank == null) return;
		
		// 用户ID
		long uid = scoreRank.getUserId();
		// 判断UserID
		if (uid <= 0) return;
		
		// 初始化DatabaseManagerUserAchievements
		DatabaseManagerUserAchievements dmua = 
				new DatabaseManagerUserAchievements(activity);
		// 加载用户成就列表
		ArrayList<UserAchievement> uas = dmua.loadUserAchievements(user, uid);
		// 判断列表是否为空
		if (uas == null || uas.size() == 0) {
			// 请求成就
			requestAchievements();
		} else {
			// 映射
			this.achievements = uas;
			// 更新适配器
			adapter.setAchievements(achievements);
			// A cache hit fills the grid directly. On a miss, achievements keeps its current
			// value, which is null after setUserRank, until the request callback replaces it.
			adapter.notifyDataSetChanged();
		}
	}

	// 请求成就
	private void requestAchievements() {
		// 用户ID
		long uid = scoreRank.getUserId();

		// uid is captured when the request is made. A reply for a row that has since been replaced
		// is still cached but is not shown.
		AchievementsManagerHandler handler = new AchievementsManagerHandler() {
			/**
			 * @param success 是否成功
			 * @param userAchievement 成就列表
			 */
			@Override
			public void complete(boolean success, ArrayList<UserAchievement> userAchievement) {
				// 判断是否成功
				if (success) {
					// Clearing before saving replaces the stored entries for this viewer and
					// target pair, rather than adding to them.
					ArrayList<UserAchievement> uas = userAchievement;
				
					// The result is cached under (viewer, target) only when logged in, but it is
					// shown either way while its row is still the one shown.
					long user = 0;
					// 获取GlobalVarManager
					GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
					// 获取用户登录信息
					UserLoginResultInfo info = gvm.getUserLoginResultInfo();
					// 验证用户登录信息
					if (info != null) {
						// 获取UserID
						user = info.getUserId();
					}
					
					// 验证UserID
					if (user > 0) {
						// 初始化DatabaseManagerUserAchievements
						DatabaseManagerUserAchievements dmua = 
								new DatabaseManagerUserAchievements(activity);
						// 清空数据库
						dmua.clearUserAchievements(user, uid);
						// 保存成就
						dmua.saveUserAchievements(user, uid, uas);
					}
					
					// 只显示当前用户的成就
					if (scoreRank != null && scoreRank.getUserId() == uid) {
						// 映射
						achievements = uas;
						
						// 更新界面
						hUpdateUI.sendEmptyMessage(0);
					}
				}
				
				// 关闭Dialog
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
		};
		// 显示Dialog
		if (!loadingDialog.isShowing())
			loadingDialog.show();
		
		// 获取GlobalVarManager
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		// 请求成就
		AchievementsManager am = gvm.getAchievementsManager();
		// The dialog is shown before the request is sent, and the callback dismisses it whether or
		// not the request succeeded.
		am.requestUserAchievements(uid, handler);
	}
	
	/** 更新界面 **/
	Handler hUpdateUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored. Each message refreshes the count and the grid from
			// the current achievements.
			super.handleMessage(msg);
			
			// 获取列表个数
			int counts = achievements.size(); 
			tvAchievementsCount.setText(String.valueOf(counts));
			
			// 更新适配器
			adapter.setAchievements(achievements);
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Reuses this overlay for another row. The previous row's achievements are cleared, achievements
	 * load before the UI refresh, and visibility is left unchanged.
	 */
	public void setUserRank(ScoreRank sr) {
		scoreRank = sr;
		// 清空上一个用户的成就
		achievements = null;
		// The grid is emptied immediately, so the previous user's achievements do not stay visible
		// while the new ones load.
		adapter.setAchievements(null);
		adapter.notifyDataSetChanged();
		// 加载成就
		loadAchievements();	
		// 更新界面
		updateUserRankUI();
	}
	
	public void show() {
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		// GONE removes the card from layout while keeping it attached for reuse.
		if (view != null)
			view.setVisibility(View.GONE);
	}
	
	public int getVisibility() {
		// Reports GONE when no view was inflated.
		return (view == null ? View.GONE : view.getVisibility());
	}
	
	public View getView() {
		// The owner attaches this view to its content.
		return view;
	}
}
