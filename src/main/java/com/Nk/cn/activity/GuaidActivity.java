/*
 * Shows a three-page introductory pager built from three bundled images. Each page carries its own
 * image and a row of indicator dots with that page's dot highlighted. The third page also shows a
 * button that marks first use as done and moves on to LoginActivity. All pages are inflated once
 * in init and kept in list, which the inner adapter serves to the ViewPager, and onDestroy
 * recycles the decoded bitmaps.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Nk.cn.db.UseInfo;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.List;

public class GuaidActivity extends BaseActivity {

    private ViewPager vp;
    private pagerAdapter pagerAdapter;
    private List<View> list;
    private ImageView circle;
    /**
     * Decoded once in init and recycled in onDestroy; its length sets both the page count and the
     * dot count per page.
     */
    private Bitmap imgs[];
    private LinearLayout circles;
    private ImageView guaid_imgs;
    private Intent intent;
    private ImageView ty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guaid);
        init();
    }

    /**
     * Builds every page before the adapter is attached, because getCount and instantiateItem read
     * list directly, so list must be filled before setAdapter is called.
     */
    public void init() {

        imgs = new Bitmap[3];
        imgs[0] = BitmapFactory.decodeResource(getResources(), R.drawable.guaid1);
        imgs[1] = BitmapFactory.decodeResource(getResources(), R.drawable.guaid2);
        imgs[2] = BitmapFactory.decodeResource(getResources(), R.drawable.guaid3);

        LayoutInflater mLi = LayoutInflater.from(this);
        list = new ArrayList<View>();
        for (int i = 0; i < imgs.length; i++) {
            circle = new ImageView(this);
            View pageView = mLi.inflate(R.layout.guaid_pic, null);
            guaid_imgs = (ImageView) pageView.findViewById(R.id.guaid_imgs);
            guaid_imgs.setImageBitmap(imgs[i]);
            circles = (LinearLayout) pageView.findViewById(R.id.circles);
            // Each page gets its own full row of imgs.length dots, all normal except position i;
            // for example, page 1 shows normal, current, normal.
            for (int j = 0; j < imgs.length; j++) {
                circle = new ImageView(this);
                circle.setImageResource(R.drawable.page_normal);
                circle.setPadding(10, 10, 10, 10);
                if (i == j) {
                    circle.setImageResource(R.drawable.page_currpage);
                }
                circles.addView(circle);
            }

            // Only the last page (index 2 of three) reveals ty. Its click stores false through
            // writeFirstUse, opens LoginActivity and calls finish, so pressing back does not
            // return to the guide.
            if (i == 2) {
                ty = (ImageView) pageView.findViewById(R.id.ty);
                ty.setVisibility(View.VISIBLE);
                ty.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UseInfo.writeFirstUse(GuaidActivity.this, false);
                        intent = new Intent(GuaidActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            list.add(pageView);
        }
        vp = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new pagerAdapter();
        vp.setAdapter(pagerAdapter);
    }

    /**
     * Serves the prebuilt views from list by position. isViewFromObject can compare by identity
     * because instantiateItem returns the same view it adds.
     */
    public class pagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (View) arg1;
        }

        /**
         * Detaches the view from the pager but leaves it in list, so the same view is added again
         * when the user pages back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null entries are skipped, and each slot is cleared after recycle so a recycled bitmap is
        // not reused.
        for (int i = 0; i < imgs.length; i++) {
            if (imgs[i] != null) {
                imgs[i].recycle();
                imgs[i] = null;
            }
        }
        list = null;
    }
}
