/*
 * Shows a list of tasks, one item_cat_task row each, and reuses rows through a ViewHolder stored
 * in the tag. For each row getView sets the title, a relative time derived from the begin time and
 * a reward label from award and unit type. It then applies either the delisted styling for status
 * 3 or the remaining quota, and in both cases picks a type icon by task type. The task list is
 * kept by reference and must be non-null, since getCount reads its size directly.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.bririnix.model.CatTask;
import com.nankang.surveyapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the cat task list view. 用于封装秒任务列表的ListView的适配器。
 */

public class CatTaskListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CatTask> catTasksList;
	
	/**
	 * Thresholds in seconds: an age under ten minutes shows "just now", up to one hour shows
	 * minutes, up to one day shows hours, and beyond that the plain date.
	 */
	private long justNowSeconds = 10*60;
	private long oneHourSeconds = 1*60*60;
	private long oneDaySeconds = 24*60*60;

	public CatTaskListViewAdapter(Context context, List<CatTask> catTasksList) {
		this.context = context;
		this.catTasksList = catTasksList;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {		
		return catTasksList.size();
	}

	public Object getItem(int position) {		
		return null;
	}

	public long getItemId(int position) {		
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		ViewHolder viewHolder=null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cat_task, parent, false);
			viewHolder.rl = (RelativeLayout) convertView;
			viewHolder.iv_task_type = (ImageView) convertView.findViewById(R.id.iv_task_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.quota = (TextView) convertView.findViewById(R.id.count);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.unitnum = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CatTask catTask = catTasksList.get(position);
		if (catTask != null) {	
			
			// Clicked rows get a darker background and normal typeface. The status 3 block below
			// runs later and can still replace this background.
			if (catTask.isClicked())
			{
				viewHolder.rl.setBackgroundColor(Color.parseColor("#F9DFDC"));
				viewHolder.name.setTypeface(null, Typeface.NORMAL);
				viewHolder.date.setTypeface(null, Typeface.NORMAL);
				viewHolder.quota.setTypeface(null, Typeface.NORMAL);
				viewHolder.unitnum.setTypeface(null, Typeface.NORMAL);
			}
			else{
				viewHolder.rl.setBackgroundColor(Color.parseColor("#F9F2F1"));	
			}
			
			int tasktype = catTask.getMiaotasktype();	
			String name = catTask.getTitle();
			String date = catTask.getBegintime();
			viewHolder.name.setText(name);
			// Only strings of exactly DATE_TIME_LENGTH characters are parsed; anything else,
			// including null, shows "--".
			if(date != null && date.length() == DateUtils.DATE_TIME_LENGTH)
			{
				try {
					long currentTime = System.currentTimeMillis() / 1000;
				    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					Date da = format.parse(date);
					long times = da.getTime() / 1000;
					System.out.print("Format To times:" + da.getTime());
					// Age is the current time minus the begin time in whole seconds; a begin time
					// in the future gives a negative age and so falls in this first branch.
					if(currentTime - times < justNowSeconds)
					{
						viewHolder.date.setText("刚刚");
					
					}
					else if (justNowSeconds < currentTime - times && currentTime - times<= oneHourSeconds)
					{
						// Integer division floors the minutes, so an age of 1500 s shows 25
						// minutes ago and 3599 s shows 59.
						viewHolder.date.setText(Math.round((currentTime - times) /60)+"分钟前");
						
					}
						
					else if (oneHourSeconds < currentTime - times && currentTime - times <= oneDaySeconds)
					{
						
						// Hours are floored the same way, so an age of 9000 s shows 2 hours ago.
						viewHolder.date.setText(Math.round((currentTime - times) /60 /60)+"小时前");
					}
					else if (currentTime - times > oneDaySeconds)
						
					{
						// Drops the last nine characters, which for a string in the parse pattern
						// is the " HH:mm:ss" part, leaving only the date.
						viewHolder.date.setText(date.substring(0,DateUtils.DATE_TIME_LENGTH-9));
					}
					

				} catch (ParseException ex) {
					 // A parse failure only prints the stack trace and sets no date text for this
					 // row.
					 ex.printStackTrace();
				}  
			}
			else
				viewHolder.date.setText("--");
			
			// Award type 0 shows a fixed "no reward" label. Otherwise unit types 1 to 4 pick the
			// suffix (yuan, a coin name, a count word, points), other unit types leave the label
			// untouched, and the unit type must be non-null because it is unboxed for the
			// comparisons.
			if (catTask.getAwardtype() == 0) {
				viewHolder.unitnum.setText("奖励：无");
			}
			else {
				Double unitNum = catTask.getUnitnum();
				Long unitType = catTask.getUnittype();
				if(unitType  == 1)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"元");
				else if(unitType == 2)
					viewHolder.unitnum.setText(StringUtils.format(unitNum,0)+"点点币");
				else if(unitType == 3)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"个");
				else if(unitType == 4)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"积分");
			}
			
			// Status 3 gets the muted colours, a fixed quota label and the _invalid icon set. All
			// other statuses show the remaining quota in the layout's colours.
			if (catTask.getStatus() == 3) {
				viewHolder.rl.setBackgroundColor(Color.parseColor("#CEA9A3"));
				viewHolder.quota.setText("已下架");
				viewHolder.quota.setTextColor(Color.parseColor("#996862"));
				viewHolder.date.setTextColor(Color.parseColor("#996862"));
				viewHolder.unitnum.setTextColor(Color.parseColor("#996862"));
				switch (tasktype) {
				case 1:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_other_invalid));
					break;
				case 2:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_register_invalid));
					break;
				case 3:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_download_invalid));
					break;
				case 4:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_image_invalid));
					break;
				default:
					break;
				}
			}
			else{
				// Remaining slots are quota minus accepted plus invalid, so invalid acceptances
				// count as free again; for example, quota 100 with 30 accepted and 5 invalid gives
				// 75.
				int count = catTask.getQuota()-catTask.getAcceptcount()+catTask.getInvalidcount();
				viewHolder.quota.setTextColor(context.getResources().getColor(R.color.text_gray));
				viewHolder.date.setTextColor(context.getResources().getColor(R.color.text_gray));
				viewHolder.unitnum.setTextColor(context.getResources().getColor(R.color.header_bg));
				// Negative remainders are shown as 0; zero and positive values are shown as they
				// are.
				if(count <= 0 && count !=0){
					viewHolder.quota.setText("剩余"+0);
				}
				else{
				viewHolder.quota.setText("剩余" + count);
				}
				// Task types outside 1 to 4 leave the icon unchanged.
				switch (tasktype) {
				case 1:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_other));
					break;
				case 2:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_register));
					break;
				case 3:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_download));
					break;
				case 4:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_image));
					break;
				default:
					break;
				}
			}	
		}	
		
		return convertView;
	}

	
	/**
	 * Child views of one row, found once at inflation and reused while the row is recycled.
	 */
	private static class ViewHolder
	{
		private RelativeLayout rl;
		private ImageView iv_task_type;
		private TextView name;
		private TextView quota;
		private TextView date;
		private TextView unitnum;
	}
	

}
