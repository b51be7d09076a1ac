/*
 * Lets the user write a comment on the questionnaire named by the qid and title extras and post it
 * to the server. The comment button sends non-empty text through submit, and both back buttons
 * just finish. The reply is read as JSON: when its success field reads "true" the screen shows any
 * msg and closes, otherwise it shows any msg and stays open for another try.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 发表评论
* */
public class CquestionCommActivity extends BaseActivity implements View.OnClickListener {

    private EditText comm_content;
    private Button comm_back,bu_comment,commed_back;
    private long qid;
    private TextView report_title;
    private String title="";
    private GlobalVarManager gvm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_cquestion_comment);
        gvm=GlobalVarManager.getInstance(this);
        Intent intent=getIntent();
        if(intent!=null){
            // A missing qid becomes -1 and is still sent as is; the title may be null.
            qid=intent.getLongExtra("qid",-1);
            title=intent.getStringExtra("title");
        }
        init();
        initData();
    }
    private void init(){
        comm_content=(EditText)findViewById(R.id.comm_content);
        comm_back=(Button)findViewById(R.id.comm_back);
        bu_comment=(Button)findViewById(R.id.bu_comment);
        commed_back=(Button)findViewById(R.id.commed_back);
        report_title=(TextView)findViewById(R.id.report_title);
        report_title.setText(title);
    }
    private void initData(){
        comm_back.setOnClickListener(this);
        bu_comment.setOnClickListener(this);
        commed_back.setOnClickListener(this);
    }
    /*
* 提交数据
* */
    private void submit(final String cont){

            // Each submission builds new maps: user id, qid, the text as context and an empty
            // refcontext as form values, with the login tick as a header.
            mapParams=new HashMap<String,String>();
            mapHeaders=new HashMap<String,String>();
            mapParams.put("uid",String.valueOf(gvm.getUserLoginResultInfo().getUserId()));
            mapParams.put("qid",String.valueOf(qid));
            mapParams.put("context",String.valueOf(cont));
            mapParams.put("refcontext","");
            mapHeaders.put("tick",String.valueOf(gvm.getUserLoginResultInfo().getTick()));
            // The handler is created on the calling UI thread, so reply handling runs there; reply
            // codes other than SUCCESS are ignored.
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case SendData.SUCCESS:
                            result = msg.getData().getString("result");
                            try {
                                JSONObject obj = new JSONObject(result);
                                // getString throws JSONException when success is absent, which the
                                // catch below only logs, leaving the screen open.
                                String success = obj.getString("success");
                                if (success.equals("true")){
                                    // optString with a null fallback returns null when msg is
                                    // missing, so no toast appears for a missing or empty message.
                                    String message=obj.optString("msg", null);
                                    if (message!=null&&!message.isEmpty()){
                                        ToastUtil.showcqToast(CquestionCommActivity.this, message);
                                    }
                                    finish();
                                }else {
                                    String message= obj.optString("msg", null);
                                    if (message!=null&&!message.isEmpty()){ToastUtil.showcqToast(CquestionCommActivity.this, message);}
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
            SendData.post("http://api.example:8080/service/cs/ccomm",mapParams,mapHeaders,handler);
        }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commed_back:
                finish();
                break;
            case R.id.comm_back:
                finish();
                break;
            case R.id.bu_comment:
                // Only an empty string is rejected here; text made of spaces is still submitted.
                String context = comm_content.getText().toString();
                if(context!=null&&!context.equals("")){
                    submit(context);
                }else{
                    ToastUtil.showcqToast(this,"您还没填写吐槽内容");
                }
                break;
        }
    }
}
