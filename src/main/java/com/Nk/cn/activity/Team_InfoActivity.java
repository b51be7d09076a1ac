/*
 * Shows a team's progress to its leader and members and lets the member list be re-sorted. init
 * binds the views, resolves the user's login and detail info, and picks the team id: the user's
 * own id for a leader, otherwise the manager id. Leaders get the team target panel filled from one
 * request, and every user gets the member list from another. Both requests send uid and mid
 * through the shared params map with the tick header. The six sort buttons work in up/down pairs:
 * each sorts memberlist in place, refreshes the adapter and swaps which button of its pair is
 * visible.
 */
package com.Nk.cn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MemberAdapter;
import com.Nk.cn.widget.MyNewListView;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.TeamExtInfo;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.MemberInfo;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Team_InfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView team_peopnum, team_ansnum, team_mun;
	private TextView person_popnum, person_ansnum;
	private TextView team_peopnumed, team_ansnumed;
	private LinearLayout team_Lin;
	private LinearLayout code_up, newnum_up, anscqnum_up;
	private LinearLayout code_down, newnum_down, anscqnum_down;
	private MyNewListView mem_list;
	private MemberInfo mem;
	private long uid, mid;
	private TeamExtInfo teaminfo;
	private Dialog alertDialog = null;
	private MemberAdapter memberadapter;
	private List<MemberInfo> memberlist = new ArrayList<MemberInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_info);
		init();
	}

	/**
	 * Both user records come from the global cache; on a miss they are read from local storage and
	 * cached. The detail record's leader flag decides mid, whether the team panel is shown and
	 * whether the upgrade explanation button stays visible. getLeaderData runs before
	 * getMemberData, and each puts the same mid into mapParams.
	 */
	private void init() {
		setBackBtn();
		setTitle("战队信息");
		setRightBtnTxt("升级说明");
		// 队长信息
		team_Lin = (LinearLayout) findViewById(R.id.team_info);
		team_peopnum = (TextView) findViewById(R.id.team_peopnum);
		person_popnum = (TextView) findViewById(R.id.person_popnum);
		person_ansnum = (TextView) findViewById(R.id.person_ansnum);//队员问卷数量
		team_peopnumed = (TextView) findViewById(R.id.team_peopnumed);
		// 队员信息
		mem_list = (MyNewListView) findViewById(R.id.mem_list);
		team_ansnumed = (TextView) findViewById(R.id.team_ansnumed);
		team_ansnum = (TextView) findViewById(R.id.team_ansnum);
		team_mun = (TextView) findViewById(R.id.team_mun);
		// 排序按钮
		code_up = (LinearLayout) findViewById(R.id.code_up);
		newnum_up = (LinearLayout) findViewById(R.id.newnum_up);
		anscqnum_up = (LinearLayout) findViewById(R.id.anscqnum_up);
		code_down = (LinearLayout) findViewById(R.id.code_down);
		newnum_down = (LinearLayout) findViewById(R.id.newnum_down);
		anscqnum_down = (LinearLayout) findViewById(R.id.anscqnum_down);
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm
				.getUserLoginResultInfo();
		UserDetailResultInfo userDetailResultInfo = gvm
				.getUserDetailResultInfo();
		if (null == userLoginResultInfo) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		if (null == userDetailResultInfo) {
			userDetailResultInfo = UserDetail.readUserDetail(this);
			gvm.setUserDetailResultInfo(userDetailResultInfo);
		}
		uid = userLoginResultInfo.getUserId();
		// A leader's team is keyed by their own id; a member's team by the manager id from the
		// detail record.
		if(userDetailResultInfo.getIsLeader() == 1){
			mid = uid;
		}else{
			mid  = userDetailResultInfo.getManager(); 
		}
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(uid));
		mapHeaders = new HashMap<String, String>();
		Log.e("tick", "" + userLoginResultInfo.getTick());
		mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
		if (userDetailResultInfo.getIsLeader() ==1) {
			team_Lin.setVisibility(View.VISIBLE);
			getLeaderData();
		} else {
			// Non-leaders never have the panel made visible and get no explanation button, but
			// they still load the member list below.
			right_txt.setVisibility(View.INVISIBLE);
		}
		getMemberData();
		right_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUpgradeExplanation();

			}
		});
		code_up.setOnClickListener(this);
		newnum_up.setOnClickListener(this);
		anscqnum_up.setOnClickListener(this);
		code_down.setOnClickListener(this);
		newnum_down.setOnClickListener(this);
		anscqnum_down.setOnClickListener(this);
	}

	/**
	 * 队长信息
	 */
	private void getLeaderData() {
		mapParams.put("mid", String.valueOf(mid));
		Handler handler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					try {
						jsonObject = new JSONObject(result);
						JSONObject obj = jsonObject.getJSONObject("extInfo")
								.getJSONObject("tinfo");
						// The counts arrive as strings under extInfo.tinfo and are parsed to int;
						// a JSONException is only printed, and the views are left unchanged.
						final int lxmaxVal = Integer.parseInt(obj
								.getString("maxVal"));
						final int amaxVal = Integer.parseInt(obj
								.getString("amaxVal"));
						final int newEntryNum = Integer.parseInt(obj
								.getString("newEntryNum"));
						final int answerNum = Integer.parseInt(obj
								.getString("answerNum"));
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								team_peopnumed.setText("" + newEntryNum);
								team_ansnumed.setText("" + answerNum);
								// Below the target, the box shows the target, e.g. newEntryNum 3
								// with maxVal 5 shows "5". At or above it, as with 5 of 5, the box
								// gets the finished background and empty text. Answers follow the
								// same rule with amaxVal.
								if (newEntryNum < lxmaxVal) {
									team_peopnum.setText("" + lxmaxVal);
								} else {
									team_peopnum
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.task_finish_bg));
									team_peopnum.setText("");
								}
								if (answerNum < amaxVal) {
									team_ansnum.setText("" + amaxVal);
								} else {
									team_ansnum
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.task_finish_bg));
									team_ansnum.setText("");
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			};
		};
		SendData.post("http://service.example:8080/PTSERVICEV2/team/tinfo", mapParams, mapHeaders,
				handler);
	}

	/**
	 * 队员信息
	 */
	private void getMemberData() {
		
		mapParams.put("mid", String.valueOf(mid));
		Handler memberHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", "" + result);
					// Gson maps the whole reply to TeamExtInfo, and the list under extInfo
					// replaces the initial empty memberlist.
					teaminfo = GsonUtil.create().fromJson(result,
							TeamExtInfo.class);
					if (teaminfo.isSuccess()) {
						memberlist = teaminfo.getExtInfo().getMlist();
						if (memberlist == null) {
							return;
						}
						// Finds the current user's own entry by uid. With duplicates the last
						// match wins; with none, mem stays null and the personal counts are left
						// as they were.
						for (MemberInfo member : memberlist) {
							if (member.getUid() == uid) {
								mem = member;
							}
						}
				
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mem == null || mem.equals("")) {
									return;
								}						
									person_popnum.setText("" + mem.getNewEntryNum());
									person_ansnum.setText("" + mem.getAnswerNum());
								
								
								
							}
						});
						// The first order is ascending by uid, e.g. uids 9, 4, 7 become 4, 7, 9,
						// which is the same order code_down produces.
						Collections.sort(memberlist,
								new Comparator<MemberInfo>() {
									@Override
									public int compare(MemberInfo lhs,
											MemberInfo rhs) {
										int a = lhs.getUid();
										int b = rhs.getUid();
										return a > b ? 1 : -1;
									}
								});
						// The count shown is the list size; an empty list returns before the
						// adapter is made, so no adapter is set.
						int length = memberlist.size();
						
						if (memberlist == null || length == 0) {
							return;
						}
						team_mun.setText("战队人数：" + length);
						memberadapter = new MemberAdapter(
								Team_InfoActivity.this, memberlist);
						mem_list.setAdapter(memberadapter);
					}
					break;
				}
			}
		};
		SendData.post("http://service.example:8080/PTSERVICEV2/team/tminfo", mapParams,
				mapHeaders, memberHandler);
	
	}

	private void showUpgradeExplanation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the back image in the custom layout closes it.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		// The custom layout is set after show(), and the back image is looked up in that layout,
		// so the lookup has to come after this line.
		alertDialog.setContentView(R.layout.update_exp);
		ImageView back = (ImageView) alertDialog.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each up button sorts descending by its key (b - a) and then shows its down twin. Each
		// down button sorts ascending (a - b) and shows its up twin, so repeated taps alternate
		// the order. The three keys are uid, new entry count and answer count, and answer counts
		// are cast to int first.
		switch (v.getId()) {
		case R.id.code_up:
			try {
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						int a = lhs.getUid();
						int b = rhs.getUid();
						return b - a;
					}
				});
				// The refresh is skipped on an empty list; memberlist starts as an empty list, so
				// taps before the data loads only toggle the arrows.
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				// Any exception in the sort or refresh is swallowed and also skips this arrow
				// swap, leaving the pair as it was.
				code_up.setVisibility(View.INVISIBLE);
				code_down.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			break;
		case R.id.newnum_up:
			try {
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						// Descending by new entry count, e.g. counts 2, 5, 3 become 5, 3, 2.
						int a = lhs.getNewEntryNum();
						int b = rhs.getNewEntryNum();
						return b - a;
					}
				});
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				newnum_up.setVisibility(View.INVISIBLE);
				newnum_down.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			break;
		case R.id.anscqnum_up:
			try {
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						int a = (int) lhs.getAnswerNum();
						int b = (int) rhs.getAnswerNum();
						return b - a;
					}
				});
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				anscqnum_up.setVisibility(View.INVISIBLE);
				anscqnum_down.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			break;
		case R.id.code_down:
			try {
				// Ascending by uid, e.g. 9, 4, 7 become 4, 7, 9, and code_up is shown again so the
				// next tap reverses the order.
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						int a = lhs.getUid();
						int b = rhs.getUid();
						return a - b;
					}
				});
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				code_up.setVisibility(View.VISIBLE);
				code_down.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
			break;
		case R.id.newnum_down:
			try {
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						int a = lhs.getNewEntryNum();
						int b = rhs.getNewEntryNum();
						return a - b;
					}
				});
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				newnum_up.setVisibility(View.VISIBLE);
				newnum_down.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}

			break;
		case R.id.anscqnum_down:
			try {
				Collections.sort(memberlist, new Comparator<MemberInfo>() {
					@Override
					public int compare(MemberInfo lhs, MemberInfo rhs) {
						int a = (int) lhs.getAnswerNum();
						int b = (int) rhs.getAnswerNum();
						return a - b;
					}
				});
				if (memberlist != null && memberlist.size() != 0) {
					memberadapter.notifyDataSetChanged();
				}
				anscqnum_up.setVisibility(View.VISIBLE);
				anscqnum_down.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}

			break;
		}

	}
}
