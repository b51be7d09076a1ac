/*
 * Lists the device's image albums and, on a tap, marks that album as the only selected one and
 * opens CatTaskImageChooseActivity with its images, its name and how many images may still be
 * added. The remaining count arrives in the can_add_image_size extra, defaults to
 * CatTaskExplainActivity.MAX_IMAGE_SIZE and is passed on unchanged. The album list is read once in
 * onCreate and shared with the adapter, so selection changes made to it appear after
 * notifyDataSetChanged.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.Nk.cn.util.ImageFetcher;
import com.Nk.cn.widget.ImageBucketAdapter;
import com.Nk.cn.widget.MyListView;
import com.bririnix.model.ImageBucket;
import com.nankang.surveyapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 任务证据：选择相册，选中后到CatTaskImageChooseActivity中选择照片
 */
public class CatTaskChoosePhotoActivity extends BaseActivity {

    private ImageFetcher mHelper;
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    private MyListView mListView;
    private ImageBucketAdapter mAdapter;
    private int availableSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_task_choose_photo);
        availableSize = getIntent().getIntExtra("can_add_image_size",
                CatTaskExplainActivity.MAX_IMAGE_SIZE);
        mHelper = ImageFetcher.getInstance(this);
        init();
        initViews();
    }

    private void init() {
        // Replaces the empty list made at the field; this runs before initViews so the adapter is
        // built over the loaded albums.
        mDataList = mHelper.getImagesBucketList(true);

        setTitle("相册");
        setBackBtn();
    }

    private void initViews() {
        mListView = (MyListView) findViewById(R.id.listView);

        mAdapter = new ImageBucketAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 第0行是MyListView的刷新头部
                ImageBucket bucket = mDataList.get(position - 1);
                selectOne(position - 1);
                // 选好照片后CatTaskImageChooseActivity以CLEAR_TOP回到CatTaskReturnActivity，本页随之关闭
                Intent it = new Intent(CatTaskChoosePhotoActivity.this, CatTaskImageChooseActivity.class);
                it.putExtra("image_list", (Serializable) bucket.imageList);
                it.putExtra("buck_name", bucket.bucketName);
                it.putExtra("can_add_image_size", availableSize);
                startActivity(it);
            }
        });
    }

    /**
     * Clears the flag on every album except the one at position, so a tap on album 2 of 5 leaves
     * only that album selected; a position outside the list clears them all.
     */
    private void selectOne(int position) {
        int size = mDataList.size();
        for (int i = 0; i != size; ++i) {
            mDataList.get(i).selected = (i == position);
        }
        mAdapter.notifyDataSetChanged();
    }
}
