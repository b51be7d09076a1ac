/*
 * Lets the user pick images from a list passed in the intent, up to a limit also passed in, and
 * sends the chosen ones on to the task return screen. init reads the extras and builds the grid
 * and the counter button; initViews then toggles selection on tap and forwards the selection when
 * the button is pressed. Selected items are tracked in a map keyed by image id, and the button
 * label shows the selected count against the limit.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.Nk.cn.widget.ImageGridAdapter;
import com.Nk.cn.widget.MyGridView;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CatTaskImageChooseActivity extends BaseActivity {
    
    private MyGridView mGridView;
    
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    
    private ImageGridAdapter mAdapter;
    
    /**
     * Keyed by imageId, so an image is counted once however often it is toggled; its size drives
     * both the limit check and the button label.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
    
    /**
     * Maximum number of selectable images; defaults to CatTaskExplainActivity.MAX_IMAGE_SIZE when
     * the intent has no "can_add_image_size" extra.
     */
    private int availableSize;
    
    private Button mFinishBtn;
    
    private String mBucketName;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cat_task_image_choose);
        
        init();
        initViews();
    }
    
    private void init() {
        
        // A missing "image_list" extra yields an empty grid rather than a null list.
        mDataList = (List<ImageItem>) (getIntent()
                .getSerializableExtra("image_list"));
        if (mDataList == null) {
            mDataList = new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra(
                "buck_name");
        
        if (TextUtils.isEmpty(mBucketName)) {
            mBucketName = "请选择";
        }
        availableSize = getIntent().getIntExtra(
                "can_add_image_size",
                CatTaskExplainActivity.MAX_IMAGE_SIZE);
        setTitle(mBucketName);
        setBackBtn();
        mGridView = (MyGridView) findViewById(R.id.task_choose_grid);
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
        
        mAdapter.notifyDataSetChanged();
    }
    
    private void initViews() {
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ImageItem imageItem = mDataList.get(position);
                
                // Tapping a selected image always deselects it; selecting a new one is refused
                // with a toast once the count reaches availableSize, e.g. with a limit of 3 the
                // fourth tap is rejected.
                if (imageItem.isSelected) {
                    imageItem.isSelected = false;
                    selectedImgs.remove(imageItem.imageId);
                } else {
                    if (selectedImgs.size() >= availableSize) {
                        ToastUtil.showToast(CatTaskImageChooseActivity.this, "最多选择"
                                + availableSize + "张图片");
                        return;
                    }
                    imageItem.isSelected = true;
                    selectedImgs.put(imageItem.imageId, imageItem);
                }
                
                mFinishBtn.setText("完成(" + selectedImgs.size() + "/" + availableSize + ")");
                mAdapter.notifyDataSetChanged();
            }
        });
        
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent(CatTaskImageChooseActivity.this, CatTaskReturnActivity.class);
                // CLEAR_TOP reuses an existing CatTaskReturnActivity in the back stack and closes
                // the screens above it; the selection is sent as an ArrayList built from the map's
                // values.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("image_list",
                        new ArrayList<ImageItem>(selectedImgs.values()));
                startActivity(intent);
            }
        });
        
    }
    
}
