/*
 * Adapts a caller-supplied list of CqList entries into item_mysendcq_adapter rows for a list view.
 * getItem and getItemId check bounds first and return null or 0 outside the list; the item id is
 * the entry's qid. getView binds the title, up, down and comment counts, an icon loaded through
 * LoadImageUtils, the shortened creation time, the maximum count and the answered count. It also
 * picks the row background, title color and hg visibility from the survey rank. Holders are kept
 * as row tags.
 */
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

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.CqList;
import com.nankang.surveyapp.R;

import java.util.List;

public class MySendCqAdapter extends BaseAdapter {

	/**
	 * Stored as passed, not copied, so changes the caller makes to this list show up on the next
	 * getCount and getView.
	 */
	private List<CqList> cqList; 
	private LayoutInflater inflater;
	private Context context;
	public MySendCqAdapter(Context context, List<CqList> cqList){

		this.context = context;
		this.cqList = cqList;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return  cqList.size();
	}

	@Override
	public CqList getItem(int position) {
		// Stays null for a negative position or one past the end, so callers get no exception for
		// a bad index.
		CqList cql = null;
		if(cqList != null
				&& position >= 0
				&& position < cqList.size()){
			cql = cqList.get(position);
		}
		return cql; 
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 when the position is out of range or the entry is null; otherwise it returns
		// the entry's qid.
		long id = 0;
		if(cqList != null
				&& position >= 0
				&& position < cqList.size()){
			CqList cql = cqList.get(position);
			if(cql != null){
				id = cql.getQid();
			}
		}
		return id; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 View retval = null;
			ViewHolder viewHolder = null;
		// Positions outside the list produce a null view.
		if(cqList != null
				&& position >= 0
				&& position < cqList.size()){

			if(null==viewHolder){
				viewHolder=new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_mysendcq_adapter,parent,false);
				viewHolder.mycq_title=(TextView) convertView.findViewById(R.id.mycq_title);
				viewHolder.tv_fat=(TextView) convertView.findViewById(R.id.tv_fat);
				viewHolder.tv_upNum=(TextView) convertView.findViewById(R.id.tv_upNum);
				viewHolder.tv_commNum=(TextView) convertView.findViewById(R.id.tv_commNum);
				viewHolder.mycqiv_icon=(ImageView) convertView.findViewById(R.id.mycqiv_icon);
				viewHolder.hg=(ImageView) convertView.findViewById(R.id.hg);
				viewHolder.cq_item=(LinearLayout) convertView.findViewById(R.id.cq_item);
				viewHolder.mycq_cretime=(TextView) convertView.findViewById(R.id.mycq_cretime);
				viewHolder.mycq_maxCount=(TextView) convertView.findViewById(R.id.mycq_maxCount);
				viewHolder.mycq_aNum=(TextView) convertView.findViewById(R.id.mycq_aNum);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}

			// A null entry leaves the freshly set-up row unbound.
			CqList cql = cqList.get(position);
			if(cql != null){
				// Rank 0 uses the ordinary background with hg hidden, rank 1 the jin background
				// with hg shown, and rank 2 the yin background with hg hidden. Ranks 1 and 2 share
				// the same title color. Any other rank sets none of these here.
				if(cql.getSurveyRank()==0){
					viewHolder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_ordinary_bg));
					viewHolder.mycq_title.setTextColor(Color.parseColor("#805636"));
					viewHolder.hg.setVisibility(View.GONE);
				}else if(cql.getSurveyRank()==1){
					viewHolder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_jin_bg));
					viewHolder.mycq_title.setTextColor(Color.parseColor("#FFE68F"));
					viewHolder.hg.setVisibility(View.VISIBLE);
				}else if(cql.getSurveyRank()==2){
					viewHolder.cq_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cq_item_yin_bg));
					viewHolder.mycq_title.setTextColor(Color.parseColor("#FFE68F"));
					viewHolder.hg.setVisibility(View.GONE);
				}
				// Loads the icon from its URL through LoadImageUtils' GIF-capable loader into the
				// row's image view.
				LoadImageUtils.loadImgGif(cql.getIconUrl(), viewHolder.mycqiv_icon);
				viewHolder.mycq_title.setText(cql.getTitle());
				// Appending an empty string passes text, so setText does not read a numeric count
				// as a string resource id.
				viewHolder.tv_upNum.setText(cql.getUpNum()+"");
				viewHolder.tv_commNum.setText(cql.getCommNum()+"");
				viewHolder.tv_fat.setText(cql.getDownNum()+"");
				// Keeps the first DATE_TIME_LENGTH-9 characters of the creation time; if
				// DATE_TIME_LENGTH were 19, that is the first 10. A shorter createTime makes
				// substring throw.
				viewHolder.mycq_cretime.setText("发布日期："+cql.getCreateTime().substring(0, DateUtils.DATE_TIME_LENGTH-9));
				viewHolder.mycq_maxCount.setText("问卷数量："+cql.getMaxCount());
				viewHolder.mycq_aNum.setText("已答数量："+cql.getaNum());
			}
			retval = convertView;
		}
		return retval;
	}

	/**
	 * Caches the row's child views so each lookup is done once when the row is inflated; it is
	 * stored on the row as its tag.
	 */
	private static class ViewHolder{
		private TextView mycq_title;
		private TextView tv_fat;
		private TextView tv_upNum;
		private TextView tv_commNum;
		private ImageView mycqiv_icon;
		private ImageView hg;
		private LinearLayout cq_item;
		private TextView mycq_maxCount;
		private TextView mycq_cretime;
		private TextView mycq_aNum;
	}
}
