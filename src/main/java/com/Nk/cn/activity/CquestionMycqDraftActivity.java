/*
 * Shows the signed-in user's saved questionnaire drafts in a pull-to-refresh list and lets each
 * row be edited or deleted. Drafts are read from the draft database for the user id and thinned to
 * one entry per title. The adapter calls back into click(), which opens the editor or a confirm
 * dialog. Confirming deletion removes the database rows and the matching text file, then rebuilds
 * the list and adapter.
 */
package com.Nk.cn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Nk.cn.db.DatabaseManagerCqDraft;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.CqdraftListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.CqDraft;
import com.nankang.surveyapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CquestionMycqDraftActivity extends BaseFragment implements CqdraftListAdapter.Callback {

	/**
	 * click() indexes this list by row tag, so it must be the same list the current adapter was
	 * built from.
	 */
	private List<CqDraft> draftList = new ArrayList<CqDraft>();
	private CqdraftListAdapter draftAdapter;
	private DatabaseManagerCqDraft cqManagerCqDraft;
	private PullToRefreshListView myListView;
	private String uid;
	private Dialog alertDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// view is inherited and outlives view recreation; a reused view is detached from its
			// old parent because a View can have only one parent and adding an attached one
			// throws.
			if (view != null) {
				 ViewGroup parent = (ViewGroup) view.getParent();
				 if (parent != null) {

				 parent.removeView(view);
				 }
			} else {
				view = inflater.inflate(R.layout.user_question_draft, container, false);
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				init();
			} 
		return view;
	}

	@Override
    public void onResume() {
       super.onResume();
       // Drafts are reread on every resume, so changes made in the editor show up on return; on
       // first creation init therefore runs twice.
       init();
     }
	
	/**
	 * 初始化界面
	 */
	private void init() {

		GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// When the in-memory login is empty, the stored login is loaded and cached back into
		// GlobalVarManager for later callers.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}

		cqManagerCqDraft = new DatabaseManagerCqDraft(getActivity());
		myListView = (PullToRefreshListView) view.findViewById(R.id.draft_listView);
		uid = String.valueOf(userLoginResultInfo.getUserId());
		draftList = cqManagerCqDraft.queryData(uid);
		// 去掉标题重复的草稿
		for (int i = 0; i < draftList.size() - 1; i++) {
			// j walks down from the end so removing j never shifts an index still to be checked;
			// only the first draft of each title is kept, e.g. titles A,B,A,C,B become A,B,C.
			for (int j = draftList.size() - 1; j > i; j--) {
				if (draftList.get(j).getCq_title().equals(draftList.get(i).getCq_title())) {
					draftList.remove(j);
				}
			}
		}
		draftAdapter = new CqdraftListAdapter(getActivity(), draftList, this);
		myListView.setAdapter(draftAdapter);
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.draft_del:
			if (v.getTag() != null) {
				// The tag carries the row position; deletion goes by title, and deleteData is
				// keyed by uid and title.
				String title = draftList.get((Integer) v.getTag()).getCq_title();
				deleteDraft(title);
				draftAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.draft_edit:
			if (v.getTag() != null) {
				CqDraft cq = draftList.get((Integer) v.getTag());
				Intent intent = new Intent(getActivity(), CquestionPagerActivity.class);
				// putExtra only accepts CqDraft here if it is Serializable or Parcelable.
				intent.putExtra("cq", cq);
				startActivity(intent);
			}
			break;
		}
	}

	private void deleteDraft(final String cqtitle) {
		Context context = this.getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Not cancelable, so only the two image buttons close the dialog.
		builder.setCancelable(false);

		alertDialog = builder.create();

		// setContentView comes after show(), and the buttons are then looked up inside the
		// dialog's own layout.
		alertDialog.show();

		alertDialog.setContentView(R.layout.dele_cquestion_dialog);

		// 初始化控件
		ImageView deback = (ImageView) alertDialog.findViewById(R.id.de_back);
		ImageView deyes = (ImageView) alertDialog.findViewById(R.id.de_yes);
		deback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		deyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// uid is set by init, which always runs before any row can be clicked.
				if (uid != null && cqtitle != null) {
					cqManagerCqDraft.deleteData(uid, cqtitle);
					deleteFile(cqtitle);
					// Rebuilds the list and a new adapter, so positions in row tags match the
					// reloaded data.
					reloadDraftList();
				}
			}
		});
	}

	private void reloadDraftList() {
		draftList = cqManagerCqDraft.queryData(uid);
		for (int i = 0; i < draftList.size() - 1; i++) {
			for (int j = draftList.size() - 1; j > i; j--) {
				if (draftList.get(j).getCq_title().equals(draftList.get(i).getCq_title())) {
					draftList.remove(j);
				}
			}
		}
		draftAdapter = new CqdraftListAdapter(getActivity(), draftList, this);
		myListView.setAdapter(draftAdapter);
	}

	/**
	 * Removes the exported copy stored as <title>.txt under ddzhuan/questionnaires on external
	 * storage; it returns true only when that file existed and was deleted, and false when storage
	 * is not mounted or any exception is thrown.
	 */
	public boolean deleteFile(String fname) {
		boolean deleted = false;
		File dir = new File(Environment.getExternalStorageDirectory() + "/ddzhuan/questionnaires");
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File file = new File(dir, fname + ".txt");
				// isFile() is false both for missing paths and for directories, so only a regular
				// file is deleted.
				if (file.isFile()) {
					if (file.exists()) {
						deleted = file.delete();
					}
				}
			} catch (Exception e) {
			}
		}
		return deleted;
	}

}
