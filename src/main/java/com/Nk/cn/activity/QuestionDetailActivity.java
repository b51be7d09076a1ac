/*
 * Shows a questionnaire's summary from the "question" extra, fetches its description from the
 * qinfo service, and starts answering in one of three modes. init fills the labels and sets up
 * both web views. It also posts uid and qid with the user's tick, and keeps the parsed reply in
 * questionDetailResultInfo; beginAnswer later reads that reply for PC and third-party
 * questionnaires. Native questionnaires are answered in QuestionsActivity from a zip cached on
 * storage, which is downloaded again when the database record's check time differs. Any result
 * from QuestionsActivity closes this screen, and nine taps on the hint area within three seconds
 * open a prompt page.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerQuestionDownLoad;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.FTPUtil;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StorageManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.ZipUtil;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.CommonUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.QuestionDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.QuestionNaire;
import com.nankang.surveyapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 问卷简介页面
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak", "NewApi"})
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    //问卷标题
    private TextView titleQuestion;
    //发布时间
    private TextView checkDateTime;
    //奖励
    private TextView award;
    //限额
    private TextView maxCount;
    //截止时间
    private TextView dueDate;
    //描述
    private WebView description;
    //立即作答
    private Button beginAnswer;
    //调查问卷对象
    private QuestionNaire questionNaire;
    //问卷题目 所需 页面
    private Intent intent;
    //答题页面请求码
    private static final int REQUEST_CODE = 1;
    //问卷zip文件
    private File answers;
    //问卷下载记录的list
    private List<AnswersInfo> list;
    //数据库
    private DatabaseManagerQuestionDownLoad databaseManagerQuestionDownLoad;
    //问卷总题数
    private TextView questionCount;
    //旧版WebView布局
    private LinearLayout ll;
    //三方WebView
    private WebView thirdWeb;

    // Tap target for the HideClick counter; see onClick.
    private LinearLayout hint;
    // Reply of the qinfo request; stays null until it arrives. While it is null or unsuccessful,
    // beginAnswer loads nothing into thirdWeb for PC or third-party questionnaires.
    private QuestionDetailResultInfo questionDetailResultInfo;
    private WebSettings wvSettings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail);
        init();
        initEvents();
    }

    // Login info is resolved first because the request params and headers below need its user id
    // and tick. When the in-memory copy is null it is read back from LoginInfo and stored into
    // GlobalVarManager, where beginAnswer reads it again.
    private void init() {
        //获取参数
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        if(userLoginResultInfo == null) {
            userLoginResultInfo = LoginInfo.readUserInfo(this);
            gvm.setUserLoginResultInfo(userLoginResultInfo);
        }
        //初始化控件
        titleQuestion = (TextView) findViewById(R.id.titleQuestion);
        checkDateTime = (TextView) findViewById(R.id.checkDateTime);
        award = (TextView) findViewById(R.id.award);
        maxCount = (TextView) findViewById(R.id.maxCount);
        dueDate = (TextView) findViewById(R.id.dueDate);
        description = (WebView) findViewById(R.id.description);
        beginAnswer = (Button) findViewById(R.id.beginAnswer);
        questionCount = (TextView) findViewById(R.id.questionCount);
        ll = (LinearLayout) findViewById(R.id.ll);
        thirdWeb = (WebView)findViewById(R.id.thirdWeb);
        hint = (LinearLayout) findViewById(R.id.hint);
        databaseManagerQuestionDownLoad = new DatabaseManagerQuestionDownLoad(this);
        // Everything that needs the questionnaire is inside the null check below, so without the
        // extra only the title and back button are set.
        questionNaire = (QuestionNaire) getIntent().getSerializableExtra("question");
        setBackBtn();
        setTitle("问卷简介");
        //赋值
        if (questionNaire != null) {
            titleQuestion.setText(questionNaire.getTitle());
            // The last three characters are cut off the publish time, so a 19-character value
            // shows its first 16; the due date below is cut the same way.
            if (!questionNaire.getCheckDateTime().equals("")) {
                checkDateTime.setText("发布："+questionNaire.getCheckDateTime().substring(0,questionNaire.getCheckDateTime().length()-3));
            }
            //空就是不限
            if (questionNaire.getDueDate() == null) {
                dueDate.setText("截止：不限");
            } else {
                dueDate.setText("截止：" + questionNaire.getDueDate().substring(0,questionNaire.getDueDate().length()-3));
            }
            // A limit of 0 means unlimited, just as a null due date does.
            if (questionNaire.getMaxCount() == 0) {
                maxCount.setText("限额：" + "不限");
            } else {
                maxCount.setText("限额：" + questionNaire.getMaxCount() + "份");
            }
            // Zero units means no award. Type 1 formats the number through StringUtils.format,
            // type 2 shows it as is, type 3 shows the award name, and any other type leaves the
            // label unchanged.
            if(questionNaire.getUnitNum() == 0){
                award.setText("奖励：无");
            }else{
                if(questionNaire.getAwardType() == 1){
                    award.setText("奖励：" + StringUtils.format(questionNaire.getUnitNum()) + questionNaire.getUnitTypeName());//去除多余的0
                }else if(questionNaire.getAwardType() == 2){
                    award.setText("奖励：" + questionNaire.getUnitNum() + questionNaire.getUnitTypeName());
                }else if(questionNaire.getAwardType() == 3){
                    award.setText("奖励：" + questionNaire.getAwardName());
                }
            }
            questionCount.setText("共" + questionNaire.getQuestionCount() + "题");
            // uid and qid go in the body and tick in the headers of the qinfo request below.
            mapParams = new HashMap<>();
            mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
            mapParams.put("qid", String.valueOf(questionNaire.getQuestionnaireId()));
            mapHeaders = new HashMap<>();
            mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

            // JavaScript and DOM storage are turned on for pages in thirdWeb. Scripts in file URLs
            // are kept from reaching other origins or other file URLs, while plain file access
            // stays allowed.
            wvSettings = thirdWeb.getSettings();
            wvSettings.setJavaScriptEnabled(true);
            wvSettings.setDomStorageEnabled(true);
            //API 16及以上需设置此项
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                wvSettings.setAllowUniversalAccessFromFileURLs(false);
                wvSettings.setAllowFileAccessFromFileURLs(false);
                wvSettings.setAllowFileAccess(true);
            }

            // One dialog serves both the page loads in thirdWeb and the native download in
            // beginAnswer.
            loading = ProgressD.createLoadingDialog(this);

            thirdWeb.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Skipped once the activity is finishing, so a closing window's dialog is not
                    // touched; onPageStarted guards show the same way.
                    if(!QuestionDetailActivity.this.isFinishing()){
                        loading.dismiss();
                    }
                    // A finished page whose URL contains ThirdPartyQnService.ashx sends a local
                    // broadcast, action TswjActivityOnActivityResult with refreshlistCode 1, to
                    // receivers in this process.
                    if(url.contains("ThirdPartyQnService.ashx")){
                        Intent intent = new Intent("TswjActivityOnActivityResult");
                        intent.putExtra("refreshlistCode", 1);
                        LocalBroadcastManager.getInstance(QuestionDetailActivity.this).sendBroadcast(intent);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if(!QuestionDetailActivity.this.isFinishing()){
                        loading.show();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });

            // Start with the summary layout shown and thirdWeb hidden; beginAnswer swaps them for
            // PC and third-party questionnaires.
            ll.setVisibility(View.VISIBLE);
            thirdWeb.setVisibility(View.GONE);

            // Only a PC questionnaire that is not also third-party hides its description.
            if(questionNaire.getIsPC()==1 && questionNaire.getIsThirdParty()!=1) {
                description.setVisibility(View.INVISIBLE);   //PC问卷不显示描述
            }

            // Transparent background lets the layout behind the description show through.
            description.setBackgroundColor(0);
            description.getBackground().setAlpha(0);
            // The Handler is created on the main thread, so its callbacks run there and may update
            // views. SUCCESS parses the JSON result, EXCEPTION shows a network toast, and other
            // codes are ignored.
            SendData.post("http://ptservice.survey.example:8080/PTSERVICEV2/qinfo", mapParams, mapHeaders, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case SendData.SUCCESS:
                            result = msg.getData().getString("result");
                            questionDetailResultInfo = GsonUtil.create().fromJson(result, QuestionDetailResultInfo.class);
                            if (questionDetailResultInfo.isSuccess()) {
                                // Third-party wins over PC: a questionnaire flagged both loads the
                                // third-party description, a PC-only one loads none, and native
                                // ones load the plain description.
                                boolean isThirdParty = questionNaire.getIsThirdParty() == 1 ? true: false;
                                boolean isPC = questionNaire.getIsPC() == 1 ? true: false;
                                boolean isNative = (!isThirdParty && !isPC)?true:false;

                                if(isNative){   //原生
                                    description.loadDataWithBaseURL("", questionDetailResultInfo.getDescription(), "text/html", "UTF-8", "");
                                }else if(isThirdParty){ //三方
                                    description.loadDataWithBaseURL("", questionDetailResultInfo.getThirdPartyDes(), "text/html", "UTF-8", "");
                                }
                            }
                            break;
                        case SendData.EXCEPTION:
                            ToastUtil.showToast(QuestionDetailActivity.this, "请检查网络");
                            break;
                    }
                }
            });
        }

    }


    //统计3秒内的点击次数
    static class HideClick extends Thread {
        /**
         * Shared by all instances: onClick adds one per hint tap, and each thread takes one off
         * after its sleep.
         */
        public volatile static int sIsAlive = 0;

        @Override
        public void run() {
            // If interrupted, the sleep ends early and that tap is discounted sooner; the check
            // below keeps the count from going under zero.
            try {
                //休眠
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //3秒后撤销这次点击的计数
            if (HideClick.sIsAlive > 0) {
                //数值减1
                HideClick.sIsAlive--;
            }
            super.run();
        }
    }


    private void initEvents() {

        // Both listeners route through onClick.
        beginAnswer.setOnClickListener(this);
        hint.setOnClickListener(this);
    }


    private void beginAnswer() {

        // Same three-way split as in the qinfo handler: neither flag set means native.
        boolean isThirdParty = questionNaire.getIsThirdParty() == 1? true: false;
        boolean isPC = questionNaire.getIsPC() == 1? true: false;
        boolean isNative = (!isThirdParty && !isPC)?true:false;
        if(isNative) {  //原生 显示旧界面
            //先判断sdcard
            if (!CommonUtil.hasSdcard()) {
                ToastUtil.showToast(this, "SD卡有问题，请检查SD卡是否可用！");
            } else {
                // The cache is used only when the zip exists in this directory, the download table
                // has a row for this id, and its first row's check time equals the
                // questionnaire's. Otherwise the zip is fetched again.
                final String ddzDir = StorageManager.getDDZDirectory(this);
                //queryData(唯一标识questionId[注：questionId其实是questionnaireId])返回值List<AnswersInfo>
                list = databaseManagerQuestionDownLoad.queryData(String.valueOf(questionNaire.getQuestionnaireId()));
                //先判断sd卡里文件是否存在
                answers = new File(ddzDir + "/" + questionNaire.getQuestionnaireId() + ".html" + ".zip");
                //若该文件存在且list的checkDatetime与questionNaire的checkDateTime相等
                if (answers.exists() && list.size() > 0 && questionNaire.getCheckDateTime().equals(list.get(0).getCheckDatetime()))
                {
                    intent = new Intent(this, QuestionsActivity.class);
                    intent.putExtra("question", questionNaire);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    //显示加载对话框
                    loading.show();
                    // Download, unzip and the database write run off the main thread. Each result
                    // is posted through a main-looper Handler before the dialog or activity is
                    // touched.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The zip lands in ddzDir, the same path the cache check looks
                                // for.
                                FTPUtil.httpDownLoad(QuestionDetailActivity.this, "http://www.survey.example/ftpq/" + questionNaire.getQuestionnaireId() + ".html.zip", ddzDir);
                                //把zip解压缩 因为有图片文件夹
                                ZipUtil.unZip(ddzDir + "/" + questionNaire.getQuestionnaireId() + ".html.zip", ddzDir + "/", false);
                                //存储问卷 唯一标识questionId 和更新时间checkDatetime 存在数据库中做对比
                                AnswersInfo answersInfo = new AnswersInfo();
                                answersInfo.setQuestionId(String.valueOf(questionNaire.getQuestionnaireId()));
                                answersInfo.setCheckDatetime(questionNaire.getCheckDateTime());
                                // list was read before the download, so an id that already has a
                                // row with a stale check time is updated, and a new id is
                                // inserted.
                                if (list.size() > 0) {
                                    databaseManagerQuestionDownLoad.updateData(answersInfo);
                                } else {
                                    databaseManagerQuestionDownLoad.insertData(answersInfo);
                                }
                                //显示新开线程运行的结果
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.dismiss();
                                        intent = new Intent(QuestionDetailActivity.this, QuestionsActivity.class);
                                        intent.putExtra("question", questionNaire);
                                        startActivityForResult(intent, REQUEST_CODE);
                                    }
                                });
                            } catch (IOException e) {
                                // On an IOException from download or unzip, the dialog closes, a
                                // failure toast is shown and the user stays on this page.
                                e.printStackTrace();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading.dismiss();
                                        ToastUtil.showToast(QuestionDetailActivity.this, "问卷下载失败，请检查网络");
                                    }
                                });
                            }
                        }
                    }.start();
                }
            }
        }else{  //三方
            // Even if qinfo has not replied successfully, thirdWeb is shown, but nothing is loaded
            // into it.
            ll.setVisibility(View.GONE);
            thirdWeb.setVisibility(View.VISIBLE);

            if(questionDetailResultInfo!=null && questionDetailResultInfo.isSuccess() ){
                GlobalVarManager gvm = GlobalVarManager.getInstance(this);
                UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
                if(isPC){   //PC
                    ll.setVisibility(View.GONE);
                    thirdWeb.setVisibility(View.VISIBLE);
                    // The PC tip page gets the user's ocode as its query parameter.
                    String ocode = userLoginResultInfo.getOcode();
                    String url = "http://www.survey.example/survey/pctip.html?ocode="+ocode;
                    thirdWeb.loadUrl(url);
                }else if(isThirdParty){ //Others
                    // The link is the server-supplied base URL followed by the encoded
                    // userId|tick|questionnaireId; for 12, 34 and 56 it appends 12%7C34%7C56.
                    String params = userLoginResultInfo.getUserId() + "|" + userLoginResultInfo.getTick() + "|" + questionNaire.getQuestionnaireId();
                    String encodedParams = Uri.encode(params);
                    String url = questionDetailResultInfo.getThirdPartyUrl() + encodedParams;
                    thirdWeb.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hint:
                //数值加1
                HideClick.sIsAlive++;
                (new HideClick()).start();
                // Nine or more taps within three seconds open the prompt page with the course
                // link; each further tap in that window opens it again.
                if (HideClick.sIsAlive >= 9) {
                    intent = new Intent(this, Questionnaire_promptActivity.class);
                    intent.putExtra("courseUrl",questionNaire.getCourseUrl()); //拿到课程链接入参去下个页面
                    startActivity(intent);
                }
                break;
            case R.id.beginAnswer:
                beginAnswer();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, returning from the answer screen closes this summary.
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }
}
