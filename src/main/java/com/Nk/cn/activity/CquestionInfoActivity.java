/*
 * Shows per-question answer statistics for one questionnaire, chosen by the "qid" extra, as
 * swipeable pages. Two requests run in sequence. The first fetches the question contents into
 * cqContentList, and only when it succeeds does stats() fetch the counts and write them into those
 * questions' options. Each question then gets a Cq_vo that pairs it with a freshly inflated page
 * view. CqPagerAdapter shows one page per question, and ItemAdapter lists that question's options
 * with counts, percentages and bars. Both requests send the user id and qid as parameters and the
 * login tick as a header.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyViewPager;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.CqContInfoResult;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.model.CqList;
import com.bririnix.model.Cq_Content;
import com.bririnix.model.Cq_Info;
import com.bririnix.model.Cq_Options;
import com.bririnix.model.Cq_vo;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CquestionInfoActivity extends BaseActivity {
	/**
	 * Questionnaire id from the launching intent; it is 0 when the extra is absent.
	 */
	private long qid;
	private CqContInfoResult cqcontinf;
	private MyViewPager pager;
	private GlobalVarManager gvm;
	private Handler handler;
	private CqPagerAdapter cqPagerAdapter;
	/**
	 * Question contents from the first request; stats() changes the options of these same objects,
	 * and the pages are built from them.
	 */
	private List<Cq_Content> cqContentList = new ArrayList<Cq_Content>();
	/**
	 * One entry per question, pairing its content with its page view; CqPagerAdapter reads it by
	 * position.
	 */
	private List<Cq_vo> cqContentAndViewList;
	private String imsmpath;//缩略图
	private String imbigpath;//大图
	private CqtExtInfo cqInfo;
	private CqList cq;
	private List<Cq_Info> cqinfos = new ArrayList<Cq_Info>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cquestion_info);
		gvm = GlobalVarManager.getInstance(this);
		// When the global manager holds no login result, it is reloaded from LoginInfo so that the
		// uid and tick read in getData exist.
		if (gvm.getUserLoginResultInfo() == null) {
			gvm.setUserLoginResultInfo(LoginInfo.readUserInfo(this));
		}
		Intent intent = getIntent();
		if (intent != null) {
			qid = intent.getLongExtra("qid", 0);
		}
		init();
	}

	private void init() {
		// The pager must be found before getData, because the request callbacks later set its
		// adapter.
		pager = (MyViewPager) findViewById(R.id.cqinfo_pager);
		getData();
	}

	private View getPagerView(){
		// Inflated without a parent; the pager adapter attaches it to its container later.
		return getLayoutInflater().inflate(R.layout.question_pager_view,null,false);
	}
	private void getData() {
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(gvm.getUserLoginResultInfo()
				.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapHeaders.put("tick", String.valueOf(gvm.getUserLoginResultInfo()
				.getTick()));
		// Handles the contents reply; only SendData.SUCCESS is acted on, and other message codes
		// do nothing.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg.getData().getString("result");
					Log.e("result", "" + result);
					try {
						JSONObject json = new JSONObject(result);
						// A missing or non-boolean "success" counts as failure, so nothing further
						// happens.
						boolean success = json.optBoolean("success", false);
						if (success) {
							// "extInfo" holds a JSON string whose "context" field is itself a JSON
							// string; Gson parses that inner string into CqContInfoResult, and its
							// cq_content list becomes the question list.
							String cqIn = json.optString("extInfo");
							JSONObject cqin = new JSONObject(cqIn);
							String cqcont = cqin.optString("context");
							cqcontinf = GsonUtil.create().fromJson(cqcont,
									CqContInfoResult.class);
							cqContentList = cqcontinf.getCq_content();
							
							// Statistics are requested only now, because stats() writes counts
							// into the options just loaded.
							stats();
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};
		// 请求网络数据,发送数据
		SendData.post("http://ptservicev2.survey-app.example:8080/PTSERVICEV2/cs/ccontext", mapParams, mapHeaders, handler);
	}

	// 问卷统计
	private void stats() {
		// Fresh maps are built for the statistics request, holding the same uid, qid and tick.
		mapParams = new HashMap<String, String>();
		mapHeaders = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(gvm.getUserLoginResultInfo()
				.getUserId()));
		mapParams.put("qid", String.valueOf(qid));
		mapHeaders.put("tick", String.valueOf(gvm.getUserLoginResultInfo()
				.getTick()));
		// Replaces the handler field; the first request's handler has already been passed to
		// SendData.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SendData.SUCCESS:

					result = msg.getData().getString("result");
					Log.e("reslll", "" + result);
					cqInfo = GsonUtil.create().fromJson(result,
							CqtExtInfo.class);
					// On failure the server message is shown as a toast and no pages are built.
					if (cqInfo.isSuccess()) {
						cqinfos = cqInfo.getExtInfo().getStats();
						// Each stat row names a question by its 1-based rindex and an option by
						// cindex. Rindex 1 to 5 map to list positions 0 to 4, and a row whose
						// cindex equals an option's opt_seq sets that option's count to num.
						// Example: rindex 2, cindex 3, num 7 gives the option with opt_seq 3 in
						// the question at position 1 a count of 7. Rows with any other rindex are
						// ignored.
						for (Cq_Info cq : cqinfos) {
							if (cq.getRindex() == 1) {
								List<Cq_Options> opp = cqContentList.get(0)
										.getOptions();
								for (int i = 0; i < opp.size(); i++) {
									Cq_Options op = opp.get(i);
									if (cq.getCindex() == op.getOpt_seq()) {
										op.setOpt_statistic(cq.getNum());
									}
								}
							} else if (cq.getRindex() == 2) {
								List<Cq_Options> op = cqContentList.get(1)
										.getOptions();
								for (int i = 0; i < op.size(); i++) {
									Cq_Options opp = op.get(i);
									if (cq.getCindex() == opp.getOpt_seq()) {
										opp.setOpt_statistic(cq.getNum());
									}
								}
							} else if (cq.getRindex() == 3) {
								if (cqContentList.get(2) != null) {
									List<Cq_Options> op = cqContentList.get(2)
											.getOptions();
									for (int i = 0; i < op.size(); i++) {
										Cq_Options opp = op.get(i);
										if (cq.getCindex() == opp.getOpt_seq()) {
											opp.setOpt_statistic(cq.getNum());
										}
									}
								}
							} else if (cq.getRindex() == 4) {
								List<Cq_Options> op = cqContentList.get(3)
										.getOptions();
								for (int i = 0; i < op.size(); i++) {
									Cq_Options opp = op.get(i);
									if (cq.getCindex() == opp.getOpt_seq()) {
										opp.setOpt_statistic(cq.getNum());
									}
								}
							} else if (cq.getRindex() == 5) {
								List<Cq_Options> op = cqContentList.get(4)
										.getOptions();
								for (int i = 0; i < op.size(); i++) {
									Cq_Options opp = op.get(i);
									if (cq.getCindex() == opp.getOpt_seq()) {
										opp.setOpt_statistic(cq.getNum());
									}
								}
							}
						}
						// Page building and adapter setup are posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								cqContentAndViewList =new ArrayList<Cq_vo>();
								if (cqContentList != null) {
									for (int i=0;i<cqContentList.size();i++) {
										Cq_vo newCq=new Cq_vo();
										// Each page gets its own view instance, so pages never
										// share widgets.
										newCq.setView(getPagerView());
										// This placeholder with an empty option list is replaced
										// at once by the real content for index i.
										Cq_Content cqcontent = new Cq_Content();
										cqcontent.setOptions(new ArrayList<Cq_Options>());
										newCq.setCq(cqcontent);
										if(i<cqContentList.size()){
										newCq.setCq(cqContentList.get(i));
										}
										cqContentAndViewList.add(newCq);
									}
								}
								// A new adapter is created each time the statistics succeed, and
								// swiping is turned on only once the pages exist.
								cqPagerAdapter = new CqPagerAdapter(cqContentAndViewList);
								pager.setAdapter(cqPagerAdapter);
								pager.setSwipeEnabled(true);

							}
						});
					} else {
						ToastUtil.showcqToast(CquestionInfoActivity.this,
								cqInfo.getMsg());
					}
					break;
				}
			}
		};
		// 请求网络数据,发送数据
		SendData.post("http://ptservicev2.survey-app.example:8080/PTSERVICEV2/cs/cstat", mapParams, mapHeaders, handler);
	}



	/**
	 * Binds one question's options to list rows. sum is the total count over those options and
	 * drives both the percentage and the progress bar maximum.
	 */
	class ItemAdapter extends BaseAdapter {
		LayoutInflater inflater;
		List<Cq_Options> cqoptions ;
		int pagerPosition;
		long sum;
		public ItemAdapter(List<Cq_Options> cqoptions,int pagerPosition ,long sum) {
			this.cqoptions = cqoptions;
			this.pagerPosition = pagerPosition;
			this.sum =sum ;
		}

		@Override
		public int getCount() {
			return cqoptions.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the option object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
				ViewHolder viewHolder;
				// The ListView reuses rows, and the holder caches the five child views so
				// findViewById runs only when a row is first inflated.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					inflater = LayoutInflater.from(CquestionInfoActivity.this);
					convertView = inflater.inflate(R.layout.item_cqinfo, parent, false);
					viewHolder.cqinfo_opeq = (TextView) convertView
							.findViewById(R.id.cqinfo_opeq);
					viewHolder.cqinfo_cont = (TextView) convertView
							.findViewById(R.id.cqinfo_cont);
					viewHolder.cqinfo_progre = (ProgressBar) convertView
							.findViewById(R.id.cqinfo_progre);
					viewHolder.cqinfo_percent = (TextView) convertView
							.findViewById(R.id.cqinfo_percent);
					viewHolder.cqinfo_sum = (TextView) convertView
							.findViewById(R.id.cqinfo_sum);
					convertView.setTag(viewHolder);				
		
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				
				}
				viewHolder.cqinfo_opeq.setText(""+cqoptions.get(position)
						.getOpt_seq());
				viewHolder.cqinfo_cont.setText(cqoptions.get(position)
						.getOpt_ctn());
				viewHolder.cqinfo_sum.setText(""+cqoptions.get(position)
						.getOpt_statistic());
				
				// With a zero total, every row shows 0% directly instead of dividing.
				if(sum==0){
					viewHolder.cqinfo_percent.setText("0%");
				}else{
				// The percent is the count divided by the total, times 100, rounded to the nearest
				// integer by Math.rint. Example: a count of 1 out of 3 gives 33.33, shown as 33%;
				// a count of 2 out of 3 gives 66.67, shown as 67%.
				int percent=	(int) Math.rint(((float)cqoptions.get(position)
						.getOpt_statistic()/(float)sum*100));
					viewHolder.cqinfo_percent.setText(percent+"%");
				}
				// The bar's maximum is the total and its progress is this option's count, so the
				// bar fills in proportion to the percentage.
				viewHolder.cqinfo_progre.setMax((int) sum);
				viewHolder.cqinfo_progre.setProgress((int) cqoptions.get(position)
						.getOpt_statistic());

			return convertView;

		}

		class ViewHolder {
			private TextView cqinfo_opeq;
			private TextView cqinfo_cont;
			private ProgressBar cqinfo_progre;
			private TextView cqinfo_percent;
			private TextView cqinfo_sum;
		}

	}
	
	/**
	 * Serves pre-built page views from the Cq_vo list. The object that identifies each page is the
	 * view itself, which isViewFromObject relies on.
	 */
	private class CqPagerAdapter extends PagerAdapter{
		private List<Cq_vo> cqList;
		CqPagerAdapter(List<Cq_vo> list){
			cqList=list;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in cqList, so instantiateItem can add the same view again when the
			// page comes back.
			container.removeView(cqList.get(position).getView());
		}

		@Override
		public int getCount() {
			return cqList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			View view = (View) object;
			// Reads the Integer tag set in instantiateItem. The page currently shown reports
			// POSITION_NONE, so a data set change would rebuild it, while every other page keeps
			// its place.
			if (pager.getCurrentItem() == ((Integer) view.getTag())) {
				return POSITION_NONE;
				} else {
					return POSITION_UNCHANGED;
				}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pagerLayout=cqList.get(position).getView();
			// The tag records the position for getItemPosition.
			pagerLayout.setTag(Integer.valueOf(position));
			container.addView(pagerLayout,0);
			ListView itemList=(ListView) pagerLayout.findViewById(R.id.item_list_view);
			if (cqContentAndViewList.get(position) != null) {
				if (cqContentAndViewList.get(position).getCq() != null) {
					final List<Cq_Options> cqoptions = cqContentAndViewList
							.get(position).getCq().getOptions();
					List<Cq_Options> ops = cqContentAndViewList.get(position)
							.getCq().getOptions();
					// Totals every option count of this question once, so ItemAdapter can compute
					// each row's share.
					int length = ops.size();
					long sum = 0;
					for (int i = 0; i < length; i++) {
						long num = ops.get(i).getOpt_statistic();
						sum += num;
					}
					ItemAdapter ia = new ItemAdapter(cqoptions,position,sum);					
					itemList.setAdapter(ia);			
				}
			}	
			TextView question_num=(TextView) pagerLayout.findViewById(R.id.cqinfo_seq);
			Button cqinfo_back =(Button) pagerLayout.findViewById(R.id.cqinfo_back);
			// Page numbers shown to the user are 1-based.
			question_num.setText((position+1)+"");
			ImageView question_img =(ImageView) pagerLayout.findViewById(R.id.cqinfo_img);
			TextView question_desc =(TextView) pagerLayout.findViewById(R.id.cqinfo_title);
			if (cqContentAndViewList.get(position) != null) {
				if (cqContentAndViewList.get(position).getCq() != null) {
					question_desc.setText(cqContentAndViewList.get(position)
							.getCq().getTitle());
					Cq_Content con = cqContentAndViewList.get(position)
							.getCq();
					imsmpath = con.getThumb();
					
					// Loads the question's thumbnail into the page's image view.
					LoadImageUtils.loadImgGif(imsmpath, question_img);
				}
			}
			// The back button on every page closes the whole activity.
			cqinfo_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			return pagerLayout;
		}




		

	}
}
