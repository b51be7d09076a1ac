/*
 * Hosts the app's main screen: a four-tab fragment pager driven by a bottom bar, plus a side
 * drawer menu. Startup runs in order: fetch notices, bind tabs and views, then post user and
 * device info to the server. A successful reply starts the achievement check, the app-version
 * prompt, the survey-engine download and the background service; a failed one sends the user back
 * to login. Request parameters, the progress dialog and the achievement queue are shared across
 * these steps. Later achievement checks also run when the drawer opens.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.APIHelper;
import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.AchievementsManagerHandler;
import com.Nk.cn.util.AdManager;
import com.Nk.cn.util.AlarmService;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LocationService;
import com.Nk.cn.util.OptionSharePreference;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpdateService;
import com.Nk.cn.util.WriteSystemInfo;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DDZNoticeDialog;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.MyViewPager;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.AppUtil;
import com.elrono.CommonUtil;
import com.elrono.GsonUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Achievement;
import com.bririnix.model.Notice2;
import com.bririnix.model.UserAccount;
import com.nankang.surveyapp.R;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the main screen; it serves as the pager's page listener and as the click
 * listener for every tab and the survey button.
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 我的问卷页面，ReleaseQuestionnaireFragment保存问卷后刷新它 */
	public MyQuestionnairesFragment questionnairesActivity;
	
	// Bottom-bar tabs in the same order as the pager's fragments, so index i here matches page i
	// in the pager.
	private ArrayList<RelativeLayout> relas;

	private RelativeLayout linHomePage;
	/**
	 * 底部导航栏
	 */
	private RelativeLayout linCatTask;
	private ImageView cqust;
	private RelativeLayout linMyAccount;
	private RelativeLayout linMall;

	public MyViewPager myViewPager;
	private MyFragmentAdapter myFragmentAdapter;
	// Holds the home, task, account and mall fragments in that order, matching pages 0 to 3.
	private ArrayList<Fragment> alFragments;

	private IndexActivity frgHomePage;
	private CatTaskActivity frgCatTask;
	private MyAccountActivity frgMyAccount;
	private IntegralMallActivity frgMall;
	// Time of the last back press on the home tab; a second press within 2000 ms of it exits.
	private long lastBackKeyTappedTime = 0;
	// Time of the last successful account refresh from the drawer; it starts at 0, so the first
	// open always passes the 3-second check.
	private long lastRefreshTime = 0L;
	private TextView te_an;
	private Animation animation;
	private SharedPreferences shPreferences;
	public static String SHOW_NOTICE = "show_notice";
	// True from the start of an achievement check until obtainAchievements finds the queue empty;
	// it blocks overlapping checks.
	private boolean checkingAchievements = false;
	// Queue of achievements still to claim; the head is claimed first and removed once the server
	// answers.
	private ArrayList<Achievement> willObtainAchievements = null;
	private DDZNoticeDialog noticeDialog;
	// The full-screen mask shown behind achievement popups; once it is set,
	// addAchievementMaskLayer creates no other mask.
	private View vAchievementMaskLayer = null;
	// Spinner shown while an achievement is being claimed; it is created lazily and cleared when
	// the queue empties.
	private Dialog loadingDialog = null;
	private DrawerLayout mDrawerLayout;
	/**
	 * 右侧的侧滑菜单是否打开中
	 */
	private boolean isDrawerOpened = false;
	/**
	 * 主窗体的宽度
	 */
	private int mMainLayoutWidth = 0;
	/**
	 * 主窗体的高度
	 */
	public int mMainLayoutHeight = 0;
	/**
	 * 菜单的宽度
	 */
	private int mMenuWidth = 0;
	/**
	 * 菜单的高度
	 */
	private int mMenuHeight = 0;
	// Index of the tab most recently passed to updateView.
	private int currentTabIndex = 0;
	// Static handle to the latest created instance, set in onCreate.
	public static Activity activity;
	/**
	 * 进度条简单dialog
	 */
	private DDZProgressDialog progressDialog;

	// The preferences must be opened before init, because the notice and account-balance replies
	// read and write them.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shPreferences = getSharedPreferences(SHOW_NOTICE, 0);
		setContentView(R.layout.activity_main);
		activity=this;
		init();
		restoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 恢复实例状态
	 * 
	 * @param savedInstanceState
	 */
	private void restoreInstanceState(Bundle savedInstanceState) {
		// A null bundle means a fresh start, so nothing is restored; only a drawer saved as open
		// changes the layout.
		if (savedInstanceState != null) {
			// 重建界面时，如果当前有滑块处于打开状态，则保证主窗体内容左移，以使菜单露出来
			boolean opened = savedInstanceState.getBoolean("isDrawerOpened", false);
			if (opened) {
				// Sizes aren't known until layout, so positioning waits for the listeners below.
				positionMainLayout();
			}
		}
	}

	/**
	 * 保存实例状态
	 * 
	 * @param outState
	 */
	private void saveInstanceState(Bundle outState) {
		// 保存是否有滑块打开
		outState.putBoolean("isDrawerOpened", isDrawerOpened);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		restoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		saveInstanceState(outState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveInstanceState(outState);
	}

	/**
	 * 定位主窗体位置
	 */
	private void positionMainLayout() {
		// 获取主窗体
		final View mContent = findViewById(R.id.rlMain);
		// 获取主窗体的观察者
		ViewTreeObserver observer = mContent.getViewTreeObserver();
		// 增加窗体布局监听器
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// 移除布局监听器，保证只获取一次窗体的宽度和高度
				mContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// 获取主窗体的宽度
				mMainLayoutWidth = mContent.getWidth();
				// 获取主窗体的高度
				mMainLayoutHeight = mContent.getHeight();
				
				// Whichever of the two listeners fires second finds both sizes set and positions
				// the content. Example: a 300 px menu moves the content to x = -300 and scales it
				// to 0.8 about its right edge and vertical middle.
				if (mMenuWidth != 0 && mMenuHeight != 0) {
					calculateMainLayoutPosition();
				}
			}
		});
		
		// 获取需要侧滑的菜单
		final View mMenu = findViewById(R.id.id_right_menu);
		observer = mMenu.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// 移除布局监听器，保证只获取一次
				mMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// 获取菜单的宽度
				mMenuWidth = mMenu.getWidth();
				// 获取菜单的高度
				mMenuHeight = mMenu.getHeight();
				
				// Mirror of the check above, for when the menu is laid out after the content.
				if (mMainLayoutWidth != 0 && mMainLayoutHeight != 0) {
					calculateMainLayoutPosition();
				}
			}
		});
	}

	/**
	 * 为了在Activity重建时，定位主窗体的位置
	 */
	private void calculateMainLayoutPosition() {
		// 标示侧滑菜单打开中
		isDrawerOpened = true;
		// 获取主窗体
		View mContent = findViewById(R.id.rlMain);
		// 主窗体x轴偏移
		ViewHelper.setTranslationX(mContent, -mMenuWidth);
		// 设置主窗体的x轴中心点
		ViewHelper.setPivotX(mContent, mMainLayoutWidth);
		// 设置主窗体的y轴中心点
		ViewHelper.setPivotY(mContent, mMainLayoutHeight / 2);
		// 重新绘制
		mContent.invalidate();
		// 让主窗体缩小
		ViewHelper.setScaleX(mContent, 0.8f);
		// 让主窗体缩小
		ViewHelper.setScaleY(mContent, 0.8f);
	}

	/**
	 * 打开右侧菜单
	 */
	public void OpenRightMenu(View view) {
		// Opens the drawer at whatever gravity APIHelper.GravitySTART returns.
		mDrawerLayout.openDrawer(APIHelper.GravitySTART());
	}

	// Order matters: initTabs fills relas before updateView(0) uses it, and initView creates the
	// pager and drawer before initEvents attaches listeners to them.
	private void init() {

		requestNotice();
		initTabs();
		initView();
		initEvents();
		updateView(0);
		myViewPager.setCurrentItem(0);
	}

	// Starts ads, registers a fresh achievements manager, builds the pager and drawer, then begins
	// the user-info upload.
	private void initView() {
		/* 初始化全局变量保存类 */
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);

		/* 创建广告 */
		if (gvm != null) {
			AdManager adManager = gvm.getAdManager();
			if (adManager != null) {
				adManager.loadAds();
			}
		}

		/* 加载成就列表 */
		AchievementsManager achievementsManager = new AchievementsManager(this);
		// gvm is dereferenced here with no null check, so a null instance throws at this call.
		gvm.setAchievementsManager(achievementsManager);

		// The order of adds fixes the page index of each fragment, which the tab clicks and
		// back-key handling rely on.
		alFragments = new ArrayList<Fragment>();
		frgHomePage = new IndexActivity();
		frgCatTask = new CatTaskActivity();
		frgMyAccount = new MyAccountActivity();
		frgMall = new IntegralMallActivity();
		alFragments.add(frgHomePage);
		alFragments.add(frgCatTask);
		alFragments.add(frgMyAccount);
		alFragments.add(frgMall);

		// 处理个人中心的登陆事件
		frgMyAccount.setMainActivity(this);

		/* 滑动菜单加载处理 */
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		myViewPager = (MyViewPager) findViewById(R.id.pager);
		myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), alFragments);
		myViewPager.setAdapter(myFragmentAdapter);
		// Swiping is turned off, so pages change only through the tab bar and the back key.
		myViewPager.setSwipeEnabled(false);

		/* 发送用户信息 */
		uploadUserInfo();
	}

	/**
	 * 初始化导航栏
	 */
	private void initTabs() {
		/* 首页标签 */
		linHomePage = (RelativeLayout) findViewById(R.id.linHomePage);

		/* 猫刷任务标签 */
		linCatTask = (RelativeLayout) findViewById(R.id.linCatTask);

		/* 我的账户标签 */
		linMyAccount = (RelativeLayout) findViewById(R.id.linMyAccount);

		/* 虚拟商场标签 */
		linMall = (RelativeLayout) findViewById(R.id.linMall);
		/* 金额加载动画 */
		te_an = (TextView) findViewById(R.id.te_an);
		/* 问卷调查的自选按钮 */
		cqust = (ImageView) findViewById(R.id.cquest);
		/* 旋转动画 */
		Animation operatingAnim = AnimationUtils.loadAnimation(this,R.anim.rotate);
		/* 金额动画 */
		animation = AnimationUtils.loadAnimation(this, R.anim.accan);
        /* 自选按钮的动画 */
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the spin at a constant speed with no easing at each cycle.
		operatingAnim.setInterpolator(lin);
		/* 加载自选按钮动画 */
		if (operatingAnim != null) {
			cqust.startAnimation(operatingAnim);
		}
		/* 导航栏标签列表 */
		relas = new ArrayList<RelativeLayout>();
		relas.add(linHomePage);
		relas.add(linCatTask);
		relas.add(linMyAccount);
		relas.add(linMall);
	}

	// Wires page changes, the four tabs, the survey button and the drawer listener to this
	// activity.
	private void initEvents() {
		/* 滑动事件 */
		myViewPager.setOnPageChangeListener(this);
		/* 首页标签的点击事件 */
		linHomePage.setOnClickListener(this);
		/* 猫刷任务的点击事件 */
		linCatTask.setOnClickListener(this);
		/* 我的账户的点击事件 */
		linMyAccount.setOnClickListener(this);
		/* 虚拟商城的点击事件 */
		linMall.setOnClickListener(this);
		/* 菜单面板滑动事件 */
		mDrawerLayout.setDrawerListener(drawerListener);
		/* 问卷调查按钮 */
		cqust.setOnClickListener(this);
	}

	// Shows a progress dialog, posts user and device details to the server, and handles the reply
	// on the main thread. The dialog created here is the same one the engine check and download
	// later update and dismiss, so this method must run first.
	public void uploadUserInfo() {
		
		Resources res = getResources();
		progressDialog= new DDZProgressDialog(MainActivity.this);
		progressDialog.setProgressVisible(false);
		String message = res.getString(R.string.main_downloading_user_info);
		progressDialog.setMessage(message);
		progressDialog.show();
		
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);

		/* 获取用户信息并发送到服务器 */
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();

		// If the in-memory login result is missing, it is reloaded from LoginInfo storage and
		// cached for the other requests.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		
		// 设置用户id
		CrashReport.setUserId(String.valueOf(userLoginResultInfo.getUserId()));

		/* 上传用户信息 */
		boolean allowReadPhoneState = gvm.isPermissionReadPhoneStateAllowed();
		// These maps are stored in fields, not locals, because the drawer's account request at
		// open time posts them again.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("appMarket", "pp-market");
		mapParams.put("phoneType", AppUtil.getPhoneType());
		mapParams.put("osType", AppUtil.getOSVersion());
		// Device identifiers are sent as empty strings when phone-state permission is not granted.
		mapParams.put("sn", allowReadPhoneState ? AppUtil.getAppuuid(this) : "");
		mapParams.put("appVersion", AppUtil.getVersionName(this));
		mapParams.put("loginType", String.valueOf(userLoginResultInfo.getLoginType()));
		mapParams.put("imsi", allowReadPhoneState ? AppUtil.getIMSI(this) : "");
		mapParams.put("imei", allowReadPhoneState ? AppUtil.getIMEI(this) : "");
		mapParams.put("token", "");
		mapParams.put("orgCode", String.valueOf(userLoginResultInfo.getOcode()));

		// 如果获取到有效的GPS定位则上传参数
		boolean allowLocation = gvm.isPermissionAccessLocationAllowed();
		// Coordinates are sent as empty strings when location permission is denied or no fix is
		// available.
		Location location = allowLocation ? LocationService.getLocation(this) : null;
		boolean canLocate = (location != null);
		mapParams.put("longitude", canLocate ? String.valueOf(location.getLongitude()) : "");
		mapParams.put("latitude", canLocate ? String.valueOf(location.getLatitude()) : "");
		
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		// The reply is parsed into SysInfoResultInfo and cached; any missing reply, unsuccessful
		// flag or parse error ends in close(), which returns to the login screen.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String result = msg.getData().getString("result");

				if (result != null) {
					try {
						SysInfoResultInfo sysInfoResultInfo = GsonUtil.create().fromJson(result,
								SysInfoResultInfo.class);
						
						GlobalVarManager gvm = GlobalVarManager.getInstance(MainActivity.this);
						gvm.setSysInfoResultInfo(sysInfoResultInfo);

						/* 判断是否成功执行 */
						if (sysInfoResultInfo != null && sysInfoResultInfo.isSuccess()) {
							/* 如果成功执行，请求成就数据 */
							requestAchievements();

							
							/* 如果成功执行，询问是否新版本 */
							String verNumString = sysInfoResultInfo.getVerInfo().getVerNum();
							if (verNumString != null) {
								try {
									// The server's version number must parse as an int; a
									// non-numeric value skips the update prompt. Example: local
									// version code 5 with a server value of "6" shows the dialog.
									int verNum = Integer.parseInt(verNumString);

									if (AppUtil.getVersionCode(MainActivity.this) < verNum) {
										showUpdateAppDialog();
									}
								} catch (NumberFormatException e) {

								}
							}

							/* 如果成功执行，下载问卷引擎 */
							checkSurveyEngineVersion();
							
							/* 检查问卷服务在服务状态   如果没有运行则启动*/
							 boolean serviceWorking = isServiceWork(MainActivity.this, "AlarmService");
							 
							 // The service is started only when no running service class name
							 // contains "AlarmService".
							 if (!serviceWorking) {
								 Intent intent = new Intent(MainActivity.this, AlarmService.class);
								startService(intent);												
							}
							
						} else {
							/* 如果执行不成功，强制用户重新登录 */
							close(R.string.main_cannot_get_user_info);
						}
					} catch (JsonSyntaxException e) {
						BuglyLog.e("ddz2", StringUtils.printStackTraceToString(e));
						BuglyLog.e("ddz2", "Result:\n" + result);

						/* 如果执行不成功，强制用户重新登录 */
						close(R.string.main_cannot_get_user_info);
					} catch (Exception e) {
						BuglyLog.e("ddz2", StringUtils.printStackTraceToString(e));
						BuglyLog.e("ddz2", "Result:\n" + result);

						/* 如果执行不成功，强制用户重新登录 */
						close(R.string.main_cannot_get_user_info);
					}
				} else {
					/* 如果没有得到结果，强制用户重新登录 */
					close(R.string.main_cannot_get_user_info);
				}
			}

		};

		// Response handling happens in the handler above; the call here only starts the request.
		SendData.post("http://ptservice.example:8080/PTSERVICEV2/sysinfo", mapParams, mapHeaders, handler);
	}
	

	/**
	 * 检查问卷引擎是否需要下载
	 */
	private void checkSurveyEngineVersion() {

		/* 得到当前服务器上的问卷引擎版本号 */
		final GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		// Reads the reply cached by uploadUserInfo, so this runs only after it succeeds.
		final SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();

		/* 读取本地的问卷引擎版本号 */
		final int verSurveyEngine = OptionSharePreference.getInt(this, "sp_ddz", "verSurveyEngine");
		// A missing or empty engine URL is replaced by a built-in default before the file name is
		// derived.
		if (sysInfoResultInfo.getSurveyEngineUrl() == null
				|| sysInfoResultInfo.getSurveyEngineUrl().equals("")) {
			sysInfoResultInfo.setSurveyEngineUrl("http://www.service.example/ftpq/q.zip");
		}
		/* 下载前检查本地压缩包文件是否存在 */
		String surveyEngineUrl=sysInfoResultInfo.getSurveyEngineUrl();
		// The local file name is the text after the last '/'. For example, a URL ending in
		// "/dir/pack.zip" gives "pack.zip", saved in the app directory.
		final String fileName=surveyEngineUrl.substring(surveyEngineUrl.lastIndexOf("/")+1, surveyEngineUrl.length());
		final File file=new File(StorageManager.getDDZDirectory(this) + "/" + fileName);
		
		/* 获取服务器时间 */
		final UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		// First asks the server for the current time, used as the start time written with the user
		// info, then decides whether a download is needed.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = msg.getData().getString("result");
				/* 获取服务器时间 */
				Date curDate = null;
				if (result != null) {
					// Strips the first and last characters of the reply before parsing it as a
					// date.
					String dateString = result.substring(1, result.length() - 1);
					curDate = DateUtils.strToDate(dateString);
				}
				// Falls back to device time when there is no reply or no date could be parsed.
				if (curDate == null) {
					curDate = new Date();
				}
				final long beginTime = curDate.getTime();

				// The download is skipped only when the zip is already on disk and the stored
				// engine version equals the server's. A missing file or a version mismatch
				// triggers a fresh download.
				if (file.exists()&&(verSurveyEngine == sysInfoResultInfo.getVerInfo().getSurveyEngineVer())) {
					progressDialog.setProgress(100);
					/* 写入用户信息到问卷引擎 */
					WriteSystemInfo.writeUserInfo(MainActivity.this, userLoginResultInfo.getUserId(),
							userLoginResultInfo.getTick(), "未知", "未知", "未知", beginTime);
					progressDialog.dismiss();
					
				} else {

					// Switches the dialog to show a progress bar, which progressHandler fills as
					// bytes arrive.
					progressDialog.setProgressVisible(true);
					/* 显示下载必要的文件 */
					String message = getResources().getString(R.string.main_downloading_necessary_data);
					progressDialog.setMessage(message);

					/* 下载最新的问卷引擎压缩包 */
					startDownloadingSurveyEngine(fileName,beginTime);
				}

			}

		};

		SendData.post("http://ptservice.example:8080/PTSERVICEV2/time", mapParams, mapHeaders, handler);
	}

	/**
	 * 开始下载问卷引擎
	 * 
	 * @param beginTime 
	 */
	private void startDownloadingSurveyEngine(final String fileName, final long beginTime) {
		// Runs on a new thread so the download and unzip don't block the UI; progress reaches the
		// dialog through progressHandler.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					/* 抓取问卷引擎压缩包 */
					if (CommonUtil.hasSdcard()) {
						GlobalVarManager gvm = GlobalVarManager.getInstance(MainActivity.this);
						/* 下载压缩问卷包 */
						SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();
						
						String ddzDir = StorageManager.getDDZDirectory(MainActivity.this);
						// Without external storage nothing is downloaded, and the finally block
						// just dismisses the dialog.
						FTPUtil.httpDownLoad(MainActivity.this, sysInfoResultInfo.getSurveyEngineUrl().trim(), ddzDir,
								progressHandler);
						/* 解压问卷包 */
						String unzipPath = ddzDir + "/" + fileName;

						// The new version is saved only after the unzip returns, so a download or
						// unzip exception leaves the old version stored and the next launch tries
						// again.
						ZipUtil.unZip(unzipPath, ddzDir + "/", false);

						/* 保存最新版本问卷包 */
						OptionSharePreference.saveInt(MainActivity.this,
								sysInfoResultInfo.getVerInfo().getSurveyEngineVer(), "sp_ddz", "verSurveyEngine");

						/* 写入用户信息到问卷引擎 */
						UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
						WriteSystemInfo.writeUserInfo(MainActivity.this, userLoginResultInfo.getUserId(),
								userLoginResultInfo.getTick(), "未知", "未知", "未知", beginTime);
						
					}

				} catch (IOException e) {

					Log.e("ddz2", e.toString());
				} catch (Exception e) {
					Log.e("ddz2", e.toString());
				} finally {
					// Runs on success and on every caught failure, so the progress dialog never
					// stays up once this thread ends.
					progressDialog.dismiss();
				}
			}
		};

		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * 响应提示更新版本的窗口
	 */
	private void showUpdateAppDialog() {
		// The dialog can't be dismissed by back or an outside tap; the user must choose one of the
		// two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		// 通过AlertDialog.Builder创建一个AlertDialog对象
		final AlertDialog alertDialog = builder.create();
		// 显示AlertDialog
		alertDialog.show();
		// 在AlertDialog窗体中设置内容
		alertDialog.setContentView(R.layout.load_dialog);

		// The custom layout is set after show(), so its buttons are looked up through the dialog's
		// window.
		View sure = alertDialog.getWindow().findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalVarManager gvm = GlobalVarManager.getInstance(MainActivity.this);
				SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();

				String url = sysInfoResultInfo.getVerInfo().getFilePath();

				// With storage-write permission the update is downloaded in UpdateService;
				// otherwise the file URL is opened in a viewer activity.
				if (gvm.isPermissionWriteExternalStorageAllowed()) {
					// 如果有写SD卡权限，则启动下载服务
					Intent intent = new Intent(MainActivity.this, UpdateService.class);

					intent.putExtra("url", url);
					startService(intent);
				} else {
					// 没有写SD卡权限，则打开网页下载
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

				alertDialog.dismiss();
			}
		});
		View cancel = alertDialog.getWindow().findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * 请求成就列表
	 */
	private void requestAchievements() {
		// Runs after a successful user-info upload; once loadSelfAchievements completes, the score
		// and money check starts.
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);

		AchievementsManager achievementsManager = gvm.getAchievementsManager();

		achievementsManager.loadAchievements(null);

		AchievementsManagerHandler handler = new AchievementsManagerHandler() {
			@Override
			public void complete(boolean success) {
				super.complete(success);

				/* 按照用户积分和总金额执行成就相关检测 */
				checkAchievements();
			}
		};
		achievementsManager.loadSelfAchievements(handler);
	}

	/**
	 * 检查是否需要现在发送请求
	 */
	private boolean checkIfRequestCanBeSent() {

		Date date = new Date();
		long nowTime = date.getTime();
		// True only when more than 3000 ms have passed since the last successful refresh. Example:
		// refresh at t=10000 and open at t=12500 gives 2500, so the request is skipped.
		return (nowTime - lastRefreshTime) > 3 * 1000;
	}

	/**
	 * 记录刷新数据的时间
	 */
	private void setRequestTime() {
		// Called only after a successful reply, so failed requests don't start the 3-second wait.
		Date date = new Date();
		lastRefreshTime = date.getTime();
	}

	/**
	 * 更新导航栏按钮的阴影显示
	 */
	public void updateView(int index) {
		// Only the active tab's background gets alpha 50 of 255; the others are not touched here.
		// The loop is fixed at four tabs.
		for (int i = 0; i < 4; i++) {
			boolean active = (i == index);
			if (active) {
				if ((relas != null) && (relas.size() > i)) {
					if (relas.get(i).getBackground() != null) {
						relas.get(i).getBackground().setAlpha(50);
					}
				}
			}
		}
		currentTabIndex = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are forwarded only while the drawer is open, so the drawer's fragment can react
		// through a local broadcast.
		if (isDrawerOpened) {
			// 通知打开的菜单
			String action = null;

			// 右侧的菜单
			if (isDrawerOpened) {
				action = "MenuRightFragmentOnActivityResult";
			}

			Intent intent = new Intent(action);

			intent.putExtra("requestCode", requestCode);
			intent.putExtra("resultCode", resultCode);
			intent.putExtra("data", data);

			// The original request code, result code and data intent ride along as extras.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// Keeps the tab highlight in step when the pager changes page.
	@Override
	public void onPageSelected(int index) {
		updateView(index);
	}

	// All four tabs are first reset to transparent, then only the clicked tab is set to white. The
	// survey button therefore clears every highlight and opens another screen without changing the
	// page.
	@Override
	public void onClick(View v) {
		/* 点击后取消背景阴影 */
		linHomePage.setBackgroundColor(Color.TRANSPARENT);
		linCatTask.setBackgroundColor(Color.TRANSPARENT);
		linMyAccount.setBackgroundColor(Color.TRANSPARENT);
		linMall.setBackgroundColor(Color.TRANSPARENT);
		switch (v.getId()) {
		case R.id.linHomePage:
			/* 点击后改变当前项背景阴影 */
			linHomePage.setBackgroundColor(Color.WHITE);
			updateView(0);
			myViewPager.setCurrentItem(0);
			break;
		case R.id.linCatTask:
			/* 点击后改变当前项背景阴影 */
			linCatTask.setBackgroundColor(Color.WHITE);
			updateView(1);
			myViewPager.setCurrentItem(1);
			break;
		case R.id.cquest:
			/* 打开问卷调查界面 */
			Intent intent = new Intent(MainActivity.this, CquestionMainActivity.class);
			this.startActivity(intent);
			break;
		case R.id.linMyAccount:
			/* 点击后改变当前项背景阴影 */
			linMyAccount.setBackgroundColor(Color.WHITE);
			updateView(2);
			myViewPager.setCurrentItem(2);
			break;
		case R.id.linMall:
			/* 点击后改变当前项背景阴影 */
			linMall.setBackgroundColor(Color.WHITE);
			updateView(3);
			myViewPager.setCurrentItem(3);
			break;
		}
	}

	// Back from any other tab returns to home first. On home, the first press shows a hint and the
	// second within 2000 ms finishes. Example: presses at 10000 and 11500 ms differ by 1500, so
	// the app exits.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (myViewPager.getCurrentItem() != 0) {
				updateView(0);
				myViewPager.setCurrentItem(0);
			} else if (myViewPager.getCurrentItem() == 0) {
				if (System.currentTimeMillis() - lastBackKeyTappedTime > 2000) {
					String message = getResources().getString(R.string.main_tap_back_again_to_exit_app);
					ToastUtil.showToast(this, message);
					lastBackKeyTappedTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			// The back key is always consumed, so the default finish never runs from this branch.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Resolves the message resource and hands it to the string form of close.
	private void close(int stringResId) {
		String s = getResources().getString(stringResId);
		close(s);
	}

	// Returns to the login screen with the error text and finishes this activity; a null error
	// adds no extra.
	private void close(String error) {
		// 回到登录窗体
		{
			Intent intent = new Intent();
			// Clear-top drops any activities above an existing login screen in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, LoginActivity.class);
			if (error != null) {
				intent.putExtra("ERROR", error);
			}
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 显示成就达成弹窗
	 * 
	 * @param achievement
	 *            达成的成就，弹窗关闭后继续领取下一个
	 */
	private void showAchievementPopupView(final Achievement achievement) {
		/* 更新成就列表 */
		Handler handler = new Handler() {
			// Runs when the popup reports back, and moves on to claim the next queued achievement.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				/* 完成领取处理 */
				obtainAchievements();
			}
		};
		// The popup is given the handler above so that closing it resumes the queue.
		AchievementPopupActivity apa = new AchievementPopupActivity(this, achievement);
		apa.setHandler(handler);
		apa.show();
	}

	/**
	 * 增加成就相关的蒙板层
	 * 
	 * @param achievement
	 * @return 已存在蒙板层时返回false
	 */
	@SuppressWarnings("deprecation")
	private boolean addAchievementMaskLayer(final Achievement achievement) {

		// Only one mask is ever added: once the field holds a view, this returns false and the
		// caller opens the popup directly.
		if (vAchievementMaskLayer != null) {
			return false;
		}

		// A clickable full-screen view stops taps from reaching the screen beneath while the popup
		// flow runs.
		vAchievementMaskLayer = new View(this);
		vAchievementMaskLayer.setClickable(true);

		/* 设置混合颜色 */
		int backgroundColor = getResources().getColor(R.color.achievement_mask_layer_background);
		vAchievementMaskLayer.setBackgroundColor(backgroundColor);

		/* 创建蒙板图层 */
		vAchievementMaskLayer.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The mask is added on top of the activity content, invisible until its grow animation
		// starts.
		this.addContentView(vAchievementMaskLayer, params);

		/* 显示动画 */
		Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				vAchievementMaskLayer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				showAchievementPopupView(achievement);
			}
		};
		// Grows the mask from 10% to full size about its centre over 200 ms; the popup opens when
		// the animation ends.
		ScaleAnimation sa = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setInterpolator(new LinearInterpolator());
		sa.setRepeatCount(0);
		sa.setDuration(200);
		sa.setAnimationListener(showAnimationListener);
		vAchievementMaskLayer.startAnimation(sa);

		return true;
	}

	/**
	 * 移除成就相关的蒙板层
	 */
	private void removeAchievementMaskLayer() {

		// Shrinks the mask to 10% over 200 ms, then hides it and detaches it from its parent.
		if (vAchievementMaskLayer != null) {
			/* 隐藏动画 */
			Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					vAchievementMaskLayer.setVisibility(View.INVISIBLE);

					// The parent is checked, so a mask already detached is not removed twice.
					ViewGroup vg = (ViewGroup) vAchievementMaskLayer.getParent();
					if (vg != null) {
						vg.removeView(vAchievementMaskLayer);
					}
				}
			};
			ScaleAnimation sa = new ScaleAnimation(1f, .1f, 1f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setInterpolator(new LinearInterpolator());
			sa.setRepeatCount(0);
			sa.setDuration(200);
			sa.setAnimationListener(hideAnimationListener);
			vAchievementMaskLayer.startAnimation(sa);
		}
	}

	/**
	 * 领取成就
	 */
	private void obtainAchievements() {
		// Claims queued achievements one at a time: each server reply removes the head, then
		// either shows its popup or moves straight on, and the popup's close handler calls back
		// here.
		int count = 0;
		if (willObtainAchievements != null) {
			count = willObtainAchievements.size();
		}

		// An empty or null queue ends the cycle: the mask is removed, the checking flag cleared
		// and the spinner dismissed, so a new check may start.
		if (count == 0) {
			// 所有的未达成成就都已经遍历过了，则复位参数
			willObtainAchievements = null;

			// 移除仿对话框
			removeAchievementMaskLayer();

			/* 复位准备 */
			checkingAchievements = false;

			if (loadingDialog != null) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				loadingDialog = null;
			}
		} else {
			// The head is read here and removed only when the claim reply arrives.
			final Achievement achievement = willObtainAchievements.get(0);

			AchievementsManagerHandler handler = new AchievementsManagerHandler() {

				@Override
				public void complete(boolean success) {
					super.complete(success);

					// Removes the head whatever the outcome, so a failed claim is not retried in
					// this cycle.
					int count = willObtainAchievements.size();
					if (count > 0) {
						willObtainAchievements.remove(0);
					}

					// On success the UI work is posted to a handler, then the mask or popup
					// appears. On failure the next item is claimed at once.
					if (success) {
						Handler hUpdateUI = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);

								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								boolean flag = addAchievementMaskLayer(achievement);
								if (!flag) {
									showAchievementPopupView(achievement);
								}
							}
						};
						hUpdateUI.sendEmptyMessage(0);
					} else {
						// 未成功时继续领取剩余的成就
						obtainAchievements();
					}
				}

			};

			// The spinner is reused across items, so it is created only once per cycle.
			if (loadingDialog == null) {
				loadingDialog = ProgressD.createLoadingDialog(this);
			}

			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}

			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			AchievementsManager am = gvm.getAchievementsManager();
			// The reply goes to the handler above, which advances the queue.
			am.obtainAchievement(achievement, handler);
		}
	}

	/**
	 * 检查成就完成情况
	 */
	private void checkAchievements() {
		// The flag stays set until obtainAchievements empties the queue, so repeat calls do
		// nothing in the meantime.
		if (!checkingAchievements) {
			checkingAchievements = true;
			// 只有在领取列表未生成时，才请求账户信息
			if ((willObtainAchievements == null) || (willObtainAchievements.size() <= 0)) {
				// Account data is fetched only when no queue is pending; its reply calls the float
				// version, which builds the queue.
				requestScoreAndMoney();
			}
		}
	}

	/**
	 * 检查成就完成情况
	 */
	private void checkAchievements(float totalScore, float chargedAmount) {
		// Skips the in-progress guard, because the caller has already set checkingAchievements.
		checkAchievements(false, totalScore, chargedAmount);
	}

	// With checkChecking true, it returns when a check is running, and otherwise takes the flag
	// and returns if a queue is already pending. The queue is then rebuilt from both totals and
	// claimed.
	public void checkAchievements(boolean checkChecking, float totalScore, float chargedAmount) {
		if (checkChecking) {
			if (checkingAchievements) {
				return;
			} else {
				checkingAchievements = true;

				/* 只有在领取列表未生成时，才生成列表 */
				if ((willObtainAchievements != null) && (willObtainAchievements.size() > 0)) {
					// In this case the flag stays set and the pending queue is left for
					// obtainAchievements to finish.
					return;
				}
			}
		}

		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		AchievementsManager am = gvm.getAchievementsManager();

		/* 检测总积分和充值金额是否达成某条成就 */
		ArrayList<Achievement> willObtainAchievements = new ArrayList<Achievement>();

		// Type 1 is checked against the total score and type 2 against the charged amount; score
		// matches come first in the queue.
		ArrayList<Achievement> scoreAchievements = am.checkAchievementAchieved(1, totalScore);
		ArrayList<Achievement> moneyAchievements = am.checkAchievementAchieved(2, chargedAmount);

		if ((scoreAchievements != null) && (scoreAchievements.size() > 0)) {
			willObtainAchievements.addAll(scoreAchievements);
		}

		if ((moneyAchievements != null) && (moneyAchievements.size() > 0)) {
			willObtainAchievements.addAll(moneyAchievements);
		}

		// The local list replaces the field, so any earlier queue is dropped.
		this.willObtainAchievements = willObtainAchievements;

		/* 领取达成成就 */
		obtainAchievements();
	}

	// Fetches the account, builds the achievement queue, and shows a "+amount" label when the
	// balance has grown since last stored.
	private void requestScoreAndMoney() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;

				if (what == SendData.SUCCESS) {
					String result = msg.getData().getString("result");
					UserAccount userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// The reply is read twice, once as a UserAccount for the values and once
						// as JSON for the success flag; a JSON parse error is swallowed.
						if (json.getString("success").equals("true")) {

							float totalScore = userAccount.getTotalScore();
							float chargedAmount = userAccount.getChargedAmount();
							// 查询账户余额
							float allAmount = userAccount.getAllAmount();
							/* 检查成就完成情况 */
							checkAchievements(totalScore, chargedAmount);

							// 获取账户的前一次余额
							float acc = shPreferences.getFloat("account", -1);
							// The first reply only stores the balance, with no animation, since -1
							// marks "never stored".
							if (acc == -1) {
								shPreferences.edit().putFloat("account", allAmount).commit();
							} else {

								// Only an increase is shown and stored; an equal or lower balance
								// changes nothing. Example: stored 10.0 and current 12.5 shows
								// "+2.5" and stores 12.5.
								if ((acc < allAmount) && (acc != -1)) {
									te_an.setVisibility(View.VISIBLE);
									/* 加载金额动画 */
									te_an.startAnimation(animation);
									te_an.setText("+" + (allAmount - acc));
									/* 重新存入账户 */
									shPreferences.edit().putFloat("account", allAmount).commit();
									// Hides the label again 1 second after it is shown.
									Runnable r = new Runnable() {
										@Override
										public void run() {
											te_an.setVisibility(View.GONE);
										}
									};
									// 设置延迟1秒消失
									new Handler().postDelayed(r, 1000);
								}
							}
						}

					} catch (JSONException e) {

					}

				}
			}
		};
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();

		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		// 发送获取账户信息的请求
		SendData.post("http://ptservice.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders, handler);
	}

	// Asks for the latest notices and shows each one not seen before in its own dialog.
	private void requestNotice() {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;

				if (what == SendData.SUCCESS) {
					String result = msg.getData().getString("result");

					JSONObject json;
					try {
						json = new JSONObject(result);

						if (json.getString("success").equals("true")) {
							Type type = new TypeToken<ArrayList<Notice2>>() {
							}.getType();
							JSONArray informs = json.getJSONArray("informs");

							List<Notice2> informList = GsonUtil.create().fromJson(informs.toString(), type);

							if (informList.size() > 0) {
								for (Notice2 notice : informList) {
									long informId = notice.getInformId();
									String idName = String.valueOf(informId);

									// Each notice ID is stored under its own decimal string as
									// key; a missing key (read as -1) means unseen, so each notice
									// appears once per install.
									if (shPreferences.getLong(idName, -1) == -1) {
										shPreferences.edit().putLong(idName, informId).commit();

										String content = notice.getContent();
										showNoticeDialog(content);
									}
								}
							}
						}
					} catch (JSONException e) {

					}
				}
			}

		};
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// Reads the login straight from LoginInfo storage because this runs before initView has
		// cached it in GlobalVarManager.
		mapParams.put("uid", String.valueOf(LoginInfo.readUserInfo(this).getUserId()));

		HashMap<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(LoginInfo.readUserInfo(this).getTick()));

		SendData.post("http://ptservice.example:8080/PTSERVICEV2/lastestinform", mapParams, mapHeaders, handler);
	}

	// Each call makes a new dialog; the field keeps only the last one shown.
	private void showNoticeDialog(String notice) {
		noticeDialog = new DDZNoticeDialog(this);
		noticeDialog.setHtmlMessage(notice);
		noticeDialog.show();
	}

	
	// 判断服务是否在运行
	  public boolean isServiceWork(Context mContext, String serviceName) {       
	        boolean isWork = false;       
	        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);       
	        // Only the first 30 running services are examined.
	        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(30);   
	       if (myList.size() > 0) {       
	            for (int i = 0; i < myList.size(); i++) {       
	               String mName = myList.get(i).service.getClassName().toString();       
	                // Matching is by substring, so "AlarmService" also matches a fully qualified
	                // name such as one ending in ".AlarmService".
	                if (mName.contains(serviceName)) {       
	                    isWork = true;       
	                    break;       
	                }       
	            }       
	        }else {
	        	return false;
			} 
	       return isWork;       
	    }
	    
	    
	// Serves the fragments by position from the given list; the page count is the list size, four
	// here.
	public class MyFragmentAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * 菜单面板滑动事件
	 */
	DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		// Scales and fades the menu and shifts the content as the drawer slides. Example: at
		// offset 0.5, scale is 0.5, so the menu is scaled to 0.85 with alpha 0.8, and the content
		// moves by half the menu width.
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			/* 获取主窗体对象 */
			View mContent = (View) MainActivity.this.findViewById(R.id.rlMain);
			/* 获取菜单对象 */
			View mMenu = drawerView;
			// scale runs from 1 when closed to 0 when fully open; the content's own scale stays
			// fixed at 1.0.
			float scale = 1 - slideOffset;
			float rightScale = 1.0f;
			float leftScale = 1 - 0.3f * scale;

			ViewHelper.setScaleX(mMenu, leftScale);
			ViewHelper.setScaleY(mMenu, leftScale);
			ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
			// At full open the content moves by the full measured menu width, pivoting at its left
			// edge and vertical middle.
			ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth() * (1 - scale));
			ViewHelper.setPivotX(mContent, 0);
			ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
			mContent.invalidate();
			ViewHelper.setScaleX(mContent, rightScale);
			ViewHelper.setScaleY(mContent, rightScale);
		}

		@Override
		public void onDrawerOpened(View drawerView) {
			// 标示侧滑菜单打开中
			isDrawerOpened = true;

			// Throttled so that opening the drawer repeatedly within 3 seconds sends at most one
			// account request.
			boolean requestCanBeSent = checkIfRequestCanBeSent();

			if (requestCanBeSent) {
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						int what = msg.what;

						if (what == SendData.SUCCESS) {
							// The throttle clock is reset only on a successful reply.
							setRequestTime();

							Bundle data = msg.getData();
							if (data != null) {
								String result = data.getString("result");

								UserAccount userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
								// Stores the account on the menu fragment's static field, and on
								// success updates its score and formatted amount views before
								// checking achievements.
								MenuRightFragment.userAccount = userAccount;
								if (userAccount.isSuccess()) {

									MenuRightFragment.totalScore.setText(MenuRightFragment.userAccount.getTotalScore() + "");
									MenuRightFragment.totalAmount.setText(StringUtils.format(MenuRightFragment.userAccount.getAllAmount()) + "");

									float totalScore = userAccount.getTotalScore();
									float chargedMoney = userAccount.getChargedAmount();

									/* 检查成就完成情况 */
									checkAchievements(true, totalScore, chargedMoney);
								}
							}
						}
					}

				};

				// Reuses the parameters and headers built in uploadUserInfo, so they must be set
				// before the drawer is first opened.
				SendData.post("http://ptservice.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders, handler);
			}
		}

		// Clearing the flag stops onActivityResult from forwarding results to the menu.
		@Override
		public void onDrawerClosed(View drawerView) {
			// 标示侧滑菜单关闭中
			isDrawerOpened = false;
		}
	};

	/**
	 * 下载进度变化
	 */
	private Handler progressHandler = new Handler() { 
		// Takes the "progress" int the download sends and passes it to the shared progress dialog.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int progress = data.getInt("progress");
			// 设置进度条当前值
			progressDialog.setProgress(progress);
		}
	};
	 
}
