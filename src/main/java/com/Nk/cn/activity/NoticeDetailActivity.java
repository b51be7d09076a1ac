/*
 * Shows one system notice, passed as the serializable Intent extra "notice". Its title and date go
 * into TextViews and its body is rendered as HTML in a WebView. When the extra is missing the
 * views stay empty.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririnix.model.Notice;
import com.nankang.surveyapp.R;

/**
 * 系统通知详情
 */
public class NoticeDetailActivity extends BaseActivity {

	private TextView noticeTitle;
	private TextView noticeDate;
	private WebView noticeContent;
	private Notice notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		init();
	}

	private void init() {
		setTitle("通知详情");
		setBackBtn();
		noticeTitle = (TextView) findViewById(R.id.noticeTitle);
		noticeDate = (TextView) findViewById(R.id.noticeDate);
		noticeContent = (WebView) findViewById(R.id.noticeContent);

		notice = (Notice) getIntent().getSerializableExtra("notice");
		if (notice != null) {
			noticeTitle.setText(notice.getTitle());
			// Keeps the first ten characters of createTime, the yyyy-MM-dd part of a yyyy-MM-dd
			// HH:mm:ss value, so createTime must be at least ten characters long.
			noticeDate.setText("发布日期：" + notice.getCreateTime().substring(0, 10));
			// 通知内容可以是html
			noticeContent.loadDataWithBaseURL("", notice.getContent(), "text/html", "UTF-8", "");
		}
	}
}
