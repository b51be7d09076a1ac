/*
 * Binds a list of CatTask to list rows, reusing recycled row views through a ViewHolder kept in
 * each view's tag. For each task, getView shows the title, a relative begin time, the reward with
 * its unit, the remaining quota, a type icon and an audit icon. It styles the row by status:
 * status 3 or 4 gets the off-shelf background and invalid type icons, and any other status gets
 * the on-shelf look. Because rows are recycled, a branch that leaves a view untouched shows
 * whatever an earlier task put there.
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

public class MyCatTaskListViewAdapter extends BaseAdapter
{
	/**
	 * These are thresholds in seconds: 600 for 刚刚, 3600 for minutes and 86400 for hours.
	 */
	private long justNowSeconds= 60 * 10;
	private long oneHourSeconds=60 * 60;
	private long oneDaySeconds=60 * 60 * 24;
	
	private Context context;
	private List<CatTask> catTasksList;
	private LayoutInflater inflater;
	
	public MyCatTaskListViewAdapter(Context context, List<CatTask> catTasksList)
	{
		this.context = context;
		this.catTasksList = catTasksList;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
		// size() is called directly on the list, so it must be non-null.
		return catTasksList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Always returns null, and getItemId always returns 0; getView reads tasks straight from
		// catTasksList.
		return null;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder=null;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// ViewHolder back through getTag.
		if(null==convertView)
		{
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_my_cat_task, parent, false);
			// The root of item_my_cat_task must be a RelativeLayout for this cast to succeed.
			viewHolder.rl = (RelativeLayout) convertView;
			viewHolder.iv_task_type = (ImageView) convertView.findViewById(R.id.iv_task_type);
			viewHolder.iv_task_audit = (ImageView) convertView.findViewById(R.id.iv_task_audit);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.lin_continue = (LinearLayout) convertView.findViewById(R.id.lin_continue);
			viewHolder.quota = (TextView) convertView.findViewById(R.id.count);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.unitnum = (TextView) convertView.findViewById(R.id.money);
			viewHolder.continue_task = (TextView) convertView.findViewById(R.id.continue_task);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// position is used unchecked, so it must lie within the list.
		CatTask catTask = catTasksList.get(position);
		
		if(null!=catTask)
		{
			int tasktype=catTask.getMiaotasktype();
			String name=catTask.getTitle();
			String date = catTask.getBegintime();
			viewHolder.name.setText(name);
			// Only strings whose length equals DateUtils.DATE_TIME_LENGTH are parsed; null or any
			// other length shows "--".
			if (date!=null&&date.length()==DateUtils.DATE_TIME_LENGTH){
				try 
				{
					// Both times are in whole seconds, and the begin time is parsed in the
					// device's default time zone.
					long currentTime=System.currentTimeMillis()/1000;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					Date da = sdf.parse(date);
					long times = da.getTime()/1000;
					System.out.print("Format To times:"+da.getTime());
					
			        // A begin time less than 600 seconds ago, or in the future (a negative
			        // difference), shows 刚刚.
			        if (currentTime-times<justNowSeconds){
			        	
			        	viewHolder.date.setText("刚刚");
			        }
			        else if (justNowSeconds<currentTime-times&&currentTime-times<=oneHourSeconds)
			        {
			        	// The long division truncates before Math.round sees it, so 1559 seconds
			        	// gives 25 and shows 25分钟前.
			        	viewHolder.date.setText(Math.round((currentTime-times)/60)+"分钟前");
			        }
			        else if (oneHourSeconds<currentTime-times&&currentTime-times<=oneDaySeconds )
			        {
			        	// This is likewise truncated to whole hours: 7300 seconds gives 2小时前.
			        	viewHolder.date.setText(Math.round((currentTime-times)/60/60)+"小时前");
			        }
			        else if (currentTime-times>oneDaySeconds)
			        {
			        	// More than a day ago shows the string without its last nine characters;
			        	// for a 19-character yyyy-MM-dd HH:mm:ss value, that leaves the date part.
			        	viewHolder.date.setText(date.substring(0,DateUtils.DATE_TIME_LENGTH-9));
			        }

				} catch (ParseException e) {
					// A parse failure is only printed, and the date text keeps its previous value.
					e.printStackTrace();
				}
		
			}
			else {viewHolder.date.setText("--");}

			// Award type 0 shows no reward; any other award type formats unitnum according to the
			// unit type.
			if (catTask.getAwardtype()==0){viewHolder.unitnum.setText("奖励：无");}
			else 
			{
				Double unitNum = catTask.getUnitnum();
				// unitType is a boxed Long, so a null value throws when compared. Unit types other
				// than 1 to 4 leave the reward text unchanged.
				Long unitType = catTask.getUnittype();
				//1元,2点点币,3个,4积分
				if (unitType == 1)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"元");
				else if (unitType == 2)
					viewHolder.unitnum.setText(StringUtils.format(unitNum,0)+"点点币");
				else if (unitType == 3)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"个");
				else if (unitType == 4)
					viewHolder.unitnum.setText(StringUtils.format(unitNum)+"积分");
			}
			
			//任务下架3,4
			if(catTask.getStatus()==3||catTask.getStatus()==4)
			{
				// Off-shelf rows get a reddish background, while the text colours are the same as
				// in the on-shelf branch.
				viewHolder.rl.setBackgroundColor(Color.parseColor("#CEA9A3")); //下架
				viewHolder.quota.setText("已下架");
				viewHolder.quota.setTextColor(Color.parseColor("#996862"));
				viewHolder.date.setTextColor(Color.parseColor("#996862"));
				viewHolder.unitnum.setTextColor(Color.parseColor("#996862"));
				
				// Task types other than 1 to 4 leave the type icon as it was.
				switch (tasktype)
				{
					case 1:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_other_invalid));		//其他
						break;
					}
					case 2:
					{					
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_register_invalid));	//注册
						break;
					}
					case 3:
					{					
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_download_invalid));	//下载
						break;
					}
					case 4:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_image_invalid));		//拍图
						break;
					}
					
				}
				
				//0初始，1审核通过，2审核未通过，3待审，4继续审
				switch (catTask.getAudit())
				{
					// Off-shelf rows set the audit icon for states 0 to 4 and hide lin_continue.
					case 0:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_0));					//等待审核
						break;
					}
					case 1:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_1));					//通过
						break;
					}
					case 2:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_2));					//无效
						break;
					}
					case 3:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_3));					//待审
						break;
					}
					case 4:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_4));
						break;
					}
				}
				viewHolder.lin_continue.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.rl.setBackgroundColor(Color.parseColor("#F9F2F1")); //上架
 				viewHolder.quota.setTextColor(Color.parseColor("#996862"));
 				viewHolder.date.setTextColor(Color.parseColor("#996862"));
 				viewHolder.unitnum.setTextColor(Color.parseColor("#996862"));
 				// Remaining places are quota minus accepted plus invalid. Quota 10 with 4 accepted
 				// and 1 invalid gives 7, while 10, 12 and 1 give -1, which shows as 剩余0.
 				int count = catTask.getQuota()-catTask.getAcceptcount()+catTask.getInvalidcount();
				if(count>0||count==0)
				{
					viewHolder.quota.setText("剩余"+count);
				}else {
					viewHolder.quota.setText("剩余"+0);
				}
				
				switch (tasktype)
				{
					case 1:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_other));		//其他
						break;
					}
					case 2:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_register));	//注册
						break;
					}
					case 3:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_download));	//下载
						break;
					}
					case 4:
					{
						viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable( R.drawable.task_type_image));		//拍图
						break;
					}
					
				}
				
				//0初始，1审核通过，2审核未通过，3待审，4继续审
				switch (catTask.getAudit())
				{
					case 0:
					{
						// Only audit state 0 on a listed task shows lin_continue. States 1 to 4
						// hide it, and other values keep the visibility the recycled row already
						// had.
						viewHolder.lin_continue.setVisibility(View.VISIBLE);
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_0));					//等待审核
						break;
					}
					case 1:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_1));					//通过
						viewHolder.lin_continue.setVisibility(View.GONE);
						break;
					}
					case 2:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_2));					//无效
						viewHolder.lin_continue.setVisibility(View.GONE);
						break;
					}
					case 3:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_3));					//待审
						viewHolder.lin_continue.setVisibility(View.GONE);
						break;
					}
					case 4:
					{
						viewHolder.iv_task_audit.setImageDrawable(context.getResources().getDrawable( R.drawable.audit_4));					
						viewHolder.lin_continue.setVisibility(View.GONE);//继续审
						break;
					}
				}
			}
			
		}
		return convertView;
	}
	
	/**
	 * Views of one row, found once at inflation and kept in the row's tag.
	 */
	private static class ViewHolder 
	{
		private RelativeLayout rl;
		private ImageView iv_task_type;
		private ImageView iv_task_audit;
		private TextView name;
		private TextView continue_task;
		private LinearLayout lin_continue;
		private TextView date;
		private TextView quota;
		private TextView unitnum;
	}
}
