/*
 * Shows a form for editing the user's profile: it fills the fields from the cached login and
 * detail objects, then saves the edits to the server. init loads those objects from
 * GlobalVarManager, or from local storage when the manager has none, and fills the views.
 * initEvents then wires the clicks, a portrait grid shown in a popup, and the sex radio group.
 * Saving posts the form to muinfo; on success, upDateUserInfo fetches fresh details from uinfo,
 * stores them in memory and on disk, and finishes the activity. The network calls share the
 * inherited fields mapParams, mapHeaders, result, jsonObject and loading.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerSMSRecord;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.SelectBirthday;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.nankang.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks below are anonymous Handler subclasses inside this activity; the
 * annotation silences lint's warning about them.
 */
@SuppressLint("HandlerLeak")
public class EditInfoActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private MyPopupWindow headsWindow;
	private GridView heads;
	private View view;
	private WindowManager wm;
	private LayoutInflater inflater;
	private ImageView portraitPhoto;
	/**
	 * Zero-based grid position; it is stored in the user detail as position+1, so a stored "0"
	 * means no portrait was chosen.
	 */
	private int  portraitPhotoIndex;
	private TextView birth;
	private Button cancel;
	private EditText mobil;
	private EditText email;
	private EditText phCode;
	private UserDetailResultInfo userDetailResultInfo;
	private TextView displayName;
	private EditText realName;
	private EditText payAccount,captain_num;
	private Button getVerificationCode;
	private RadioGroup radioGroup;	
	private RadioButton radioMan;
	private RadioButton radioWoman;
	private EditText wrDisplayName;
	private SelectBirthday selectBirth;
	/**
	 * 1 for man and 2 for woman; it is sent as "sex" when saving and is kept current by the radio
	 * group listener.
	 */
	private int sexId=0;

	private UserLoginResultInfo userLoginResultInfo;
	private TextView payAccountTime;   
	private TextView phoneTime;         
	private TextView captain_numTime;
	private LinearLayout lin_add,lin_team;
	/**
	 * Captain ID parsed from captain_num at save time; it stays 0 when nothing is typed or input
	 * is locked, and then "0" is sent as "mid".
	 */
	private int mid;
	/**
	 * Raw extInfo value from the save response; upDateUserInfo reads it later to decide whether to
	 * record the team join.
	 */
	private String joinTeamSuccess;
	/**
	 * Set in init when the user already has a manager or is a leader; save then skips parsing
	 * captain_num.
	 */
	private boolean inputed = false;//是否已经填写了队长ID

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info);
		context=this;
		init();
		initEvents();
		initTime();	
	}


	@Override
	protected void onResume() {
		// Runs on every resume and again right after a code is sent, so the get-code button state
		// is refreshed whenever the screen returns.
		UpDateSendMsg.upDateSendInfo(EditInfoActivity.this, getVerificationCode);
		super.onResume();
	}


	public void init() {

		// The in-memory copies are preferred; a null copy is read from local storage and put back
		// into the manager so later reads find it.
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		userDetailResultInfo = gvm.getUserDetailResultInfo();
		userLoginResultInfo=gvm.getUserLoginResultInfo();
		if(userLoginResultInfo==null){
			userLoginResultInfo=LoginInfo.readUserInfo(this);
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}

		if(userDetailResultInfo==null){
			userDetailResultInfo=UserDetail.readUserDetail(this);
			gvm.setUserDetailResultInfo(userDetailResultInfo);
		}

		loading = ProgressD.createLoadingDialog(this);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The portrait grid and its cancel button live in a separate layout used as popup content,
		// so they are found on that view, not the activity.
		view = inflater.inflate(R.layout.heads, null);
		heads=(GridView) view.findViewById(R.id.heads);
		cancel=(Button) view.findViewById(R.id.cancle);
		birth=(TextView) findViewById(R.id.birth);
		phCode=(EditText) findViewById(R.id.phCode);
		displayName=(TextView) findViewById(R.id.displayName);
		realName=(EditText) findViewById(R.id.realName);
		payAccount=(EditText) findViewById(R.id.payAccount);
		mobil=(EditText) findViewById(R.id.mobil);
		email=(EditText) findViewById(R.id.email);
		portraitPhoto=(ImageView) findViewById(R.id.portraitPhoto);
		getVerificationCode=(Button) findViewById(R.id.getCode);
		payAccountTime=(TextView) findViewById(R.id.payAccountTime);   
		phoneTime=(TextView) findViewById(R.id.phoneTime);
		radioGroup=(RadioGroup) findViewById(R.id.sex);
		radioMan=(RadioButton) findViewById(R.id.man);
		radioWoman=(RadioButton) findViewById(R.id.wom);
		wrDisplayName=(EditText) findViewById(R.id.wrDisplayName);
		captain_num = (EditText) findViewById(R.id.captain_num);
		captain_numTime=(TextView) findViewById(R.id.captain_numTime);
		selectBirth=new SelectBirthday(EditInfoActivity.this,birth);
		lin_add = (LinearLayout) findViewById(R.id.lin_add);
		lin_team = (LinearLayout) findViewById(R.id.lin_team);
		setTitle("编辑资料");
		setRightBtnTxt("保存");
		setBackBtn();
		wm = this.getWindowManager(); 
		// The popup is two thirds of the display height, e.g. 1280 px on a 1920 px display.
		headsWindow=new MyPopupWindow(view, wm.getDefaultDisplay().getHeight()*2/3);	
		// A null portrait becomes "0" so the Integer.valueOf below and the parseInt at save time
		// receive a number.
		if (userDetailResultInfo.getPortraitPhoto() == null) {
			userDetailResultInfo.setPortraitPhoto("0");
		}

		// Stored portraits are one-based: "3" shows portraitPhotoInt[2], while "0" keeps the
		// layout's default image.
		if (userDetailResultInfo.getPortraitPhoto() != null
				&& !userDetailResultInfo.getPortraitPhoto().equals("") && Integer.valueOf(userDetailResultInfo.getPortraitPhoto())>0) {
			portraitPhoto
			.setImageResource(
					MenuRightFragment.portraitPhotoInt[Integer.valueOf(userDetailResultInfo.getPortraitPhoto())-1]);
		}

		if(userDetailResultInfo.getDisplayName()==null)
			userDetailResultInfo.setDisplayName("");
		displayName.setText(userDetailResultInfo.getDisplayName());
		
		if(userDetailResultInfo.getRealName()==null)
			userDetailResultInfo.setRealName("");
		realName.setText(userDetailResultInfo.getRealName());
		
		//sex 1男 2女 
		if(userDetailResultInfo.getSex().equals("2")){
			radioWoman.setChecked(true);
		}else{
			radioMan.setChecked(true);
		}
		// The radio listener is attached only later in initEvents, so these setChecked calls do
		// not update sexId; it is set here instead.
		sexId = radioWoman.isChecked() ? 2 : 1;
		
		if(userDetailResultInfo.getBirthday()==null)
			userDetailResultInfo.setBirthday("2015-01-01");
		birth.setText(userDetailResultInfo.getBirthday());
		
		if(userDetailResultInfo.getPayAccount()==null)
			userDetailResultInfo.setPayAccount("");
		payAccount.setText(userDetailResultInfo.getPayAccount());
		
		if(userDetailResultInfo.getEmail()==null)
			userDetailResultInfo.setEmail("");
		
		//队长ID,如果队长ID为空且没有队长则允许填写，反之不允许填写
		if(userDetailResultInfo.getManager()!=0){
			captain_num.setText(userDetailResultInfo.getManager()+"");
			captain_num.setInputType(InputType.TYPE_NULL); 
			inputed = true;
		}


		// Leaders get the same lock, with a hint in place of an ID.
		if(userDetailResultInfo.getIsLeader()==1){
			captain_num.setHint("您已经是队长了，无法再填写队长邀请码");
			captain_num.setInputType(InputType.TYPE_NULL);
			inputed = true;
		}

		email.setText(userDetailResultInfo.getEmail());		
		mobil.setText(userDetailResultInfo.getMobile());
	}
	private void initTime() {
		// Reads the stored detail again rather than the GlobalVarManager copy used in init;
		// getModiFiedTime goes to payAccountTime and getPayAccountUpdateTime to phoneTime, each
		// with a 30-day suffix.
		UserDetailResultInfo ss =UserDetail.readUserDetail(context);
		String mf =ss.getModiFiedTime();                                    //修改支付宝账号时间
		String pa =ss.getPayAccountUpdateTime();    								 //手机号
		String teamJoinTime = ss.getTeamJoinTime();                        //邀请码时间
		
		payAccountTime.setText(mf+"   (30天后可修改)");
		phoneTime.setText(pa+"   (30天后可修改)");
		captain_numTime.setText(teamJoinTime);
		
	}
	public void initEvents() {	
		birth.setOnClickListener(this);
		getVerificationCode.setOnClickListener(this);
		right_txt.setOnClickListener(this);
		portraitPhoto.setOnClickListener(this);
		heads.setAdapter(new adapter());
		cancel.setOnClickListener(this);	
		heads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Tapping the first cell stores "1" and shows portraitPhotoInt[0]; the popup stays
				// open until cancel is pressed.
				portraitPhotoIndex = arg2;
				GlobalVarManager gvm = GlobalVarManager.getInstance(EditInfoActivity.this);
				UserDetailResultInfo userDetailResultInfo = gvm.getUserDetailResultInfo();
				userDetailResultInfo.setPortraitPhoto(String.valueOf(portraitPhotoIndex+1));
				portraitPhoto.setImageResource(MenuRightFragment.portraitPhotoInt[arg2]);
			}
		});
		radioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//sex 1男 2女 
				if (checkedId == radioMan.getId()) {
					sexId = 1;
				} else if (checkedId == radioWoman.getId()) {
					sexId = 2;
				}
			}
		});	

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.getCode:
			final String mobile = mobil.getText().toString();
			// The button is disabled at once to stop repeated taps, and each early exit re-enables
			// it.
			getVerificationCode.setEnabled(false);
			if (!StringUtils.isPhone(mobile)) {
				ToastUtil.showToast(this, "请输入正确的手机号！");
				getVerificationCode.setEnabled(true);
			} else {
				//限制每天发短信条数
				DatabaseManagerSMSRecord smsRecord = new DatabaseManagerSMSRecord(context); 
				boolean isSMSCountReachMax = smsRecord.didSMSCountReachMax(mobile);
				if (isSMSCountReachMax) {	
					ToastUtil.showToast(context,"您今天发送的短信太多了～\n请明天再发吧～");
					getVerificationCode.setEnabled(true);
				} else {

					// The send time is stored before UpDateSendMsg refreshes the button, the same
					// call onResume makes.
					LoginInfo.writeLastSendInfo(EditInfoActivity.this,System.currentTimeMillis());
					UpDateSendMsg.upDateSendInfo(EditInfoActivity.this, getVerificationCode);
					mapParams = new HashMap<String, String>();
					mapParams.put("mobiles", mobile);
					mapParams.put("t", "1003");
					mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
					mapParams.put("ocode",userLoginResultInfo.getOcode());
					mapHeaders = new HashMap<String, String>();
					// SUCCESS carries the response body under "result", and its "msg" is shown as
					// a toast; EXCEPTION only dismisses the loading dialog.
					SendData.post("http://survey.example:8080/PTSERVICEV2/t/phcode", mapParams, mapHeaders,
							new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case SendData.SUCCESS:
								result = msg.getData().getString("result");
								try {
									jsonObject = new JSONObject(result);
									loading.dismiss();
									ToastUtil.showToast(EditInfoActivity.this, jsonObject.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;
							case SendData.EXCEPTION:
								loading.dismiss();
								break;
							}
						}
					});
				}
			}
			break;
		case R.id.right_txt://保存
			// Checks run in order and the first failure shows its toast and sends nothing; the
			// nickname passes if either displayName or wrDisplayName is non-blank.
			if(displayName.getText().toString().trim().equals("")&&wrDisplayName.getText().toString().trim().equals("")){
				ToastUtil.showToast(EditInfoActivity.this, "请输入昵称！");
			}else if(realName.getText().toString().trim().equals("")){
				ToastUtil.showToast(EditInfoActivity.this, "请输入姓名！");
			}else if(!StringUtils.isEmail(email.getText().toString().trim())){
				ToastUtil.showToast(EditInfoActivity.this, "请输入正确的邮箱!");
			}else if(!StringUtils.isPhone(payAccount.getText().toString().trim())&&!StringUtils.isEmail(payAccount.getText().toString().trim())){
				ToastUtil.showToast(EditInfoActivity.this, "支付宝账号只能为邮箱或者手机号！");
			}else if(phCode.getText().toString().trim().equals("")){
				ToastUtil.showToast(EditInfoActivity.this, "请输入验证码");			
			}else{
				// When input is locked, mid keeps its current value; an empty captain box also
				// leaves mid unchanged.
				if(inputed){//已经填过了
				}else{
					String info = captain_num.getText().toString();
					if (info !=null&&!info.equals("")) {
						mid = Integer.parseInt(info);
					}
				}
				//muinfo uid、portraitPhoto、displayName、realName、mobile、mobi、payAccount、
				// birthday、phcode、email、lgn、sex、mid，请求头 tick
				mapParams = new HashMap<String, String>();
				mapParams.put("uid",String.valueOf(userLoginResultInfo.getUserId()));
				// The parseInt round trip normalizes the stored portrait, e.g. "03" becomes "3".
				mapParams.put("portraitPhoto",String.valueOf(Integer.parseInt(userDetailResultInfo.getPortraitPhoto())));			
				// The nickname is taken from the editable wrDisplayName, not from the displayName
				// label.
				mapParams.put("displayName",wrDisplayName.getText().toString());
				mapParams.put("realName", realName.getText().toString());
				// The same number is sent under both "mobile" and "mobi".
				mapParams.put("mobile", mobil.getText().toString());
				mapParams.put("mobi", mobil.getText().toString());
				mapParams.put("payAccount",payAccount.getText().toString());
				mapParams.put("birthday",birth.getText().toString());
				mapParams.put("phcode", phCode.getText().toString());
				mapParams.put("email", email.getText().toString());
				mapParams.put("lgn",userLoginResultInfo.getUserName());		
				mapParams.put("sex", sexId + "");
				mapParams.put("mid", String.valueOf(mid));
				mapHeaders = new HashMap<String, String>();
				// The login tick goes in a header, as it also does in upDateUserInfo.
				mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
				// Avoids showing a dialog while the activity is finishing and its window is going
				// away.
				if(!isFinishing()){
					loading.show();
				}
				SendData.post("http://survey.example:8080/PTSERVICEV2/muinfo", mapParams, mapHeaders,
						new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The dialog is dismissed for every message type, but only SUCCESS is
						// parsed.
						loading.dismiss();
						switch (msg.what) {
						case SendData.SUCCESS:
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);
								// A response without extInfo throws JSONException here, which is
								// caught below, so neither the toast nor the refresh happens.
								JSONObject extinfo = jsonObject.getJSONObject("extInfo");
									if(extinfo.has("joinTeamSuccess")){
										joinTeamSuccess = extinfo.getString("joinTeamSuccess");
										// The failure toast appears only when a captain ID was
										// actually sent, i.e. mid is nonzero.
										if (joinTeamSuccess.equals("true")) {
											ToastUtil.showToast(EditInfoActivity.this, "加入战队成功");
										}else if(joinTeamSuccess.equals("false")&&(mid!=0)){
											ToastUtil.showToast(EditInfoActivity.this, "加入战队失败");
										}
									}
								
								// On success, upDateUserInfo refreshes the data and closes the
								// screen; otherwise the server's message is shown and the user
								// stays on the form.
								if (jsonObject.get("success").toString().equals("true")) { 
									upDateUserInfo();
								}else{
									ToastUtil.showToast(EditInfoActivity.this, jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}
				});
			}
			break;
		case R.id.portraitPhoto:
			headsWindow.showAtLocation((View) findViewById(R.id.edit_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.birth:
			selectBirth.showAtLocation((View) findViewById(R.id.edit_ll), Gravity.BOTTOM, 0, 0);
			break;	
		case R.id.cancle:
			if (headsWindow!=null) {//点击取消
				if (headsWindow.isShowing()) {
					headsWindow.dismiss();
				}
			}
			break;		
		default:
			break;
		}

	}
	/**
	 * Fetches the full user detail from uinfo with the uid and tick, parses the whole body into
	 * UserDetailResultInfo with Gson, and replaces both the in-memory and the stored copy.
	 */
	private void upDateUserInfo() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(EditInfoActivity.this);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",String.valueOf(userLoginResultInfo.getTick()));
		SendData.post("http://survey.example:8080/PTSERVICEV2/uinfo", mapParams, mapHeaders,
				new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loading.dismiss();
				switch (msg.what) {
				case SendData.SUCCESS:
					result = msg
							.getData().getString("result");	
					try {
						jsonObject = new JSONObject(result);
						// 识别result,"success": true
						if (jsonObject.getString("success").equals("true")) {
							UserDetailResultInfo userDetailResultInfo = GsonUtil.create().fromJson(result,UserDetailResultInfo.class);
							// After a successful join, the parsed detail gets mid as its manager,
							// and a local broadcast with TeamjoinsSuccCode 1 goes to receivers of
							// that action.
							if("true".equals(joinTeamSuccess)){
								userDetailResultInfo.setManager(mid);
								Intent intent = new Intent(
								"MenuRightFragmentOnActivityResult");
								intent.putExtra("TeamjoinsSuccCode", 1);
								LocalBroadcastManager.getInstance(EditInfoActivity.this).sendBroadcast(intent);
							}
							gvm.setUserDetailResultInfo(userDetailResultInfo);
							UserDetail.writeUserDetail(EditInfoActivity.this, userDetailResultInfo);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
				// Runs for every message, including failures and parse errors, so the screen
				// always closes after the refresh attempt.
				finish();
			}
		});
	}
	
	/**
	 * Supplies one grid cell per entry of portraitPhotoInt; each item and its id are simply the
	 * position.
	 */
	public class adapter extends BaseAdapter {
		private ImageView image;
		private LayoutInflater mInflater;
		ViewHolder viewHolder = null;
		@Override
		public int getCount() {	
			return MenuRightFragment.portraitPhotoInt.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) EditInfoActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A cell is inflated and tagged with a holder only when convertView is null; recycled
			// cells reuse the tagged ImageView, and the image is set again for each position.
			viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.imgadapter, null);
				image=(ImageView) convertView.findViewById(R.id.img);
				viewHolder.image = image;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.image
			.setImageResource(MenuRightFragment.portraitPhotoInt[position]);
			return convertView;
		}

		/**
		 * Holds a cell's ImageView so recycled cells skip findViewById.
		 */
		public class ViewHolder {
			private ImageView image;
		}
	}


}
