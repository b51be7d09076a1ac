/*
 * Shows a grid of ImageItem entries passed in the "image_list" extra and lets the user select at
 * most one to return to the caller. Each item click keeps the items' isSelected flags and the
 * selectedImgs map in step. Choosing an unselected item first clears every other selection, and
 * tapping the selected item clears it. The finish button returns the selection under the same
 * "image_list" key, using fromPage as the result code, or shows a toast when nothing is selected.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.Nk.cn.widget.ImageGridAdapter;
import com.Nk.cn.widget.MyGridView;
import com.bririnix.model.ImageItem;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CquestionImageChooseActivity extends BaseActivity {
    private MyGridView mGridView;

    private ImageGridAdapter mAdapter;
    private Button mFinishBtn;
    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    /**
     * Keyed by imageId; the click handler keeps it at zero or one entry.
     */
    private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
    /**
     * Reused as the result code in setResult; defaults to 0 when the extra is absent.
     */
    private int fromPage;
    private String mBucketName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_task_image_choose);
        fromPage = getIntent().getIntExtra("from_page", 0);
        init();
        initViews();
    }

    private void init() {
        // A missing extra yields null, which is replaced below by an empty list so the adapter and
        // click lookups still work.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        if(mDataList == null){
            mDataList = new ArrayList<ImageItem>();
        }
        mBucketName = getIntent().getStringExtra("buck_name");
        // A missing or empty bucket name falls back to a default title.
        if(TextUtils.isEmpty(mBucketName)){
            mBucketName = "请选择";
        }
        setTitle(mBucketName);
        setBackBtn();

        mGridView = (MyGridView) findViewById(R.id.task_choose_grid);
        // The adapter receives the same list, so flag changes made in the click handler appear
        // after notifyDataSetChanged.
        mAdapter = new ImageGridAdapter(this, mDataList);
        mGridView.setAdapter(mAdapter);
        mFinishBtn = (Button) findViewById(R.id.finish_btn);
        mFinishBtn.setText("完成");
        mAdapter.notifyDataSetChanged();
    }

    private void initViews(){

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem mImageItem = mDataList.get(position);
                if (!mImageItem.isSelected) {
                    // Clearing every flag and the map before selecting enforces single selection.
                    for (ImageItem imageItem : mDataList) {
                        imageItem.isSelected = false;
                    }
                    selectedImgs.clear();
                    mImageItem.isSelected = true;
                    selectedImgs.put(mImageItem.imageId, mImageItem);
                } else {
                    mImageItem.isSelected = false;
                    selectedImgs.remove(mImageItem.imageId);
                }
                mFinishBtn.setText("完成");
                mAdapter.notifyDataSetChanged();
            }
        });

        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImgs.size() > 0) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Copies the map's values into an ArrayList so the selection can be passed as
                    // a Serializable extra.
                    intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
                    setResult(fromPage, intent);
                    finish();
                } else {
                    Toast.makeText(CquestionImageChooseActivity.this, "请选择图片！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
