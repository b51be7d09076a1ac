/*
 * Lists the device's image buckets from ImageFetcher and lets the user pick one, forwarding its
 * images to CquestionImageChooseActivity. A tap marks a bucket selected, then starts the chooser
 * with the bucket's image list, name, an allowance of one image and the from_page value received
 * here. Whatever result the chooser returns is passed back to this screen's caller, and this
 * screen finishes.
 */
package com.Nk.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Nk.cn.util.ImageFetcher;
import com.Nk.cn.widget.ImageBucketAdapter;
import com.Nk.cn.widget.MyListView;
import com.bririnix.model.ImageBucket;
import com.nankang.surveyapp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
*选择相册
*/
public class CquestionAlbumListActivity extends BaseActivity {

    /**
     * Static reference to the running instance, set in onCreate.
     */
    public static Activity activity;
    private ImageFetcher mHelper;
    private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
    private MyListView mListView;
    private ImageBucketAdapter mAdapter;
    private int fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from_page defaults to 0 when the starting intent lacks it and is only relayed to the
        // chooser.
        fromPage = getIntent().getIntExtra("from_page", 0);
        setContentView(R.layout.cat_task_choose_photo);
        activity = CquestionAlbumListActivity.this;
        mHelper = ImageFetcher.getInstance(this);
        init();
        initViews();
    }

    private void init() {
        if (mHelper!=null){
            // When getInstance returns null, mDataList keeps its empty list and the adapter shows
            // no buckets.
            mDataList = mHelper.getImagesBucketList(true);
        }

        setTitle("相册");
        setBackBtn();
    }

    private void initViews() {
        mListView = (MyListView) findViewById(R.id.listView);

        mAdapter = new ImageBucketAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        TextView titleView = (TextView) findViewById(R.id.title);

        titleView.setText("相册");

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectOne(position);
                Intent it = new Intent(CquestionAlbumListActivity.this, CquestionImageChooseActivity.class);
                // The bucket at position - 1 is opened, since list positions count one row ahead
                // of mDataList.
                it.putExtra("image_list", (Serializable) mDataList.get(position - 1).imageList);
                it.putExtra("buck_name", mDataList.get(position - 1).bucketName);
                it.putExtra("can_add_image_size", 1);
                it.putExtra("from_page", fromPage);
                startActivityForResult(it, 0);
            }
        });
    }

    /**
     * Sets selected on the entry whose index equals position, clears it on every other entry and
     * redraws; a position at or beyond size leaves none selected.
     */
    private void selectOne(int position) {
        int size = mDataList.size();
        for (int i = 0; i != size; ++i) {
            if (i == position) {
                mDataList.get(i).selected = true;
            } else {
                mDataList.get(i).selected = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored; any result from the chooser, a cancel included, is copied
        // to this screen's caller before it closes.
        setResult(resultCode, data);
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
