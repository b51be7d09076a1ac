/*
 * Shows one of four account record lists for the logged-in user in a single ListView, chosen by
 * the integer "type" extra of the launching intent. init restores the login info if needed and
 * then calls one loader. Each loader builds a uid form map and a tick header from the stored login
 * result, posts them with SendData, and receives the reply in its own Handler. On SendData.SUCCESS
 * the handler parses the JSON with GsonUtil, sorts the list and installs a new adapter; otherwise
 * it toasts the server message. The answer-record loader also merges locally stored answers into
 * the server's award list and updates or deletes those local rows.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyAccount_CatTaskAdapter;
import com.Nk.cn.widget.MyAccount_ConsumScoreAdapter;
import com.Nk.cn.widget.MyAccount_ScoreAdapter;
import com.Nk.cn.widget.MyAccount_questionAdapter;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.AwltsResultInfo;
import com.bririnix.common.Param.CatTaskRecordInfo;
import com.bririnix.common.Param.ConsumRecordExinfo;
import com.bririnix.common.Param.MyAccountScoreResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Award;
import com.bririnix.model.CatTaskRecord;
import com.bririnix.model.ConsumeRecord;
import com.bririnix.model.EverScore;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyAccount_scoreActivity extends BaseActivity {

    private ListView myaccount_toatl_list;
    /**
     * Starts empty and is replaced wholesale by the server list in the score handler.
     */
    private List<EverScore> everscoreList = new ArrayList<EverScore>();
    private MyAccountScoreResultInfo scoreResultInfo;
    private MyAccount_ScoreAdapter scoreAdapter;

    private ConsumRecordExinfo consumRecordExinfo;
    private List<ConsumeRecord> consumeList;
    private MyAccount_ConsumScoreAdapter consumeAdapter;
    private AwltsResultInfo awltsResultInfo;
    /**
     * Replaced by the server's award list on success; local answers are then appended to that
     * list.
     */
    private List<Award> awardList = new ArrayList<Award>();
    private MyAccount_questionAdapter questionAdapter;

    private CatTaskRecordInfo cattaskRecordInfo;
    private List<CatTaskRecord> taskRecordList;
    private MyAccount_CatTaskAdapter cattaskAdapter;
    private DatabaseManagerQuestion databaseManagerQuestion;
    /**
     * One Handler per loader, but init calls only one loader, so at most one of these is created
     * per activity instance.
     */
    private Handler handlerAwlts, handlerCatTask, handlerScore, handlerOrder;
    /**
     * Set from the intent; 0 when the extra is absent, which falls to the default branch so no
     * title is set and no request is sent.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_total);
        init();
    }

    private void init() {
        setBackBtn();
        myaccount_toatl_list = (ListView) findViewById(R.id.myaccount_toatl_list);
        databaseManagerQuestion = new DatabaseManagerQuestion(this);
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        // This must run before any loader, because every loader dereferences
        // getUserLoginResultInfo() without a null check.
        if (gvm.getUserLoginResultInfo() == null) {// 进程重启后从存储读取登录信息
            gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
        }
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        switch (type) {
            case 1:
                setTitle("答卷记录");
                questionnaire();
                break;
            case 2:
                setTitle("日常积分记录");
                score();
                break;
            case 3:
                setTitle("瞄任务记录");
                cattask_total();
                break;
            case 4:
                setTitle("消费记录");
                consume_total();
                break;

            default:
                break;
        }
    }

    /**
     * 获取答卷记录
     */
    private void questionnaire() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());

        // mapParams, mapHeaders and result are inherited fields that each loader overwrites before
        // posting.
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "2");
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);

        // 绑定Handler
        handlerAwlts = new Handler() {

            // A Handler built without a Looper binds to the current thread's looper, here the main
            // thread, so handleMessage can touch the ListView directly.
            @Override
            public void handleMessage(Message msg) {
                // Only SUCCESS is handled; any other message code is ignored, leaving the list
                // unchanged and showing no toast.
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        Log.e("result", "" + result);
                        awltsResultInfo= GsonUtil.create().fromJson(result, AwltsResultInfo.class);
                        if (awltsResultInfo.isSuccess()) {
                        	awardList=awltsResultInfo.getAwardList();
                        	
                        	 /*对答卷重复记录处理*/
                        	GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
                            UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
                            long userId = userLoginResultInfo.getUserId();
                            // Local answer rows for the current user are checked against the
                            // server awards and may be appended, updated or deleted.
                            List<AnswersInfo> list = databaseManagerQuestion.queryDataByUserId(userId);
                            Date today =new Date();
                            for (AnswersInfo ai : list) {
                            	int awardType;
                            	float unitNum;
                            	try {
                            		// A row whose award type or unit number does not parse is
                            		// skipped, as is a row whose award type is 0.
                            		awardType = Integer.valueOf(ai.getAwardType());
                            		unitNum=Float.valueOf(ai.getUnitNum());
                            		if(awardType==0) continue;
                            	} catch (NumberFormatException e) {
                            		e.printStackTrace();
                            		continue;
                            	}
                            	String createTime = ai.getCreateTime();
                            	Date createDate=DateUtils.strToDate(createTime);
                            	boolean isOneMonthAgo=DateUtils.isMonthAgo(1, createDate, today);
                            	if(isOneMonthAgo){//超过一个月
                            		continue;
                            	}
                            	int serverStatus=ai.getServerStatus();
                            	// 状态位4已置位的记录不追加
                            	boolean b=4!=(serverStatus&4);
                            	for (Award award : awardList) {
                            		// Matching is by title string equality, and only the first
                            		// matching award is used because of the break.
                            		if(award.getQuestionTitle().equals(ai.getTitle())){
                            			// 已经处理过，不需要再追加 awardList
                    					if((serverStatus&3)==0){
                    						ai.setServerStatus(1);
                    						databaseManagerQuestion.updateData(ai);
                    					}else if(2==(serverStatus&2)){
                    						databaseManagerQuestion.deleteData(ai);
                    					}
                    					b=false;
                            			break;
                            		}
                            	}
                            	// Only these three unit type names are appended, and only when no
                            	// server award had the same title and bit 4 was clear.
                            	if((ai.getUnitTypeName().equals("点点币")||ai.getUnitTypeName().equals("积分")||ai.getUnitTypeName().equals("优点币"))&&b){
                            		Award a=new Award();
                            		a.setQuestionTitle(ai.getTitle());
                            		a.setCreateTime(ai.getCreateTime());
                            		a.setAwardType(awardType);
                            		a.setUnitNum(unitNum);
                            		a.setUnitTypeName(ai.getUnitTypeName());
                            		// Local-only entries get audit status -1, which the comparator
                            		// below places ahead of status 0 and 1 records.
                            		a.setAuditStatus(-1);
                                 awardList.add(a);
                            	}
                            }
                            
                        	Collections.sort(awardList, new Comparator<Award>() {
								@Override
								public int compare(Award a1, Award a2) {
									// Only the sign of cr matters. Status 1 is forced before 0;
									// otherwise the lower status comes first. Example: -1 vs 1
									// gives a=-2, so cr=-1, and 0 vs 2 gives a=-2, so 0 comes
									// first. The order is therefore -1, 1, 0, 2.
									int cr=-1;
									int a=a1.getAuditStatus()-a2.getAuditStatus();
									Date date1 = DateUtils.strToDate(a1.getCreateTime());
									Date date2=DateUtils.strToDate(a2.getCreateTime());
									if(a!=0){
										if(a1.getAuditStatus()==1&&a2.getAuditStatus()==0){
											cr=-2;
										}else if(a1.getAuditStatus()==0&&a2.getAuditStatus()==1){
											cr=3;
										}else if(a>0){
											cr=2;
										}else{
											cr=-1;
										}
									}else{// 同状态时按时间降序
										// Reversed arguments put the newer createTime first.
										cr=date2.compareTo(date1);
									}
									return cr;
								}
                        	});
                        	// A new adapter is built for each response rather than updating an
                        	// existing one.
                        	questionAdapter = new MyAccount_questionAdapter(
                        			MyAccount_scoreActivity.this, awardList);
                        	myaccount_toatl_list.setAdapter(questionAdapter);
                        } else {
                            ToastUtil.showToast(MyAccount_scoreActivity.this,
                                    awltsResultInfo.getMsg());
                        }

                        break;

                    default:
                        break;
                }
            }

        };

        // The reply reaches handlerAwlts asynchronously, so awardList is only filled after this
        // method returns.
        SendData.post("http://service.example:8080/PTSERVICEV2/awlts", mapParams, mapHeaders,
                handlerAwlts);
    }

    /**
     * 获取日常积分记录
     */
    private void score() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());

        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);

        // 绑定Handler
        handlerScore = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        scoreResultInfo = GsonUtil.create().fromJson(result, MyAccountScoreResultInfo.class);
                        if (scoreResultInfo.isSuccess()) {
                            // The list comes from the extInfo wrapper of the reply, not from the
                            // top level.
                            everscoreList = scoreResultInfo.getExtInfo().getList();
                            // Sorting by EverScore's natural order and then reversing it leaves
                            // the list in the opposite of that order.
                            Collections.sort(everscoreList);
                            Collections.reverse(everscoreList);
                            scoreAdapter = new MyAccount_ScoreAdapter(MyAccount_scoreActivity.this, everscoreList);
                            myaccount_toatl_list.setAdapter(scoreAdapter);
                        } else {
                            ToastUtil.showToast(MyAccount_scoreActivity.this,
                                    scoreResultInfo.getMsg());
                        }

                        break;

                    default:
                        break;
                }
            }

        };

        SendData.post("http://service.example:8080/PTSERVICEV2/jscore", mapParams, mapHeaders,
                handlerScore);
    }

    /**
     * 瞄任务记录
     */
    private void cattask_total() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());

        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        // This request also sends awardType "2", the same parameter as the answer-record request.
        mapParams.put("awardType", "2");
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);

        // 绑定Handler
        handlerCatTask = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        cattaskRecordInfo = GsonUtil.create().fromJson(result, CatTaskRecordInfo.class);
                        if (cattaskRecordInfo.isSuccess()) {
                            taskRecordList = cattaskRecordInfo.getExtInfo().getMiaoTaskList();
                            // Records with the lower audit value come first, e.g. audit 0 vs 1
                            // gives a=-1, so cr=-1. Equal audit values are ordered with the newer
                            // accepttime first.
                            Collections.sort(taskRecordList, new Comparator<CatTaskRecord>() {
                                @Override
                                public int compare(CatTaskRecord a1, CatTaskRecord a2) {
									int cr=-1;
									int a=a1.getAudit()-a2.getAudit();
									Date date1 = DateUtils.strToDate(a1.getAccepttime());
									Date date2=DateUtils.strToDate(a2.getAccepttime());
									if(a!=0){
										if(a>0){
											cr=2;
										}else{
											cr=-1;
										}
									}else{
										cr=date2.compareTo(date1);
									}
									return cr;
                                }
                            });
                            cattaskAdapter = new MyAccount_CatTaskAdapter(MyAccount_scoreActivity.this, taskRecordList);
                            myaccount_toatl_list.setAdapter(cattaskAdapter);
                        } else {
                            ToastUtil.showToast(MyAccount_scoreActivity.this,
                                    cattaskRecordInfo.getMsg());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // This endpoint is on a different host from the answer and score requests; the reply
        // arrives in handlerCatTask.
        SendData.post("http://manage.example/ADMIN/getMiaoTaskList", mapParams, mapHeaders,
                handlerCatTask);
    }

    /**
     * 消费记录
     */
    private void consume_total() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());

        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "2");
        // Here the tick goes both into the form parameters and into the header, whereas the other
        // loaders send it only as a header.
        mapParams.put("tick", tick);
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);

        // 绑定Handler
        handlerOrder = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        consumRecordExinfo = GsonUtil.create().fromJson(result, ConsumRecordExinfo.class);
                        if (consumRecordExinfo.isSuccess()) {
                            consumeList = consumRecordExinfo.getExtInfo().getOrderList();
                            // Same pattern as the score list: natural order of ConsumeRecord, then
                            // reversed.
                            Collections.sort(consumeList);
                            Collections.reverse(consumeList);
                            consumeAdapter = new MyAccount_ConsumScoreAdapter(MyAccount_scoreActivity.this, consumeList);
                            myaccount_toatl_list.setAdapter(consumeAdapter);
                        } else {
                            ToastUtil.showToast(MyAccount_scoreActivity.this, consumRecordExinfo.getMsg());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The reply is delivered to handlerOrder, which replaces whatever adapter the ListView
        // holds.
        SendData.post("http://shop.example/APPMarket/getOrderList", mapParams,
                mapHeaders, handlerOrder);
    }
}
