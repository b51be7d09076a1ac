/*
 * Shows the user agreement in a WebView whose address carries the stored user id and tick as query
 * parameters, with JavaScript enabled. Two buttons leave the page: back opens MainActivity and
 * next opens CquestionMoInActivity, and each finishes this activity so it is not left on the back
 * stack. The WebViewClient overrides only pass through to the default behaviour.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.Nk.cn.db.LoginInfo;
import com.nankang.surveyapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class CquestionProtocoActivity extends BaseActivity implements View.OnClickListener{

    private com.tencent.smtt.sdk.WebView cq_webView;
    private WebSettings webSettings;
    private Button cqpr_back;
    private Button cqpr_next;
    /**
     * Overwritten by each click and used only right away.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cq_protoco);
        init();
        event();
    }

    public void init(){
        setTitle("用户协议");

        // Both values come from the stored login info; the page identifies the user only through
        // these query parameters.
        String uid = String.valueOf(LoginInfo.readUserInfo(this).getUserId());
        String tick = String.valueOf(LoginInfo.readUserInfo(this).getTick());
        String url = "http://www.example/survey/app/module_introduce.jsp?uid="+uid+"&tick="+tick+"&target=1";

        cq_webView = (com.tencent.smtt.sdk.WebView) findViewById(R.id.cqpr_webView);
        cqpr_back = (Button) findViewById(R.id.cqpr_back);
        cqpr_next = (Button) findViewById(R.id.cqpr_next);

        cq_webView.loadUrl(url);
        webSettings = cq_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every override calls straight through to super, so loading, redirects and errors behave
        // as with the default client.
        cq_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }


            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });
    }
    private void event() {
        cqpr_back.setOnClickListener(this);
        cqpr_next.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cqpr_back:
                // Finishing after startActivity removes the agreement from the back stack, so
                // pressing back on the next screen does not return here.
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.cqpr_next:
                // Next leads on to CquestionMoInActivity in the same way, again without keeping
                // this page.
                intent = new Intent(this,CquestionMoInActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }
}
