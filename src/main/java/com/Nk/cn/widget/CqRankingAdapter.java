package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.activity.MenuRightFragment;
import com.bririnix.model.CqRanking;
import com.nankang.surveyapp.R;

import java.util.List;

public class CqRankingAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CqRanking> cqrank;
	
	public CqRankingAdapter(Context ctx,List<CqRanking> cqrank){
		this.context=ctx;
		this.cqrank=cqrank;
		this.inflater=LayoutInflater.from(ctx);
	}

	/**
	 * Requires a non-null list, since size is read without a check.
	 */
	public int getCount() {
		return cqrank.size();
	}

	@Override
	public CqRanking getItem(int position) {
		CqRanking cqr = null;
		if (cqrank != null && position >= 0 && position < cqrank.size()) {
			cqr = cqrank.get(position);
		}
		return cqr;
	}

	@Override
	public long getItemId(int position) {
		long uid = 0;
		if (cqrank != null && position >= 0 && position < cqrank.size()) {
			CqRanking ranking = cqrank.get(position);
			if (ranking != null) {
				// The user id becomes the row id; zero stands for an out-of-range position or a
				// null entry.
				uid = ranking.getUserId();
			}
		}

		return uid;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (cqrank != null) {
			if (position >= 0 && position < cqrank.size()) {			
				ViewHolder holder = null;
				// a new row view is inflated on every call
				if (true) {
					holder = new ViewHolder();
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.item_cqranking_adapter,parent, false);				
					holder.rank_num=(TextView) convertView.findViewById(R.id.rank_num);
					holder.rank_disname=(TextView) convertView.findViewById(R.id.rank_disname);
					holder.rank=(TextView) convertView.findViewById(R.id.rank);
					holder.rank_icon=(ImageView) convertView.findViewById(R.id.rank_icon);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				//设置数据
				CqRanking cqRank=cqrank.get(position);
				if(cqRank!=null){
					int ranks=cqRank.getRank();
					
					// For ranks 1 to 3 no text is set, so the background alone marks the rank. Any
					// other rank, including zero or negative values, is written as a number.
					if(ranks==1){
						holder.rank.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cqrank_jin_bg));
					}else if(ranks==2){
						holder.rank.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cqrank_yin_bg));
					}else if(ranks==3){
						holder.rank.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cqrank_tong_bg));
					}else{
						holder.rank.setText(cqRank.getRank()+"");
					}
					
					holder.rank_disname.setText(cqRank.getDisplayName());
					// Shows the up count after an x and two spaces, so 12 becomes "x  12".
					holder.rank_num.setText("x  "+cqRank.getUpNum());
					// The portrait number is one-based: portrait 1 reads index 0 of the array of
					// drawable ids. A number of 0, or one above the array length, throws
					// ArrayIndexOutOfBoundsException.
					holder.rank_icon.setImageResource(MenuRightFragment.portraitPhotoInt[(cqRank.getUpotrait()-1)]);					
				}
				
				view = convertView;
			}
		}
		return view;
	}

	/**
	 * Kept on the row through setTag so the else branch can skip the view lookups.
	 */
	private static class ViewHolder {
		private TextView rank_num,rank_disname,rank;
		private ImageView  rank_icon;		
	}
}
