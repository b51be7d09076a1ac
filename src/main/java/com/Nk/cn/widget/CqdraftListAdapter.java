package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.CqDraft;
import com.nankang.surveyapp.R;

import java.util.List;

public class CqdraftListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<CqDraft> cqdList;

	/**
	 * Receives every delete and edit click; it must be non-null before any click, since onClick
	 * calls it directly.
	 */
	private Callback mCallback;
	public interface Callback {
		public void click(View v);
		
	}
	public CqdraftListAdapter(Context ctx, List<CqDraft> data,Callback callback) {
		this.context = ctx;
		this.cqdList = data;
		this.inflater = LayoutInflater.from(ctx);
		this.mCallback = callback;
	}

	/**
	 * Returns zero for a null list.
	 */
	public int getCount() {
		int count = 0;
		if(cqdList != null){
			count = cqdList.size();
		}
		return count;
	}

	@Override
	public CqDraft getItem(int position) {
		CqDraft cqd = null;
		if (cqdList != null && position >= 0 && position < cqdList.size()) {
			cqd = cqdList.get(position);
		}
		return cqd;
	}

	@Override
	public long getItemId(int position) {
		// Every draft reports id zero, so the row position is the only key, and the button tags
		// carry it.
		return 0;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (cqdList != null) {
			if (position >= 0 && position < cqdList.size()) {			
				ViewHolder holder = null;
				// a new row view is inflated on every call
				if (true) {
					holder = new ViewHolder();
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.item_cqdraft_adapter,
							parent, false);
					holder.draft_title = (TextView)convertView
							.findViewById(R.id.draft_title);						
					holder.draft_img=(ImageView) convertView
							.findViewById(R.id.draft_img);
					holder.draft_del=(ImageView) convertView
							.findViewById(R.id.draft_del);
					holder.draft_edit=(ImageView) convertView
							.findViewById(R.id.draft_edit);
					convertView.setTag(holder);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				//设置数据
				CqDraft cqd = cqdList.get(position);
				if(cqd!=null){
					holder.draft_title.setText(cqd.getCq_title());				
					LoadImageUtils.loadImgGif(cqd.getCq_picture(), holder.draft_img);
					
					holder.draft_del.setOnClickListener(this);
					holder.draft_edit.setOnClickListener(this);
					
					// The position is set on each bind, so a button always carries the row it was
					// last bound to; it is stored as a boxed Integer.
					holder.draft_edit.setTag(position);
					holder.draft_del.setTag(position);
					
				}
				view = convertView;
			}
		}

		return view;
	}
	
	private class ViewHolder {
		private TextView draft_title;
		private ImageView draft_img,draft_del,draft_edit;
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view through unchanged; the receiver reads its id and its tag.
		mCallback.click(v);
		 
	}

}
