/*
 * Drives the right-hand profile menu. After the activity is created it registers a local broadcast
 * receiver, binds the views and shows the locally recorded sign-in state. It then posts two
 * requests whose handlers fill in the user's name, avatar, team-message entry and account totals.
 * Clicks open other screens, send a daily sign-in request or start a cache reset. The reset clears
 * preferences, local tables, ads, downloads and the storage directory, then chains a system-info
 * request, a server-time request and a worker thread that downloads and unzips the survey engine,
 * reporting through progressHandler and handler.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Nk.cn.db.DatabaseManagerCqDraft;
import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.DatabaseManagerRankings;
import com.Nk.cn.db.DatabaseManagerScoreRecord;
import com.Nk.cn.db.DatabaseManagerSurveyCategory;
import com.Nk.cn.db.DatabaseManagerSurveyCategoryQuestions;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.AdManager;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LocationService;
import com.Nk.cn.util.NetWorkUtils;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.WriteSystemInfo;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.util.downloader.HttpFileDownloader;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DDZProgressDialog;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.AppUtil;
import com.elrono.CommonUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.Sd;
import com.bririnix.model.UserAccount;
import com.nankang.surveyapp.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, and onClick dispatches on the view id; the lint
 * suppressions cover the anonymous Handler subclasses created throughout.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MenuRightFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	// Action the local receiver listens for; a sender must broadcast it through
	// LocalBroadcastManager with TeamjoinsSuccCode set to 1 to reveal the team-message entry.
	public static final String LOCAL_BROADCAST_FILTER = "MenuRightFragmentOnActivityResult";
	public static final int REQUEST_CODE = 1;
	public static List<Sd> sdlts;
	// Names of the two SharedPreferences files opened in init; removeAllCaches empties both.
	public static String SHOW_NOTICE = "show_notice";
	public static String TASK_AUDIT = "task_audit";

	private View view;
	private ImageView settings;
	private ImageView portraitPhoto;
	private TextView displayName;
	private LinearLayout recommendedFriends;
	private LinearLayout rankings;
	private LinearLayout feedBack;
	private LinearLayout customer_service;
	private LinearLayout commonProblems;
	private LinearLayout removeAllCaches;
	private LinearLayout address;
	private LinearLayout signIn;

	// These views are static, so they point at the views of whichever instance ran init last; the
	// account and sign-in handlers write to them.
	public static TextView totalScore;
	public static TextView totalAmount;
	public static TextView signScore;
	public static TextView ts;
	private LinearLayout comment;
	private LinearLayout aggreetment;
	private LinearLayout privacy;
	private LinearLayout team_mess;
	// Request code for EditInfoActivity; onActivityResult refreshes the header only for this code,
	// whatever the result code is.
	private final int REQUEST_EDIT_CODE = 2;

	private SharedPreferences shPreferences;
	private SharedPreferences auditPreferences;

	// Set by the system-info response and read later by the download thread, so it holds the
	// response of the reset run in progress.
	private SysInfoResultInfo sysInfoResultInfo = null;
	// Last path segment of the engine URL, used to find the downloaded archive before unzipping
	// it.
	private String fileName = null;
	private Dialog alertDialog = null;

	// Created in removeAllCaches; both download handlers dereference it, so they must only receive
	// messages after a reset has started.
	private DDZProgressDialog progressDialog;

	private Animation animation;
	// One Intent is reused for navigation; setClass only replaces the target, so anything else
	// added to it would carry over to the next screen.
	private Intent intent;
	// Avatar drawables indexed by the stored portrait number minus one: stored "1" selects head1
	// and "24" selects head24, while "0" keeps the image from the layout.
	public static final int[] portraitPhotoInt = { R.drawable.head1,
			R.drawable.head2, R.drawable.head3, R.drawable.head4,
			R.drawable.head5, R.drawable.head6, R.drawable.head7,
			R.drawable.head8, R.drawable.head9, R.drawable.head10,
			R.drawable.head11, R.drawable.head12, R.drawable.head13,
			R.drawable.head14, R.drawable.head15, R.drawable.head16,
			R.drawable.head17, R.drawable.head18, R.drawable.head19,
			R.drawable.head20, R.drawable.head21, R.drawable.head22,
			R.drawable.head23, R.drawable.head24

	};
	// Latest account response, replaced each time the account request succeeds.
	public static UserAccount userAccount;

	// The inflated view is cached across recreations; it is detached from its previous parent
	// first, because a View with a parent cannot be added to another container.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater
					.inflate(R.layout.menu_layout_right, container, false);
		}

		return view;
	}

	// The receiver is registered before init so a broadcast is handled once the views exist;
	// initEvents must follow init because it uses the views that init looks up.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerLocalBroadcast();
		init();
		initEvents();

	}

	// Unregisters the receiver registered in onActivityCreated, so it does not outlive the
	// fragment.
	@Override
	public void onDestroy() {
		unregisterLocalBroadcast();
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	public void init() {
		shPreferences = getActivity().getSharedPreferences(SHOW_NOTICE,
				Context.MODE_PRIVATE);
		auditPreferences = getActivity().getSharedPreferences(TASK_AUDIT,
				Context.MODE_PRIVATE);
		GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// Falls back to the stored login record when the global holder is empty, and caches it
		// there, because checkHasSigned, onClick and downloadEngine read it only from the holder.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);// 记录用户信息
		}
		intent = new Intent();
		settings = (ImageView) view.findViewById(R.id.settings);
		portraitPhoto = (ImageView) view.findViewById(R.id.portraitPhoto);
		displayName = (TextView) view.findViewById(R.id.displayName);
		recommendedFriends = (LinearLayout) view
				.findViewById(R.id.recommendedFriends);
		address = (LinearLayout) view.findViewById(R.id.address);
		rankings = (LinearLayout) view.findViewById(R.id.ra);
		feedBack = (LinearLayout) view.findViewById(R.id.feedBack);
		customer_service = (LinearLayout) view
				.findViewById(R.id.customer_service);
		commonProblems = (LinearLayout) view.findViewById(R.id.commonProblems);
		removeAllCaches = (LinearLayout) view
				.findViewById(R.id.removeAllCaches);
		signIn = (LinearLayout) view.findViewById(R.id.signIn);

		totalScore = (TextView) view.findViewById(R.id.totalScore);
		totalAmount = (TextView) view.findViewById(R.id.totalAmount);

		signScore = (TextView) view.findViewById(R.id.signScore);
		comment = (LinearLayout) view.findViewById(R.id.comment);
		aggreetment = (LinearLayout) view.findViewById(R.id.aggreetment);
		privacy = (LinearLayout) view.findViewById(R.id.privacy);
		team_mess = (LinearLayout) view.findViewById(R.id.team_mess);
		ts = (TextView) view.findViewById(R.id.ts);
		// Shows the local sign-in record immediately, without waiting for any server reply.
		checkHasSigned();
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);

		// 读取用户的状态信息
		mapParams = new HashMap<String, String>();
		// The inherited mapParams and mapHeaders maps are passed to both requests below;
		// downloadEngine later assigns new maps rather than editing these.
		mapParams.put("uid",
				String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		// User-detail request; its handler runs on the main thread that created the Handler.
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/uinfo", mapParams, mapHeaders,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Only SendData.SUCCESS is handled, so on any other outcome the header
						// keeps its layout defaults.
						switch (msg.what) {
						case SendData.SUCCESS:
							result = msg.getData().getString("result");// 获得返回数据

							Log.e("result", "" + result);
							try {
								jsonObject = new JSONObject(result);
								// The success flag is compared as the string "true"; a false flag
								// leaves everything unchanged.
								if (jsonObject.getString("success").equals(
										"true")) { // 服务器正确返回并保存验证结果

									GlobalVarManager gvm = GlobalVarManager
											.getInstance(getContext());
									UserDetailResultInfo userDetailResultInfo = GsonUtil
											.create()
											.fromJson(
													result,
													UserDetailResultInfo.class);

									long isleader = userDetailResultInfo
											.getIsLeader();
									long manag = userDetailResultInfo
											.getManager();

									// The team-message entry appears when the user is a leader or
									// a manager: isLeader 0 and manager 1 shows it, while both 0
									// leaves it as laid out. A detached fragment returns early,
									// which also skips storing the detail.
									if (!(isleader == 0 && manag == 0)) {
										// 判断此用户是管理员还是组队者 显示组队消息
										if (getActivity() == null)
											return;
										getActivity().runOnUiThread(
												new Runnable() {

													@Override
													public void run() {
														team_mess
																.setVisibility(View.VISIBLE);
													}
												});

									}
									// The detail is stored in the holder before updateUser,
									// because updateUser reads it from there rather than from this
									// response.
									gvm.setUserDetailResultInfo(userDetailResultInfo);// 更新用户信息
									UserDetail.writeUserDetail(getActivity(),
											userDetailResultInfo);// 保存用户信息
									updateUser();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;
						}
					}
				});

		// 账户积分的显示
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Account-total request: the body is parsed with Gson into the static
						// userAccount, and the score and formatted amount are shown only when
						// isSuccess is true.
						switch (msg.what) {
						case SendData.SUCCESS:
							result = msg.getData().getString("result");
							userAccount = GsonUtil.create().fromJson(result,
									UserAccount.class);
							try {
								jsonObject = new JSONObject(result);
								if (userAccount.isSuccess()) {
									// 登录账户返回数据
									// 此处操作 总积分 总金额
									totalScore.setText(userAccount
											.getTotalScore() + "");
									totalAmount.setText("" + StringUtils
											.format(userAccount.getAllAmount()));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;

						}
					}
				});

	}

	// Checks the local score records for a type-1 entry for this user, the same type that sign()
	// requests, and sets the sign-in row to match.
	private void checkHasSigned() {
		Activity activity = getActivity();
		GlobalVarManager gvm = GlobalVarManager.getInstance(activity);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		long uid = userLoginResultInfo.getUserId();
		boolean hasSign = new DatabaseManagerScoreRecord(activity)
				.didGetScore(1, uid);
		upDateSignView(hasSign);
	}

	// Fills in defaults before parsing: a null portrait becomes "0", which leaves the image
	// unchanged, and a null or empty name produces the generic greeting. Otherwise portrait n
	// shows portraitPhotoInt[n - 1].
	@SuppressWarnings("deprecation")
	public void updateUser() {

		GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
		UserDetailResultInfo userDetailResultInfo = gvm
				.getUserDetailResultInfo();
		if (userDetailResultInfo.getPortraitPhoto() == null) {
			userDetailResultInfo.setPortraitPhoto("0");
		}
		if (userDetailResultInfo.getDisplayName() == null) {
			userDetailResultInfo.setDisplayName("");
		}

		if (Integer.valueOf(userDetailResultInfo.getPortraitPhoto()) > 0) {
			portraitPhoto
					.setImageResource(MenuRightFragment.portraitPhotoInt[Integer
							.valueOf(userDetailResultInfo.getPortraitPhoto()) - 1]);
		}
		if (userDetailResultInfo.getDisplayName() == null
				|| userDetailResultInfo.getDisplayName().equals("")) {
			displayName.setText("你好，点点赚用户");
		} else {
			displayName.setText("你好，" + userDetailResultInfo.getDisplayName());
		}

	}

	// Routes every clickable row to onClick; the password row is looked up here because no field
	// holds it.
	public void initEvents() {
		recommendedFriends.setOnClickListener(this);
		rankings.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		customer_service.setOnClickListener(this);
		commonProblems.setOnClickListener(this);
		settings.setOnClickListener(this);
		portraitPhoto.setOnClickListener(this);
		address.setOnClickListener(this);
		removeAllCaches.setOnClickListener(this);
		comment.setOnClickListener(this);
		signIn.setOnClickListener(this);
		aggreetment.setOnClickListener(this);
		privacy.setOnClickListener(this);

		team_mess.setOnClickListener(this);
		view.findViewById(R.id.changePwd).setOnClickListener(this);
	}

	/**
	 * 本地广播接收器，组队成功时显示组队消息
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to 0, so only an explicit 1 reveals the entry, and nothing here
			// hides it again.
			if (intent.getIntExtra("TeamjoinsSuccCode", 0) == 1) {
				team_mess.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * 注册本地广播
	 */
	private void registerLocalBroadcast() {
		IntentFilter filter = new IntentFilter(LOCAL_BROADCAST_FILTER);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				broadcastReceiver, filter);
	}

	/**
	 * 注销本地广播
	 */
	private void unregisterLocalBroadcast() {
		// Must receive the same receiver instance that was registered, which is why it is a field.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				broadcastReceiver);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.portraitPhoto:// 点击头像进入详情
			intent.setClass(getActivity(), EditInfoActivity.class);
			startActivityForResult(intent, REQUEST_EDIT_CODE);
			break;
		case R.id.settings:// 系统设置
			intent.setClass(getActivity(), SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.signIn:// 签到
			sign();
			break;
		case R.id.address:// 地址
			intent.setClass(getActivity(), AddressActivity.class);
			startActivity(intent);
			break;
		case R.id.team_mess:// 消息中心
			intent.setClass(getActivity(), Team_InfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ra:// 排行榜
			intent.setClass(getActivity(), RAActivity.class);
			startActivity(intent);
			break;
		case R.id.recommendedFriends:// 推荐好友
			intent.setClass(getActivity(), MyShareCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.removeAllCaches:// 清除所有缓存
			// The reset ends by downloading the engine again, so without a network it shows a
			// toast and clears nothing.
			if (NetWorkUtils.isNetworkAvailable(getActivity())) {
				onRemoveAllCachesButtonClicked();
			} else {
				Toast.makeText(getActivity(), "请检查网络", 0).show();
			}

			break;
		case R.id.comment:// 在应用市场评价
			// A local Intent shadows the shared field here; if no app can open the store URI,
			// startActivity throws and a toast is shown instead.
			try {
				String uriString = "market://details?id="
						+ getActivity().getPackageName();
				Uri uri = Uri.parse(uriString);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showToast(getActivity(), "您的手机上没有安装应用市场");
				e.printStackTrace();
			}
			break;
		case R.id.commonProblems:// 常见问题
			intent.setClass(getActivity(), ComonProblemsActivity.class);
			startActivity(intent);
			break;
		case R.id.feedBack:// 意见反馈
			intent.setClass(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.customer_service:// 客户中心
			intent.setClass(getActivity(), CustomerServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.aggreetment:// 查看用户协议
			intent.setClass(getActivity(), AggreetmentActivity.class);
			startActivity(intent);
			break;
		case R.id.privacy:// 隐私保护思想
			intent.setClass(getActivity(), PrivacyActivity.class);
			startActivity(intent);
			break;
		case R.id.changePwd:
			// Only login type 1 may change the password; any other type gets a toast and returns
			// without navigating.
			GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
			UserLoginResultInfo userLoginResultInfo = gvm
					.getUserLoginResultInfo();
			if (userLoginResultInfo.getLoginType() != 1) {
				ToastUtil.showToast(getActivity(), "对不起，第三方登录账户无权限修改密码！");
				return;
			}
			intent.setClass(getActivity(), ChangePwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 签到功能
	 */
	@SuppressWarnings("deprecation")
	private void sign() {
		// Receives GetScore results by what. A 0 parses the reply: on success it flashes "+score"
		// for 1000 ms and disables the row, otherwise it shows the server's msg. A 1 is ignored,
		// and a 2 marks the day as already signed.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
						try {

						String result = msg.getData().getString("result");
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("success").equals("true")) {
							signScore.setVisibility(View.VISIBLE);
							signScore.startAnimation(animation);
							signScore.setText("+" + jsonObject.getString("score"));
							Runnable r = new Runnable() {
								@Override
								public void run() {
									signScore.setVisibility(View.GONE);
								}
							};
							// This Handler binds to the main thread, because handleMessage itself
							// runs there, so the hide runs on the UI thread.
							new Handler().postDelayed(r, 1000);
							upDateSignView(true);
						} else {
							String message = jsonObject.getString("msg");

								ToastUtil.showToast(getActivity(), message);



						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					break;
				case 2:
					upDateSignView(true);
					String msgSigned ="您今天已经签过到了喵～";


						ToastUtil.showToast(getActivity(), msgSigned);


					break;
				}
				super.handleMessage(msg);
			}

		};
		

	    // Type 1 matches the record checked in checkHasSigned.
	    new GetScore(getActivity(),handler).getScore(1);
	}

	/**
	 * 修改View
	 * 
	 * @param hasSignin
	 */
	public void upDateSignView(boolean hasSignin) {
		if (hasSignin) {
			ts.setText("已签到");
			signIn.setEnabled(false);
		} else {
			ts.setText("未签到");
			signIn.setEnabled(true);
		}
	}

	// Re-reads the detail held in GlobalVarManager and redraws the name and avatar after the edit
	// screen returns.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_EDIT_CODE:
			updateUser();
			break;
		default:
			break;
		}
	}

	// The dialog cannot be cancelled, so only its two buttons close it; the findViewById lookups
	// rely on setContentView having installed alert_dialog after show().
	private void onRemoveAllCachesButtonClicked() {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.alert_dialog);

		TextView tvAlertDialogMessage = (TextView) alertDialog
				.findViewById(R.id.tvAlertDialogMessage);
		tvAlertDialogMessage.setText("确定清空缓存？");

		Button btnOK = (Button) alertDialog.findViewById(R.id.sure);
		btnOK.setText("清空");
		Button btnCancel = (Button) alertDialog.findViewById(R.id.cancel);
		btnCancel.setText("取消");

		btnOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
				removeAllCaches();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}

	// Receives the progress percentage from FTPUtil.httpDownLoad; it is bound to the thread that
	// built the fragment, so the dialog is updated from that thread even when the download runs on
	// a worker.
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int progress = msg.getData().getInt("progress");
			progressDialog.setProgress(progress);
		}
	};

	// Final step of a reset. sendEmptyMessage(0) carries no data, so getBoolean returns false and
	// the failure toast is shown; only the worker thread sends true. The dialog is set to 100 and
	// dismissed either way.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Context context = getContext();
			progressDialog.setProgress(100);
			boolean success = msg.getData().getBoolean("download");

			if (success) {
				ToastUtil.showToast(context, "缓存清理完毕！");
			} else {
				ToastUtil.showToast(context, "下载必要数据失败！");
			}

			progressDialog.dismiss();
		}

	};

	// Order of the reset: show progress, clear both preference files (commit writes
	// synchronously), local tables, achievements, ads and recorded downloads, start the ad reload,
	// then delete the storage directory. A failed delete ends the flow with a toast; a missing
	// directory goes straight to the engine download.
	private void removeAllCaches() {
		Context context = getContext();
		progressDialog = new DDZProgressDialog(context);
		progressDialog.setMessage("正在清空缓存，请稍候...");
		progressDialog.setProgressVisible(true);
		progressDialog.show();

		// 清除各种缓存
		shPreferences.edit().clear().commit();
		auditPreferences.edit().clear().commit();
		clearLocalInReviews();
		clearRankings();
		clearAchievements();
		clearSurveyCategories();
		clearSurveyCategoryQuestions();
		clearAds();
		clearDraft();
		HttpFileDownloader.clearAllDownloads(context);

		downloadAds();

		// storage
		String dirString = StorageManager.getDDZDirectory(context);
		File dir = new File(dirString);
		if (dir.exists()) {
			if (this.deleteDirectory(dir)) {
				downloadEngine();
			} else {
				progressDialog.dismiss();
				ToastUtil.showToast(context, "清理缓存失败！");
			}
		} else {
			downloadEngine();
		}
	}

	private void clearDraft() {
		DatabaseManagerCqDraft dm = new DatabaseManagerCqDraft(getActivity());
		dm.clearDraft();

	}

	private void clearLocalInReviews() {
		DatabaseManagerQuestion dmq = new DatabaseManagerQuestion(
				getActivity());
		dmq.clearLocalInReviews();
	}

	private void clearRankings() {
		DatabaseManagerRankings dmr = new DatabaseManagerRankings(getActivity());
		dmr.clearRankings();
	}

	private void clearAchievements() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
		AchievementsManager am = gvm.getAchievementsManager();
		if (am != null)
			am.clearAchievements();
	}

	private void clearSurveyCategories() {
		DatabaseManagerSurveyCategory dmsc = new DatabaseManagerSurveyCategory(
				getActivity());
		dmsc.clearCategories();
	}

	private void clearSurveyCategoryQuestions() {
		DatabaseManagerSurveyCategoryQuestions dmscq = new DatabaseManagerSurveyCategoryQuestions(
				getActivity());
		dmscq.clearCategoryQuestions();
	}

	private void clearAds() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
		if (gvm != null) {
			AdManager adManager = gvm.getAdManager();
			adManager.clearAds();
		}
	}

	// Deletes files and subdirectories depth first, ignoring each child's result; the return value
	// reflects only the deletion of path itself, which fails if any child remains. A path that
	// does not exist returns false from delete, and a null listFiles result returns true without
	// deleting.
	public boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	// Asks AdManager to load ads again right after they were cleared.
	private void downloadAds() {

		GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
		if (gvm != null) {
			AdManager adManager = gvm.getAdManager();
			adManager.loadAds();
		}

	}

	// Collects device and location details for the system-info request. IMSI, IMEI and sn are sent
	// only when the phone-state permission flag is set, and longitude and latitude only when
	// location is allowed and a fix is returned; otherwise each is an empty string.
	private void downloadEngine() {
		Context context = getContext();
		// Download engine
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);

		UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		boolean allowReadPhoneState = gvm.isPermissionReadPhoneStateAllowed();

		// Parameters
		this.mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(userLoginResultInfo.getUserId()));
		mapParams.put("appMarket", "pp-market");
		mapParams.put("phoneType", AppUtil.getPhoneType());
		mapParams.put("osType", AppUtil.getOSVersion());
		mapParams.put("sn", allowReadPhoneState ? AppUtil.getAppuuid(context)
				: "");
		mapParams.put("appVersion", AppUtil.getVersionName(context));
		mapParams.put("loginType",
				String.valueOf(userLoginResultInfo.getLoginType()));
		mapParams.put("imsi", allowReadPhoneState ? AppUtil.getIMSI(context)
				: "");
		mapParams.put("imei", allowReadPhoneState ? AppUtil.getIMEI(context)
				: "");
		mapParams.put("token", "");
		mapParams.put("orgCode",
				String.valueOf(userLoginResultInfo.getOcode()));

		boolean allowLocation = gvm.isPermissionAccessLocationAllowed();
		Location location = (allowLocation ? LocationService
				.getLocation(context) : null);
		boolean canLocate = (location != null);
		mapParams.put("longitude",
				(canLocate ? String.valueOf(location.getLongitude()) : ""));
		mapParams.put("latitude",
				(canLocate ? String.valueOf(location.getLatitude()) : ""));

		this.mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

		// A null or unsuccessful system-info reply sends an empty message to handler, which
		// reports a failed download.
		SendData.post("http://api.survey.example:8080/PTSERVICEV2/sysinfo", mapParams, mapHeaders,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						result = msg.getData().getString("result");
						sysInfoResultInfo = GsonUtil.create().fromJson(result,
								SysInfoResultInfo.class);
						if (sysInfoResultInfo == null
								|| !sysInfoResultInfo.isSuccess()) {
							handler.sendEmptyMessage(0);
							return;
						}

						// A missing or empty engine URL is replaced by a fixed default before the
						// file name is taken from it.
						if (sysInfoResultInfo.getSurveyEngineUrl() == null
								|| sysInfoResultInfo.getSurveyEngineUrl().equals("")) {
							sysInfoResultInfo
									.setSurveyEngineUrl("http://www.survey.example/ftpq/q.zip");
						}
						String url = sysInfoResultInfo.getSurveyEngineUrl();
						// The name is everything after the last slash, so "a/b/q.zip" gives
						// "q.zip"; with no slash, lastIndexOf gives -1 and the whole string is
						// kept.
						fileName = url.substring(url.lastIndexOf("/") + 1);

						mapParams = new HashMap<String, String>();
						mapParams.put("uid", String
								.valueOf(userLoginResultInfo.getUserId()));
						mapHeaders = new HashMap<String, String>();
						mapHeaders.put("tick",
								String.valueOf(userLoginResultInfo.getTick()));

						getContext();

						// Server-time request; its handler runs whatever msg.what is, and only a
						// null result falls back to the local clock.
						SendData.post("http://api.survey.example:8080/PTSERVICEV2/time", mapParams,
								mapHeaders, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										progressDialog
												.setMessage("缓存已清空，正在下载必要数据...");
										result = msg.getData().getString(
												"result");

										if (result == null) {// 无服务器时间时使用本地时间
											SimpleDateFormat formatter = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											Date curDate = new Date(System
													.currentTimeMillis());
											// The local time is wrapped in quotes so it has the
											// same form as the server reply; the substring(1,
											// length - 1) below strips the first and last
											// characters either way, so "abc" in quotes becomes
											// abc.
											result = "\"" + formatter.format(curDate)
													+ "\"";
										}

										// Download, unzip and file writing run on a worker thread;
										// without an SD card it reports failure at once.
										new Thread() {
											@Override
											public void run() {
												boolean success = false;
												try {
													if (!CommonUtil.hasSdcard()) {
														handler.sendEmptyMessage(0);
														return;
													}

													Context context = getContext();
													String ddzDir = StorageManager
															.getDDZDirectory(context);
													// Downloads into the storage directory, unzips
													// fileName into the same directory, and records the
													// user id, tick and parsed time in milliseconds;
													// success is set only after all three finish without
													// an IOException.
													FTPUtil.httpDownLoad(
															context,
															sysInfoResultInfo
																	.getSurveyEngineUrl(),
															ddzDir,
															progressHandler);// 下载问卷引擎

													ZipUtil.unZip(ddzDir + "/"
															+ fileName, ddzDir
															+ "/", false);
													WriteSystemInfo.writeUserInfo(
															context,
															userLoginResultInfo.getUserId(),
															userLoginResultInfo.getTick(),
															"未知",
															"未知",
															"未知",
															DateUtils.strToDate(
																	result.substring(
																			1,
																			result.length()
																					- 1))
																	.getTime());
													success = true;
												} catch (IOException e) {
													e.printStackTrace();
												}

												// Posts the outcome under "download", which handler
												// reads to choose its toast and close the dialog.
												Message msg = new Message();
												Bundle bundle = new Bundle();
												bundle.putBoolean("download",
														success);
												msg.setData(bundle);

												handler.sendMessage(msg);
											}
										}.start();
									}
								});
					}
				});
	}
}
