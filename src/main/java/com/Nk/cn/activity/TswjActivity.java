/*
 * Shows a pull-to-refresh list that mixes questionnaires with promoted "Hp" items and opens the
 * matching detail screen when a row is tapped. Three posts through SendData feed it: requestHots
 * fills hplts, while getData splits its questionnaires by id sign into unanswered (id > 0) and
 * answered lists and then chains getQuestion, which adds a second batch to the same lists. adap
 * merges both groups with the hot items into lists only once hotsLoaded is true, so whichever
 * reply lands last triggers the final grouping. ListAdapter renders lists and, while deciding
 * whether a row is clickable, also prunes or updates locally stored answer records. A local
 * broadcast from another screen asks for a reload through getData.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LastRefreshTime;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.APIHelper;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.LoadImageUtils;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyListView;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.HotResultInfo;
import com.bririnix.common.Param.QuestionNaireResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Hp;
import com.bririnix.model.QuestionNaire;
import com.nankang.surveyapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调查问卷
 *
 */
public class TswjActivity extends BaseFragment {
    public static long LastrefreshTime;//最后一次刷新

    /**
     * Questionnaires from the most recent reply; adap later rebuilds it as the sorted
     * unanswered-then-answered list.
     */
    private List<QuestionNaire> questionlts;
    private Intent intent;
    /**
     * Static, so the last adapter built by any instance of this fragment is the one
     * updateQuestions notifies.
     */
    private static ListAdapter adapter;
    private DatabaseManagerQuestion databaseManagerQuestion;
    private MyListView myListView;
    /**
     * Request code for the questionnaire detail screen; nothing here assigns it, so it keeps its
     * default 0.
     */
    private int REQUEST_CODE;
    private QuestionNaireResultInfo questionNaireResultInfo;
    /**
     * Rows with a questionnaire id of zero or less; getData creates this list and getQuestion
     * appends to it.
     */
    private List<QuestionNaire> questionsHasAnswered;
    /**
     * Rows with a positive questionnaire id, listed first; requestHots treats a non-null value as
     * the sign that questionnaires are ready to group.
     */
    private List<QuestionNaire> questionsNoAnswered;
    private UserLoginResultInfo userLoginResultInfo;

    private Handler handler;
    private Handler handsm;


    /**
     * Time in milliseconds of the last successful questionnaire reply, used by
     * checkIfRequestCanBeSent to enforce a 3 second gap; 0 lets the first request through.
     */
    private long lastRefreshTime = 0;

    /**
     * Action string that other screens must use when broadcasting a refresh request to this
     * fragment.
     */
    public static final String LOCAL_BROADCAST_FILTER = "TswjActivityOnActivityResult";
    /**
     * Combined rows shown by ListAdapter, each either a QuestionNaire or an Hp; it stays null
     * until adap runs with hotsLoaded true.
     */
    private List<Object> lists;

    /**
     * Hot items in server order; stays null if the hot request failed or reported no success.
     */
    private List<Hp> hplts;

    private Hp hp;

    /**
     * Set once the hot request has answered in any way, so adap can build lists even when no hot
     * items came back.
     */
    private boolean hotsLoaded = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, and a reused view must be detached from its old
        // parent before it can be returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated only on the first call; the layer type forces software rendering for this
            // view tree.
            view = inflater.inflate(R.layout.tswj, container, false);
            //// 硬件加速问题
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }
        // init runs on every onCreateView, including reuse of a cached view, so each call starts
        // all three network requests again.
        init();
        initEvents();
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so refresh broadcasts are handled for the
        // fragment's whole lifetime, not only while visible.
        registerLocalBroadcast();
    }

    @Override
    public void onDestroy() {
        unregisterLocalBroadcast();
        super.onDestroy();
    }

    /**
     * Needs the login info first because every request sends its user id and tick; the cached
     * global copy is preferred, with the stored copy as fallback.
     */
    private void init() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
        userLoginResultInfo = gvm.getUserLoginResultInfo();
        if (userLoginResultInfo == null) {
            userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
            gvm.setUserLoginResultInfo(userLoginResultInfo);
        }

        // Started before getData so the hot list has a head start; whichever reply arrives later
        // calls adap.
        requestHots();

        // Resetting to 0 makes the throttle check pass for the getData call below.
        lastRefreshTime = 0;
        loading = ProgressD.createLoadingDialog(getActivity());
        databaseManagerQuestion = new DatabaseManagerQuestion(getActivity());
        questionlts=new ArrayList<QuestionNaire>();
        myListView = (MyListView) view.findViewById(R.id.listView);
        questionNaireResultInfo=new QuestionNaireResultInfo();
        myListView.setSelector(R.drawable.listview_select_bg);//置上选中项背景的资源

        // Must run after myListView and loading are set up, since getData and its handler use
        // both.
        getData();
    }

    private void initEvents() {

        myListView
                .setOnRefreshListener(new MyListView.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh goes through getData, so a pull within 3 seconds of the
                        // last success only closes the refresh header.
                        getData();
                    }
                });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Records the tap time; getView applies the answered and local grey styling only
                // within 5 minutes of this timestamp.
                LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());

                // The click position is one ahead of the data index, so position 1 maps to lists
                // index 0.
                Object item = lists.get(position - 1);
                if (item instanceof QuestionNaire) {
                    intent = new Intent(getActivity(), QuestionDetailActivity.class);
                    intent.putExtra("question", (Serializable) item);
                    // Opens the questionnaire detail with the whole object passed as a
                    // Serializable extra.
                    startActivityForResult(intent, REQUEST_CODE);
                }else if (item instanceof Hp){
                    Hp hp=(Hp)item;
                    // Hot items first fetch a score and only then open their detail screen.
                    jump(hp);
                }
                // Hides a view owned by IndexActivity when it exists, whichever row type was
                // tapped.
                if(IndexActivity.index_course != null)IndexActivity.index_course.setVisibility(View.GONE);
            }

        });

    }

    /**
     * Asks GetScore for score type 7 and opens the hot item's detail screen from the reply
     * handler, which keeps the hp argument in its closure.
     */
    private void jump(Hp hp){

        Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                String result = null;
                String score = null;
                // Only message code 0 is parsed; codes 1, 2 and any other code leave score null
                // but still open the detail screen.
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        try {
                            JSONObject  jsonObject=new JSONObject(result);
                            // The score is read only when the reply's "success" field is the
                            // string "true"; bad JSON is printed and score stays null.
                            if(jsonObject.getString("success").equals("true")){
                                score = jsonObject.getString("score");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        break;
                    case 2:

                        break;
                }
                // Runs for every message code, so the detail screen opens even when no score could
                // be read.
                jump(score,hp);
            }
        };
        new GetScore(getActivity(), handler).getScore(7);
        
    }

    /**
     * Packs score and item into a Message for hJump, so the screen is started from hJump's
     * handleMessage instead of inside the GetScore callback.
     */
    private void jump(String score,Hp hp){

        Message m = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putSerializable("hp", hp);
        m.setData(bundle);
        hJump.sendMessage(m);
    }

    /**
     * Starts HotDetailActivity with the item and its score, which may be null; a message without
     * an item is ignored.
     */
    Handler hJump = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String score=b.getString("score");
            Hp hp=(Hp)b.getSerializable("hp");
            if(hp!=null){
                Intent intent=new Intent();
                intent.setClass(getActivity(),HotDetailActivity.class);
                intent.putExtra("hp",hp);
                intent.putExtra("score",score);
                startActivity(intent);
            }
        }
    };

    /**
     * 通过网络接口获取数据
     */
    private void getData() {
        // Requests closer than 3 seconds to the last success are dropped and only the refresh
        // header is closed.
        boolean requestCanBeSent = checkIfRequestCanBeSent();
        if (!requestCanBeSent) {
            myListView.onRefreshComplete();
        } else {
            // The loading dialog is shown only while the host activity is not finishing.
            if (!getActivity().isFinishing()) {
                loading.show();
            }

            mapParams = new HashMap<>();

            mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

            mapHeaders = new HashMap<>();
            mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
            handler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {

                    super.handleMessage(msg);

                    // Runs for every reply code before the switch, so the refresh header and
                    // loading dialog always close.
                    myListView.onRefreshComplete();
                    // The local table is cleared and the refresh time written on every reply, even
                    // a failed one.
                    databaseManagerQuestion.clearTable(false);
                    LastRefreshTime.writeLastRefresh(getActivity(), System.currentTimeMillis());

                    loading.dismiss();
                    switch (msg.what) {
                        case SendData.SUCCESS:
                            // The throttle time is updated only on success, so a failed request
                            // can be retried at once.
                            setRequestTime();
                            result = msg.getData().getString("result");
                            questionNaireResultInfo = GsonUtil.create().fromJson(result, QuestionNaireResultInfo.class);

                            if (questionNaireResultInfo.isSuccess()) {
                                questionlts =questionNaireResultInfo.getQuestionlts();
                                questionsHasAnswered=new ArrayList<>();
                                questionsNoAnswered=new ArrayList<>();
                                for (QuestionNaire questionNaire:questionlts){
                                    // A positive id goes to the unanswered group and zero or
                                    // negative to the answered group; both lists are recreated
                                    // here, dropping earlier rows.
                                    if(questionNaire.getQuestionnaireId()>0){
                                        questionsNoAnswered.add(questionNaire);
                                    }else{
                                        questionsHasAnswered.add(questionNaire);
                                    }

                                }
                                // The second request is only made after a successful first one,
                                // and it appends to the two lists created just above.
                                getQuestion();
                            } else {
                                ToastUtil.showToast(getActivity(), questionNaireResultInfo.getMsg());
                            }
                            break;
                    }
                }
            };
            SendData.post("http://api.survey.example:8080/PTSERVICEV2/nqlts", mapParams,
                    mapHeaders, handler);
        }
    }

    /**
     * 联网获取手机问卷
     */

    private void getQuestion() {

        // Sends the same user id and tick as getData plus cate 8, and reuses the shared request
        // maps.
        mapParams = new HashMap<>();

        mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));

        mapHeaders = new HashMap<>();
        mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));

        mapParams.put("cate", String.valueOf(8));

        handsm = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SendData.SUCCESS:
                        result = msg.getData().getString("result");
                        questionNaireResultInfo = GsonUtil.create().fromJson(result, QuestionNaireResultInfo.class);

                        if (questionNaireResultInfo.isSuccess()) {
                            questionlts =questionNaireResultInfo.getQuestionlts();
                            // Uses the same id sign rule as getData and appends, so both batches
                            // end up in the same two groups.
                            for (QuestionNaire questionNaire:questionlts){
                                if(questionNaire.getQuestionnaireId()>0){
                                    questionsNoAnswered.add(questionNaire);
                                }else{
                                    questionsHasAnswered.add(questionNaire);
                                }
                            }
                            // Every outcome, including server failure, an exception or a custom
                            // code, still calls adap so the first batch is shown.
                            adap();
                        } else {
                            adap();
                        }
                        break;

                    case SendData.EXCEPTION:
                        adap();
                        break;
                    case SendData.CUSTOM:
                        adap();
                        break;
                }
            }
        };
        SendData.post("http://api.survey.example:8080/PTSERVICEV2/qlts", mapParams,
                mapHeaders, handsm);
    }



    /**
     * Sorts each group, concatenates unanswered before answered, then interleaves hot items into
     * lists and installs a fresh adapter. Unanswered come first whatever the sort order of
     * QuestionNaire.
     */
    private void adap() {
        //排序
        Collections.sort(questionsNoAnswered);
        // Sorting then reversing leaves each group in the reverse of QuestionNaire's natural
        // order.
        Collections.reverse(questionsNoAnswered);

        Collections.sort(questionsHasAnswered);
        Collections.reverse(questionsHasAnswered);
        // A new list is built so later appends to the two groups do not change it.
        questionlts=new ArrayList<>();
        for (QuestionNaire questionNaire : questionsNoAnswered) {
            questionlts.add(questionNaire);
        }
        for (QuestionNaire questionNaire : questionsHasAnswered) {
            questionlts.add(questionNaire);
        }

        //分组
        int j = 0,d=0;
        // Without the hot reply, lists keeps its earlier value (null at first, giving an empty
        // list); requestHots calls adap again when the hots arrive.
        if(hotsLoaded){
            if (hplts == null) {
                hplts = new ArrayList<>();
            }
            lists=new ArrayList<>();
            // One pass per item in total. Example with 6 questionnaires and 3 hot items: the limit
            // below is 6 + 1 + 2 = 9, so positions 0 to 8 become H Q Q Q H Q Q Q H.
            for (int i = 0; i < (questionlts.size() + hplts.size()); i++) {
                // Inside this range every fourth position, starting at 0, takes the next hot item
                // if one is left, and the others take questionnaires.
                if (i < (questionlts.size() + 1 + (int) Math.floor(questionlts.size() / 3f))) {
                    // When no hot items are left, a position divisible by 4 falls to the else
                    // branch and takes a questionnaire.
                    if (i % 4 == 0 && j < hplts.size()) { // 把4整倍数的那个位置放置课程，课程的顺序依从于hplts的顺序
                        if (j < hplts.size()) {
                            lists.add(hplts.get(j));
                            j++;
                        }
                    } else {
                        if (d < questionlts.size()) {
                            lists.add(questionlts.get(d));
                            d++;
                        }
                    }
                } else {
                    // Beyond the range only remaining hot items are appended. Example with 1
                    // questionnaire and 3 hot items: the limit is 2, so the rows are H Q H H.
                    if (j < hplts.size()) {
                        lists.add(hplts.get(j));
                        j++;
                    }
                }
            }
        }

        // A new adapter is set on every call, so the list is rebuilt from lists rather than
        // notified.
        adapter = new TswjActivity.ListAdapter();
        myListView.setAdapter(adapter);
    }

    /**
     * 说明：判断是否可发送请求
     */
    private boolean checkIfRequestCanBeSent() {
        Date date = new Date();
        long nowTime = date.getTime();
        // Example: with lastRefreshTime at 10000 ms, a call at 12500 ms is refused (2500 is not
        // above 3000) and one at 13001 ms is allowed.
        if (nowTime - lastRefreshTime > 3 * 1000) {// 请求发送间隔限定为3秒
            return true;
        }
        return false;
    }

    /**
     * 说明：设置请求时间
     */
    private void setRequestTime() {
        Date date = new Date();
        lastRefreshTime = date.getTime();
    }

    /**
     * Renders lists with two row layouts and decides which questionnaire rows can be clicked; its
     * list and question fields are scratch values overwritten on each call.
     */
    public class ListAdapter extends BaseAdapter {

        private List<AnswersInfo> list;
        private LayoutInflater mInflater;
        private QuestionNaire question;
        /**
         * TYPE_1 (0) marks hot image rows and TYPE_2 (1) questionnaire rows; VIEW_TYPE gives the
         * count of 2 for view recycling.
         */
        private final int TYPE_1 = 0;
        private final int TYPE_2 = 1;
        private final int VIEW_TYPE = 2;

        @Override
        public int getCount() {
            // A null lists, as before the first grouping, gives an empty list.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row object; row data is read straight from
            // lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            // Any object that is neither type would give -1, which no inflate branch handles.
            Object item = lists.get(position);
            if (item instanceof QuestionNaire) {
                return TYPE_2;
            } else if (item instanceof Hp) {
                return TYPE_1;
            }
            return -1;
        }

        /**
         * Hot rows are always enabled. A questionnaire row is disabled whenever this user has a
         * stored record with its title; without one it is enabled only for a positive id. This
         * method also writes to the local database.
         */
        @Override
        public boolean isEnabled(int position) {
            Object item = lists.get(position);
            boolean isEnabled =true;
            GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
            UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
            if (userLoginResultInfo == null) {
                userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
                gvm.setUserLoginResultInfo(userLoginResultInfo);
            }
            if (getItemViewType(position) == TYPE_2) {
                question=(QuestionNaire)item;
                long qid=question.getQuestionnaireId();
                String title=question.getTitle();
                String uid=String.valueOf(userLoginResultInfo.getUserId());
                // Stored records are looked up by user id and title, not by questionnaire id.
                list =databaseManagerQuestion.queryQuestionByTitle(uid,title);
                if (null !=list&&list.size()>0) {
                    AnswersInfo ai=list.get(0);
                    // Only local questionnaires (id below 0) have their stored record pruned or
                    // updated here.
                    if (qid<0) {
                        if (ai.getAwardType().equals("0")) {
                            databaseManagerQuestion.deleteData(ai);
                        } else {
                            // Masks the two low bits of the server status; when both are clear the
                            // status becomes 2 and is saved. Example: status 4 gives 4 & 3 = 0, so
                            // it is rewritten to 2.
                            if (0==(ai.getServerStatus()& 3)) {
                                ai.setServerStatus(2);
                                databaseManagerQuestion.updateData(ai);
                            } else {
                                // Otherwise the record is deleted only when bit 0 is set, for
                                // example status 1 or 3; status 2 is kept.
                                if (1==(ai.getServerStatus()&1)) {
                                    databaseManagerQuestion.deleteData(ai);
                                }
                            }
                        }
                    }
                    // A stored record disables the row whatever the prune step above did.
                    isEnabled=false;
                } else {
                    // With no stored record, only server questionnaires with a positive id can be
                    // clicked.
                    if(qid>0){
                        isEnabled=true;
                    }else{
                        isEnabled=false;
                    }
                }
            }
            return isEnabled;
        }

        public ListAdapter() {
            super();
        }
        /**
         * Holds the views of a questionnaire row so a recycled row skips findViewById.
         */
        private class ViewHolder {

            private TextView title;
            private ImageView ispc;
            private TextView award;
            private ProgressBar progress;
            private RatingBar ratingBar;
            private RatingBar endRating;
            private LinearLayout ll;
        }
        /**
         * Holds the single image of a hot row.
         */
        private class ViewHolderImage {

            private ImageView item_image;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            ViewHolderImage voImage = null;
            Object item = lists.get(position);
            int type = getItemViewType(position);
            // New rows inflate the layout for their type and store a holder in the tag; recycled
            // rows read the holder back, relying on view types to match layout and tag.
            if (convertView==null) {
                if(type==TYPE_2){
                    viewHolder = new ViewHolder();
                    mInflater = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated without a parent, so the root layout parameters of the row file are
                    // not applied.
                    convertView = mInflater.inflate(R.layout.tswj_adapter, null);
                    viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                    viewHolder.title=(TextView)convertView.findViewById(R.id.title);
                    viewHolder.ispc=(ImageView)convertView.findViewById(R.id.ispc);
                    viewHolder.award=(TextView)convertView.findViewById(R.id.award);
                    viewHolder.progress=(ProgressBar)convertView.findViewById(R.id.progress);
                    viewHolder.ratingBar=(RatingBar)convertView.findViewById(R.id.rating);
                    viewHolder.endRating=(RatingBar)convertView.findViewById(R.id.endRating);

                    convertView.setTag(viewHolder);
                }else if(type==TYPE_1){
                    voImage = new ViewHolderImage();
                    mInflater = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.item_image_adapter, null);
                    voImage.item_image=(ImageView)convertView.findViewById(R.id.item_image);
                    convertView.setTag(voImage);
                }

            } else {
                if(type==TYPE_2){
                    viewHolder = (ViewHolder) convertView.getTag();
                }else if(type==TYPE_1){
                    voImage = (ViewHolderImage) convertView.getTag();
                }

            }

            if(type==TYPE_2){
                QuestionNaire question=(QuestionNaire)item;
                viewHolder.title.setText(question.getTitle());
                // Award text: type 0 shows no award, 1 and 2 show the unit amount formatted in two
                // ways followed by the unit name, 3 shows the award name, and other types leave
                // the recycled text as it was.
                int awardType=question.getAwardType();
                if(awardType==0){
                    viewHolder.award.setText("奖励：无");
                }else{
                    float unitNum=question.getUnitNum();
                    String unitTypeName=question.getUnitTypeName();
                    if (awardType == 1) {
                        viewHolder.award.setText((StringUtils.format(unitNum)) + unitTypeName);
                    } else if (awardType == 2) {
                        viewHolder.award.setText((StringUtils.format(unitNum, 0)) + unitTypeName);
                    } else if (awardType == 3) {
                        viewHolder.award.setText("" + question.getAwardName());
                    }

                }
                int nQuestionnaireId =question.getQuestionnaireId();
                int nMaxCount = question.getMaxCount();
                int nRestAnswerNum= (int) question.getRestAnswerNum();
                // Progress shows answers already given. Example: max 200 with 50 left draws 150 of
                // 200.
                int nAnsweredNum = nMaxCount - nRestAnswerNum;
                viewHolder.progress.setMax(nMaxCount);
                viewHolder.progress.setProgress(nAnsweredNum);
                // Local answers are found by questionnaire id and check time; only the first
                // record's user id is used below.
                list = databaseManagerQuestion.queryData(String.valueOf(nQuestionnaireId),question.getCheckDateTime());
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setRating(question.getDifficulty());
                Resources res=getResources();
                viewHolder.progress.setProgressDrawable(APIHelper.getDrawable(res,R.drawable.myprogress_style));//进度条风格
                // 已答过或本地问卷增加灰色蒙板
                if (System.currentTimeMillis() - LastRefreshTime.readLastRefresh(getActivity()) <= 5 * 60 * 1000) {
                    UserLoginResultInfo userLoginResultInfo =
                            GlobalVarManager.getInstance(getActivity()).getUserLoginResultInfo();
                    // A row is greyed when the first stored record belongs to the current user or
                    // the questionnaire is local (negative id).
                    if ((list.size() > 0 && list.get(0).getUid().equals(String.valueOf(userLoginResultInfo.getUserId()))) || nQuestionnaireId<0) {
                        viewHolder.ll.getBackground().setAlpha(80);// 半透明
                        viewHolder.progress.setProgressDrawable(APIHelper.getDrawable(res,R.drawable.myprogress_style_disabled));//进度条风格
                        viewHolder.ratingBar.setVisibility(View.INVISIBLE);
                        viewHolder.endRating.setVisibility(View.VISIBLE);
                        viewHolder.endRating.setRating(question.getDifficulty());
                        viewHolder.title.setTextColor(Color.parseColor("#996862"));
                        viewHolder.award.setTextColor(Color.parseColor("#996862"));
                    } else {
                        // Resets every property the greyed branch changes so a recycled row does
                        // not keep the grey look.
                        viewHolder.ll.getBackground().setAlpha(50);// 半透明
                        viewHolder.progress.setProgressDrawable(APIHelper.getDrawable(res,R.drawable.myprogress_style));//进度条风格
                        viewHolder.ratingBar.setVisibility(View.VISIBLE);
                        viewHolder.endRating.setVisibility(View.INVISIBLE);
                        viewHolder.ratingBar.setRating(question.getDifficulty());
                        viewHolder.title.setTextColor(Color.parseColor("#E94E33"));
                        viewHolder.award.setTextColor(Color.parseColor("#1F8EEC"));
                    }
                }
                //本地问卷
                if (nQuestionnaireId < 0) {
                    // Local questionnaires with id -1, -2 or -3 are drawn as full bars instead of
                    // answered counts.
                    if (-1 == nQuestionnaireId || -2 == nQuestionnaireId
                            || -3 == nQuestionnaireId) {
                        // With a maximum of 0 the bar is set to 100 of 100 so it still appears
                        // full.
                        if (0 == nMaxCount) {
                            viewHolder.progress.setMax(100);
                            viewHolder.progress.setProgress(100);
                        } else {
                            // Otherwise progress equals the maximum set above, which also fills
                            // the bar.
                            viewHolder.progress.setProgress(nMaxCount);
                        }
                    }
                }
                // The extra icon shows only when isPC is exactly 1.
                if(question.getIsPC()==1){
                    viewHolder.ispc.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ispc.setVisibility(View.GONE);
                }
            }else if(type==TYPE_1){
                // Hot rows only load the item's image by name into the holder's image view.
                LoadImageUtils.loadImg(((Hp)item).getImgName(),voImage.item_image);
            }



            return convertView;
        }
    }

    /**
     * 说明：注册本地广播，用以在其他Activity中执行完onActivityResult方法后发送广播
     */
    private void registerLocalBroadcast() {
        // Listens only for LOCAL_BROADCAST_FILTER actions sent through LocalBroadcastManager, so
        // broadcasts from other apps are not received.
        IntentFilter filter = new IntentFilter(LOCAL_BROADCAST_FILTER);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                broadcastReceiver, filter);
    }

    /**
     * 说明：注销广播接收器
     */
    private void unregisterLocalBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an extra refreshlistCode of 1 reloads, and the reload still obeys the 3 second
            // throttle in getData.
            if(intent.getIntExtra("refreshlistCode", 0)==1){
                //刷新列表
                getData();
            }
        }
    };

    /***
     * 请求热门列表
     */
    private void requestHots() {
        // Shares mapParams and mapHeaders with the other requests, so each call builds new maps
        // instead of editing the old ones.
        mapParams = new HashMap<>();
        mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
        // The hot list request sends ocode as well as the user id.
        mapParams.put("ocode", String.valueOf(userLoginResultInfo.getOcode()));
        mapHeaders = new HashMap<>();
        mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
        Handler hHots = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SendData.SUCCESS:
                        String result = msg.getData().getString("result");
                        HotResultInfo hotResultInfo = GsonUtil.create()
                                .fromJson(result, HotResultInfo.class);
                        if (hotResultInfo.isSuccess()) {
                            hplts = hotResultInfo.getHplts();
                        }
                        // hotsLoaded becomes true whether or not the reply reported success, so
                        // grouping can go on with an empty hot list.
                        hotsLoaded=true;
                        break;
                    case SendData.EXCEPTION:
                        hotsLoaded=true;
                        break;
                    case SendData.CUSTOM:
                        hotsLoaded=true;
                        break;
                }
                // When the questionnaires arrived first, grouping runs here; otherwise
                // getQuestion's handler calls adap later.
                if (questionsNoAnswered != null) {// 问卷先于热门列表到达时，在此分组
                    adap();
                }
            }
        };
        SendData.post("http://api.survey.example:8080/PTSERVICEV2/hotlist", mapParams, mapHeaders, hHots);
    }

    /**
     * Redraws the current lists through the static adapter without regrouping; adap must have run
     * first so the adapter exists.
     */
    private void updateQuestions() {
        adapter.notifyDataSetChanged();
    }


}
