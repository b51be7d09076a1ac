/*
 * Shows the prize list of the question screen as a fragment. On each resume it posts the user id,
 * a type flag of 0 and the login tick to the prize service, and the handler fills the list from
 * the JSON reply. The prizes are kept whole, and their distinct release times are collected and
 * ordered newest string first; both lists go to CqPrizeAdapter together. A rotating portal image
 * closes the host activity when tapped.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.CqPrizeAdapter;
import com.elrono.GsonUtil;
import com.bririnix.common.Param.CqtExtInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.CqPrize;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CquestionPropsActivity extends BaseFragment {

    private ListView props_listView;
    private ImageView props_portal;
    private CqPrizeAdapter cPrizeAdapter;
    private CqtExtInfo cqInfo;
    private List<CqPrize> ranAwards;
    /**
     * Distinct release times of ranAwards, one entry per value, in descending string order once a
     * reply is handled.
     */
    private List<String> timelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view must be detached from its old parent first, because a view can have only
        // one parent and adding it to the new container would fail.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.user_cquestion_props, container, false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // This runs on every call, so the lists, animation and click listener are set up again
        // even when the view is reused.
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here rather than in onCreateView reloads the prizes each time the page comes
        // back into view.
        getPrizeData();
    }

    private void init() {
        ranAwards = new ArrayList<CqPrize>();
        timelList = new ArrayList<String>();
        props_listView = (ListView) view.findViewById(R.id.props_listView);
        props_portal = (ImageView) view.findViewById(R.id.props_portal);

        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            props_portal.startAnimation(operatingAnim);
        }

        props_portal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishes the host through its static activity reference, so the whole question
                // screen closes, not just this fragment.
                CquestionMainActivity.activity.finish();
            }
        });

    }


    private void getPrizeData() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(getActivity());
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        // Prefers the cached login info and falls back to the stored copy, caching it so later
        // calls skip the read.
        if (null == userLoginResultInfo) {
            userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
            gvm.setUserLoginResultInfo(userLoginResultInfo);
        }

        mapParams = new HashMap<String, String>();
        mapHeaders = new HashMap<String, String>();

        mapParams.put("uid", String.valueOf(userLoginResultInfo.getUserId()));
        // The ranking page sends the same request with t set to 1.
        mapParams.put("t", String.valueOf(0));
        mapHeaders.put("tick", String.valueOf(userLoginResultInfo.getTick()));
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // Only SUCCESS is handled; any other message leaves the list as it was.
                    case SendData.SUCCESS:{
                        result = msg.getData().getString("result");
                        Log.e("sssss", "" + result);
                        cqInfo = GsonUtil.create().fromJson(result, CqtExtInfo.class);
                        if(cqInfo.isSuccess()){
                            Log.e("111",""+cqInfo.isSuccess());

                            ranAwards =  cqInfo.getExtInfo().getPrizeList();
                            timelList.clear();

                            Map<String, Integer> map = new HashMap<>();
                            // Keeps the first occurrence of each release time; the map holds the
                            // index of the first prize seen with it. For times t2, t1, t2 the loop
                            // adds t2 and t1 and skips the third.
                            for(int i = 0;i<ranAwards.size();i++){
                                CqPrize ranAward = ranAwards.get(i);
                                String cptime = ranAward.getRankReleaseTime();
                                if(null == map.get(cptime)){
                                    map.put(cptime, i);
                                    timelList.add(cptime);
                                }
                            }

                            // Sorting then reversing gives descending order by string comparison,
                            // not by parsed date, so t1, t2 becomes t2, t1.
                            Collections.sort(timelList);//排序
                            Collections.reverse(timelList);
                            // A new adapter per reply replaces the list rather than appending to
                            // it.
                            cPrizeAdapter = new CqPrizeAdapter(getActivity(),ranAwards,timelList);
                            props_listView.setAdapter(cPrizeAdapter);
                        }



                    }

                }
            }
        };
        SendData.post("http://service.example:8080/PTSERVICEV2/cs/cwprize", mapParams, mapHeaders, handler);
    }


}
