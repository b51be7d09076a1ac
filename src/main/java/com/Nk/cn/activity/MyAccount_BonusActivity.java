/*
 * Shows one of seven account record lists in a single ListView, chosen by the integer "type" extra
 * read in init. Each record method reads the logged-in user's id and tick and puts them into the
 * shared mapParams and mapHeaders maps. It creates a Handler and passes it to SendData.post. On
 * SendData.SUCCESS the handler parses the "result" string with Gson, sorts the returned list and
 * sets a matching adapter on myaccount_bonus_list. The answer-record path also merges recent local
 * answers from DatabaseManagerQuestion into the server list and updates or deletes those local
 * rows.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.DayTasksAdapter;
import com.Nk.cn.widget.MyAccount_ApplyAdapter;
import com.Nk.cn.widget.MyAccount_CatTaskAdapter;
import com.Nk.cn.widget.MyAccount_ConsumAdapter;
import com.Nk.cn.widget.MyAccount_CquestionAdapter;
import com.Nk.cn.widget.MyAccount_questionAdapter;
import com.Nk.cn.widget.TeamansAdapter;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.ApplyltsResultInfo;
import com.bririnix.common.Param.AwltsResultInfo;
import com.bririnix.common.Param.C_questionRecordExinfo;
import com.bririnix.common.Param.CatTaskRecordInfo;
import com.bririnix.common.Param.ConsumRecordExinfo;
import com.bririnix.common.Param.TeamExtInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Award;
import com.bririnix.model.AwardApply;
import com.bririnix.model.C_questionnaireRecord;
import com.bririnix.model.CatTaskRecord;
import com.bririnix.model.ConsumeRecord;
import com.bririnix.model.DayTask;
import com.bririnix.model.Team_Answer;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Each screen instance loads one record kind, so only the fields for the chosen type are filled;
 * the rest stay at their initial values.
 */
public class MyAccount_BonusActivity extends BaseActivity {
	private ListView myaccount_bonus_list;
	private MyAccount_questionAdapter questionAdapter;
	private MyAccount_ApplyAdapter applyadapter;
	private MyAccount_CquestionAdapter c_questionAdapter;
	private MyAccount_ConsumAdapter consumeAdapter;
	private MyAccount_CatTaskAdapter cattaskAdapter;
	private TeamansAdapter teamansAdapter;
	private DayTasksAdapter dayTasksAdapter;
	/**
	 * Parsed server replies are kept in fields only so the handler can read them after parsing;
	 * nothing else in this class reads them later.
	 */
	private AwltsResultInfo awltsResultInfo;
	private ApplyltsResultInfo applyltsResultInfo;
	private C_questionRecordExinfo c_questionExinfo;
	private ConsumRecordExinfo consumRecordExinfo;
	private CatTaskRecordInfo cattaskRecordInfo;
	private TeamExtInfo teamInfo;
	/**
	 * First replaced by the server's award list, then extended with local answers that have no
	 * server match.
	 */
	private List<Award> awardList = new ArrayList<Award>();
	private List<Team_Answer>teamAnswerList =new ArrayList<Team_Answer>();
	private List<AwardApply> applys;
	private List<C_questionnaireRecord> c_questionList;
	private List<ConsumeRecord> consumeList;
	private List<CatTaskRecord>taskRecordList;
	private List<DayTask>daytaskLists =new ArrayList<DayTask>();
	private DatabaseManagerQuestion databaseManagerQuestion;
	private LinearLayout lin_team;
	private Handler handlerAwlts;
	private Handler handlerApply;
	private Handler handlerOrder;
	private Handler handlerCatTask;
	/**
	 * Shared by the team-answer and daily-task paths, which never run in the same instance because
	 * init picks exactly one type.
	 */
	private Handler handlertain;
	private Handler handleriain;
	/**
	 * Defaults to 0 when the extra is missing, which falls to the default branch, so no title is
	 * set and no request is sent.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_bonus);
		
		init();
	}
	/**
	 * The Handlers created in the record methods are built here on the thread that runs onCreate,
	 * so their handleMessage calls run on that thread's Looper and may touch the ListView
	 * directly.
	 */
	private void init(){
		setBackBtn();
		myaccount_bonus_list=(ListView) findViewById(R.id.myaccount_bonus_list);
		lin_team=(LinearLayout) findViewById(R.id.lin_team);
		databaseManagerQuestion =new DatabaseManagerQuestion(this);
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		if (gvm.getUserLoginResultInfo() ==null) {//进程重启后从存储读取登录信息
			gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
		}
		// getIntent normally returns the starting intent, but the null check keeps type at 0 if it
		// does not.
		Intent intent = getIntent();
		if (intent !=null) {
			type = intent.getIntExtra("type", 0);
		}
		// Types 3 and 6 also show lin_team, a header block used only by the two team-based lists.
		switch (type) {
		case 1://答卷记录
			setTitle("答卷记录");
			questionnaire();
			break;
		case 2://瞄任务记录
			setTitle("瞄任务记录");
			cattask_record();
			break;
		case 3://被邀请人答卷记录
			setTitle("被邀请人答卷记录");
			lin_team.setVisibility(View.VISIBLE);
			invitee_record();
			break;
		case 4://提现记录
			setTitle("提现记录");
			chargeAmount_record();
			break;
		case 5://消费记录
			setTitle("消费记录");
			consume_record();
			break;
		
		case 6://战队答卷记录
			setTitle("战队答卷记录");
			lin_team.setVisibility(View.VISIBLE);
			teamans_record();
			break;
		case 7://每日任务记录
			setTitle("每日任务答卷记录");
			daytask_record();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 答卷记录
	 */
	private void questionnaire(){
		// The only record method that restores login info itself; the other methods rely on init
		// having already done so and read getUserLoginResultInfo directly.
		String userId=null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		if (userLoginResultInfo ==null) {
			userLoginResultInfo = LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		// The same award list endpoint is queried with awardType fixed to "1".
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapParams.put("awardType", "1");
		
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handlerAwlts=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					// The reply is assumed to be JSON matching AwltsResultInfo; a parse result of
					// null or a malformed body is not handled here.
					result = msg.getData().getString("result");
					awltsResultInfo =GsonUtil.create().fromJson(result, AwltsResultInfo.class);
					if (awltsResultInfo.isSuccess()) {
						awardList=awltsResultInfo.getAwardList();
						GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_BonusActivity.this);
						UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
						long userId = userLoginResultInfo.getUserId();
						// Local answers for this user are merged into the server list so that
						// answers not yet known to the server still appear.
						List<AnswersInfo> list =databaseManagerQuestion.queryDataByUserId(userId);
						Date today =new Date();
						for (AnswersInfo ai : list) {
							String createTime = null;
							int awardType = 0;
							float unitNum=0;
							// A local row whose award type or amount cannot be parsed as a number
							// is skipped rather than shown with a default value.
							try {
								awardType = Integer.valueOf(ai.getAwardType());
								unitNum= Float.valueOf(ai.getUnitNum());
							} catch (NumberFormatException e) {
								e.printStackTrace();
								continue;
							}
							// An award type of 0 marks an answer without a reward, so it is left
							// out of the list.
							if (awardType==0) {
								continue;
							}
							createTime = ai.getCreateTime();
							Date createDate =DateUtils.strToDate(createTime);
							// Only answers for which isMonthAgo(1, createDate, today) returns
							// false are considered; older local rows are neither shown nor
							// updated.
							boolean isOneMonthAgo=DateUtils.isMonthAgo(1, createDate, today);
							if (!isOneMonthAgo) {
								
							int serverStatus = ai.getServerStatus();
							boolean addToList = true;
							// serverStatus is a bit set; bit value 4 excludes the row from the
							// list, yet the row still goes through the title match below, so its
							// stored status can still change.
							if (4==(4&serverStatus)) {
								addToList=false;//战队答卷
							}
							//服务端列表中已有的答卷 不加入到结果集合
							for (Award award : awardList) {
								// A local answer counts as already on the server when its title
								// equals an award's title. If neither of the two low bits is set,
								// status becomes 1 and the row is saved. If bit 2 is set, the row
								// is deleted. For example, serverStatus 0 becomes 1, and
								// serverStatus 2 or 3 deletes the row.
								if (award.getQuestionTitle().equals(ai.getTitle())) {
									// 本地记录还没有发送状态时 更新为成功状态
									if ((serverStatus&3)==0) {
										ai.setServerStatus(1);//更新成功状态
										databaseManagerQuestion.updateData(ai);
									}else if(2==(serverStatus&2)){
										databaseManagerQuestion.deleteData(ai);//服务端列表已有这条数据 删除本地记录
									}
									//如果已经通过 不用再把这个扔到结果集啦
									addToList = false;
									break;
								}
							}
							
							// Matching is by the exact unit name string, so rows in any other unit
							// never reach the list even if unmatched.
							if (ai.getUnitTypeName().equals("元")&&addToList) {// 只把单位为元的本地记录加入列表
								Award a = new Award();
								a.setQuestionTitle(ai.getTitle());
								a.setCreateTime(ai.getCreateTime());
								a.setAwardType(awardType);
								a.setUnitNum(unitNum);
								a.setUnitTypeName(ai.getUnitTypeName());
								// An audit status of -1 marks the entry as local only. In the sort
								// below it ranks before the server statuses 0 and 1.
								a.setAuditStatus(-1);
								awardList.add(a);
							}
							}
						}
						

						//根据审核状态和日期排序
						Collections.sort(awardList,new Comparator<Award>() {
							@Override
							public int compare(Award a1, Award a2) {
								// Differing statuses sort ascending, except that status 1 comes
								// before 0. With a1=1 and a2=0 the result is -2, so a1 comes
								// first. With a1=2 and a2=0, a is 2 and the result is 2, so a2
								// comes first. The resulting order is -1, 1, 0, then 2 and higher.
								int cr =-1;
								int a=a1.getAuditStatus()-a2.getAuditStatus();
								Date date1=DateUtils.strToDate(a1.getCreateTime());
								Date date2=DateUtils.strToDate(a2.getCreateTime());
								if (a!=0) {//如果按审核状态不相等
									if(a1.getAuditStatus()==1&&a2.getAuditStatus()==0) {
									cr= -2;
									}else if (a1.getAuditStatus()==0&&a2.getAuditStatus()==1) {
									cr= 3;
								} else if (a>0) {
									cr= 2;
								}
								}else {
									// With equal statuses, the arguments are swapped so the newer
									// creation time comes first.
									cr=date2.compareTo(date1);
								}
								return cr;
							}
						});
						questionAdapter =new MyAccount_questionAdapter(MyAccount_BonusActivity.this,
								awardList);
						myaccount_bonus_list.setAdapter(questionAdapter);
					}else{
						ToastUtil.showToast(MyAccount_BonusActivity.this,
								awltsResultInfo.getMsg());
					}
				default:
					break;						
				}
			}	
		};
		// The answer is delivered asynchronously through handlerAwlts, so the list stays empty
		// until the reply arrives.
		SendData.post("http://service.example:8080/PTSERVICEV2/awlts", mapParams, mapHeaders, handlerAwlts);
	}
	/**
	 * 消费记录
	 */
	private void consume_record(){
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// If the stored login info could not be restored in init, this dereference fails. The same
		// holds for every record method except questionnaire.
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapParams.put("awardType", "1");
		// Unlike the other requests, this one sends the tick both as a form parameter and as a
		// header.
		mapParams.put("tick", tick);

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handlerOrder=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					consumRecordExinfo=GsonUtil.create().fromJson(result, 
							ConsumRecordExinfo.class);
					if (consumRecordExinfo.isSuccess()) {
			     		consumeList = consumRecordExinfo.getExtInfo().getOrderList();
						//排序后倒序
			     		Collections.sort(consumeList);
						Collections.reverse(consumeList);
						consumeAdapter=new MyAccount_ConsumAdapter(MyAccount_BonusActivity.this, 
								consumeList);
						myaccount_bonus_list.setAdapter(consumeAdapter);
					}else{
						ToastUtil.showToast(MyAccount_BonusActivity.this,
								consumRecordExinfo.getMsg());
					}
				default:
					break;						
				}
			}	
		};
		SendData.post("http://shop.example/APPMarket/getOrderList", mapParams, mapHeaders, handlerOrder);
	}
	/**
	 * 提现记录
	 */
	private void chargeAmount_record(){
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapParams.put("awardType", "1");

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handlerApply=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					applyltsResultInfo=GsonUtil.create().fromJson(result, 
							ApplyltsResultInfo.class);
					if (applyltsResultInfo.isSuccess()) {
						applys = applyltsResultInfo.getApplys();
						//根据审核状态排序
			     		Collections.sort(applys,new Comparator<AwardApply>() {
							@Override
							public int compare(AwardApply a1, AwardApply a2) {
								// A positive status difference returns 2, and a negative one keeps
								// -1, so lower apply statuses come first. For example, statuses 0
								// and 2 put 0 first. Equal statuses fall back to newest creation
								// time first.
								int cr =-1;
								int a =a1.getApplyStatus()-a2.getApplyStatus();
								Date date1=DateUtils.strToDate(a1.getCreateTime());
								Date date2=DateUtils.strToDate(a2.getCreateTime());
								if (a!=0) {//如果按审核状态不相等
								if (a>0) {
									cr= 2;
								}
								}else {
									//状态相同时根据日期排序
									cr=date2.compareTo(date1);
								}
								return cr;
							}
						});
						
			     		applyadapter =new MyAccount_ApplyAdapter( MyAccount_BonusActivity.this,applys);
						myaccount_bonus_list.setAdapter(applyadapter);
					}
				default:
					break;						
				}
			}	
		};
		SendData.post("http://service.example:8080/PTSERVICEV2/applylts", mapParams, mapHeaders, handlerApply);
	}
	/**
	 * 瞄任务记录
	 */
	private void cattask_record(){
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapParams.put("awardType", "1");
	
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handlerCatTask=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					// Any exception from parsing, sorting or date handling is swallowed, so a bad
					// reply leaves the list unchanged with no message.
					try {
						cattaskRecordInfo=GsonUtil.create().fromJson(result, 
								CatTaskRecordInfo.class);
						if (cattaskRecordInfo.isSuccess()) {
							taskRecordList=cattaskRecordInfo.getExtInfo().getMiaoTaskList();
							//根据审核状态排序
				     		Collections.sort(taskRecordList,new Comparator<CatTaskRecord>() {
								@Override
								public int compare(CatTaskRecord a1, CatTaskRecord a2) {
									int cr =-1;
									// The ordering rule is the same as for withdrawal
									// applications, but it compares audit values and uses accept
									// time for ties.
									int a =a1.getAudit()-a2.getAudit();
									Date date1=DateUtils.strToDate(a1.getAccepttime());
									Date date2=DateUtils.strToDate(a2.getAccepttime());
									if (a!=0) {//如果按审核状态不相等
									if (a>0) {
										cr= 2;
									} 
									}else {
										//状态相同时根据日期排序
										cr=date2.compareTo(date1);
									}
									return cr;
								}
							});
							cattaskAdapter =new MyAccount_CatTaskAdapter( MyAccount_BonusActivity.this,taskRecordList);
							myaccount_bonus_list.setAdapter(cattaskAdapter);
						}else{
							ToastUtil.showToast(MyAccount_BonusActivity.this,
									cattaskRecordInfo.getMsg());
						}
					} catch (Exception e) {
						// 解析或显示失败时忽略
					}
					
				default:
					break;						
				}
			}	
		};
		// The cat task list comes from a separate management host, not from the service host used
		// by the answer and withdrawal lists.
		SendData.post("http://manage.example/DDZXTGLPT/getMiaoTaskList", mapParams, mapHeaders, handlerCatTask);
	}
	/**
	 * 被邀请人记录 
	 */
	private void invitee_record(){
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
	
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handleriain=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					teamInfo=GsonUtil.create().fromJson(result, 
							TeamExtInfo.class);
					if (teamInfo.isSuccess()) {
			     		// The invitee list is read from the ilist part of the team reply. The size
			     		// is logged with 0 substituted for null, so logging cannot fail.
			     		teamAnswerList = teamInfo.getExtInfo().getIlist();
			     		Log.e("teamAnswerList", (teamAnswerList == null ? 0 : teamAnswerList.size())+"");
			     		// An empty or null list leaves the ListView without an adapter instead of
			     		// showing an empty adapter.
			     		if (teamAnswerList!=null&&teamAnswerList.size()!=0) {
							Collections.sort(teamAnswerList);
							Collections.reverse(teamAnswerList);
							teamansAdapter=new TeamansAdapter( MyAccount_BonusActivity.this,teamAnswerList);
							myaccount_bonus_list.setAdapter(teamansAdapter);
						}
					}else{
						ToastUtil.showToast(MyAccount_BonusActivity.this,teamInfo.getMsg());
					}
				default:
					break;						
				}
			}	
		};
		
		SendData.post("http://service.example:8080/PTSERVICEV2/team/iainfo", mapParams, mapHeaders, handleriain);
	}
	/**
	 * 战队答卷记录
	 */
	private void teamans_record(){
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		userId=String.valueOf(userLoginResultInfo.getUserId());
		tick=String.valueOf(userLoginResultInfo.getTick());
		mapParams= new HashMap<String, String>();
		mapParams.put("uid", userId);
		// The same user id is sent as both uid and mid.
		mapParams.put("mid", userId);
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",tick);
		handlertain=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", result+"");
					teamInfo=GsonUtil.create().fromJson(result, 
							TeamExtInfo.class);
					if (teamInfo.isSuccess()) {
			     		// Uses the same TeamExtInfo reply type as the invitee path but reads alist
			     		// instead of ilist. It sorts by natural order and reverses, so records
			     		// appear in descending order.
			     		teamAnswerList = teamInfo.getExtInfo().getAlist();
			     		if (teamAnswerList!=null&&teamAnswerList.size()!=0) {
							Collections.sort(teamAnswerList);
							Collections.reverse(teamAnswerList);
							teamansAdapter=new TeamansAdapter( MyAccount_BonusActivity.this,teamAnswerList);
							myaccount_bonus_list.setAdapter(teamansAdapter);
						}
					}else{
						ToastUtil.showToast(MyAccount_BonusActivity.this,teamInfo.getMsg());
					}
				default:
					break;						
				}
			}	
		};
		
		SendData.post("http://service.example:8080/PTSERVICEV2/team/tainfo", mapParams, mapHeaders, handlertain);
	}
	/**
	 * 每日任务答卷记录
	 */
	private void daytask_record() {
		String userId = null;
		String tick = null;
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		userId = String.valueOf(userLoginResultInfo.getUserId());
		tick = String.valueOf(userLoginResultInfo.getTick());
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", tick);
		// Reuses handlertain and teamInfo because the daily-task reply is also parsed as
		// TeamExtInfo, with its entries read from getDailyTaskInfo.
		handlertain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", result + "");
					teamInfo = GsonUtil.create().fromJson(result, TeamExtInfo.class);
					if (teamInfo.isSuccess()) {
						// Assigning the parsed list replaces the initially empty daytaskLists. A
						// null or empty reply leaves the screen without an adapter.
						daytaskLists = teamInfo.getExtInfo().getDailyTaskInfo();
						if (daytaskLists != null && daytaskLists.size() != 0) {
							Collections.sort(daytaskLists);
							Collections.reverse(daytaskLists);
							dayTasksAdapter = new DayTasksAdapter(MyAccount_BonusActivity.this, daytaskLists);
							myaccount_bonus_list.setAdapter(dayTasksAdapter);
						}
					} else {
						ToastUtil.showToast(MyAccount_BonusActivity.this, teamInfo.getMsg());
					}
				default:
					break;
				}
			}
		};

		SendData.post("http://service.example:8080/PTSERVICEV2/achievement/dailyTaskList", mapParams, mapHeaders,
				handlertain);

	}

}
