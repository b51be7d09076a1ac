package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.LoadImageUtils;
import com.bririnix.model.CqPrize;
import com.nankang.surveyapp.R;

import java.util.List;

public class CqPrizeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	private List<CqPrize> prList;
	/**
	 * Release times, one per row; a row's position indexes this list.
	 */
	private List<String> time_list;
	
	public CqPrizeAdapter(Context ctx,List<CqPrize> prList,List<String> time_list){
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.prList=prList;
		this.time_list=time_list;
	}

	/**
	 * Returns zero when time_list is null.
	 */
	public int getCount() {
		int num=0;
		if(time_list != null){
			num=time_list.size();
		}
		return num;
	}

	public String getItem(int position) {
		return time_list.get(position);
	}

	/**
	 * Every row reports id zero.
	 */
	public long getItemId(int position) {		
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (prList != null) {
			if (position >= 0 && position < prList.size()) {			
				ViewHolder holder = null;
				// a new row view is inflated on every call
				if (true) {
					holder = new ViewHolder();
					inflater = LayoutInflater.from(context);
					convertView = inflater.inflate(R.layout.item_cqprize_adapter, parent, false);				
					
					holder.prize_time=(TextView)convertView.findViewById(R.id.prize_time);
					holder.prize_ocont=(TextView)convertView.findViewById(R.id.prize_ocont);
					holder.prize_tcont=(TextView)convertView.findViewById(R.id.prize_tcont);
					holder.prize_threecont=(TextView)convertView.findViewById(R.id.prize_threecont);
					
					holder.prize_oimg=(ImageView)convertView.findViewById(R.id.prize_oimg);
					holder.prize_timg=(ImageView)convertView.findViewById(R.id.prize_timg);
					holder.prize_threeimg=(ImageView)convertView.findViewById(R.id.prize_threeimg);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				//设置数据
				if(prList != null){
					// Each row walks the whole prize list, so filling n rows costs n times the
					// prize count.
					for(int i=0;i < prList.size();i++){
						CqPrize pr=prList.get(i);
						
						// Calls equals on the prize's own time, so each prize needs a non-null
						// release time.
						if(pr.getRankReleaseTime().equals(time_list.get(position))){
							// Writes the same matching time once for each matching prize.
							holder.prize_time.setText(pr.getRankReleaseTime());
							if(pr.getRank()==1){
								//第一名							
								LoadImageUtils.loadImgGif(pr.getImgUrl(), holder.prize_oimg);
								holder.prize_ocont.setText(pr.getContent());
							}else if(pr.getRank()==2){
								//第二名					
								LoadImageUtils.loadImgGif(pr.getImgUrl(), holder.prize_timg);
								holder.prize_tcont.setText(pr.getContent());
							}else if(pr.getRank()==3){
								//第三名							
								LoadImageUtils.loadImgGif(pr.getImgUrl(), holder.prize_threeimg);
								holder.prize_threecont.setText(pr.getContent());
							}
						}
						
					}
				}
				
				view = convertView;
			}
		}
		return view;
	}
	
	private static class ViewHolder {
		private TextView prize_time,prize_ocont,prize_tcont,prize_threecont;
		private ImageView prize_oimg,prize_timg,prize_threeimg;		
	}

}
