package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.CqList;
import com.nankang.surveyapp.R;

import java.util.List;

public class CqListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CqList> cqList;

	public CqListAdapter(Context ctx, List<CqList> data) {
		this.context = ctx;
		this.cqList = data;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Requires a non-null list, since size is read without a check.
	 */
	public int getCount() {
		return cqList.size();
	}

	public CqList getItem(int position) {
		CqList cql = null;
		if (cqList != null && position >= 0 && position < cqList.size()) {
			cql = cqList.get(position);
		}
		return cql;
	}

	/**
	 * The row id is the entry's qid, or zero when the position is out of range or the entry is
	 * null.
	 */
	public long getItemId(int position) {
		long qid = 0;
		if (cqList != null && position >= 0 && position < cqList.size()) {
			CqList cql = cqList.get(position);
			if (cql != null) {
				qid = cql.getQid();
			}
		}

		return qid;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (cqList != null) {
			if (position >= 0 && position < cqList.size()) {			
				ViewHolder holder = null;
				// a new row view is inflated on every call
				if (true) {
					holder = new ViewHolder();
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.item_cqlist_adapter,
							parent, false);
					holder.tv_title = (TextView)convertView
							.findViewById(R.id.tv_title);						
					holder.tv_fat=(TextView) convertView
							.findViewById(R.id.tv_fat);
					holder.tv_upNum=(TextView) convertView
							.findViewById(R.id.tv_upNum);
					holder.tv_commNum=(TextView) convertView
							.findViewById(R.id.tv_commNum);
					holder.iv_icon=(ImageView) convertView
							.findViewById(R.id.iv_icon);
					holder.hg=(ImageView) convertView.findViewById(R.id.hg);
					holder.cq_item=(LinearLayout)convertView.findViewById(R.id.cq_item);
					// The holder tag lets the else branch reuse the looked-up views from a
					// recycled row.
					convertView.setTag(holder);
					
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				//设置数据
				CqList cql = cqList.get(position);
				if(cql!=null){
					// Rank 1 gets the ordinary background with a #805636 title. Rank 2 gets the
					// silver background and rank 3 the gold one, both with a #FFE68F title. Only
					// rank 3 shows the hg image, and any other rank keeps the layout defaults.
					if(cql.getSurveyRank()==1){
						//普通
						holder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_ordinary_bg));
						holder.tv_title.setTextColor(Color.parseColor("#805636"));
						holder.hg.setVisibility(View.GONE);
					}else if(cql.getSurveyRank()==3){
						//金
						holder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_jin_bg));
						holder.tv_title.setTextColor(Color.parseColor("#FFE68F"));
						holder.hg.setVisibility(View.VISIBLE);
					}else if(cql.getSurveyRank()==2){
						//银
						holder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_yin_bg));
						holder.tv_title.setTextColor(Color.parseColor("#FFE68F"));
						holder.hg.setVisibility(View.GONE);
					}
					
					
					// A null or empty icon URL goes to the loader as it is, with no thumbnail path
					// built.
					if(cql.getIconUrl()==null||cql.getIconUrl().equals("")){
						LoadImageUtils.loadImgGif(cql.getIconUrl(), holder.iv_icon);
					}
					else{
						//加载小图片
						String url=cql.getIconUrl();
						// Splits at the last dot so the suffix goes in before the extension:
						// pic/a.png becomes pic/a_min.png. A URL with no dot makes lastIndexOf
						// return -1, and substring then throws.
						String end=url.substring(url.lastIndexOf("."));
						String min=url.substring(0,url.lastIndexOf("."));
						String thumpa=min+"_min"+end;
						LoadImageUtils.loadImgGif(thumpa, holder.iv_icon);
						// Saves the thumbnail URL on the item itself, so it stays available after
						// the row is discarded.
						cql.setThumpa(thumpa);
					}
					holder.tv_title.setText(cql.getTitle());
					// Counts are appended to an empty string so setText gets text; passing an int
					// would look it up as a string resource id.
					holder.tv_upNum.setText(cql.getUpNum()+"");
					holder.tv_commNum.setText(cql.getCommNum()+"");
					// tv_fat shows the down count.
					holder.tv_fat.setText(cql.getDownNum()+"");
					
				}
				view = convertView;
			}
		}

		return view;
	}
	
	private static class ViewHolder {
		private TextView tv_title,tv_fat,tv_upNum,tv_commNum;
		private ImageView iv_icon,hg;
		private LinearLayout cq_item;
	}

}
