/*
 * Builds a grid of category cells on a ListView. Each list item is one TableRow made from one
 * inner list of categoryListList, and each category becomes a cell whose width weight is its cell
 * size. setLayout must run before rows are drawn, because it supplies the row height and weight
 * sum. Tapping a cell opens either a report screen or a survey list for that category. For a
 * survey list it also marks the category's questions as read in the database and clears the badge,
 * updating the new-question flags in the separately set flat categoryList.
 */
package com.Nk.cn.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Nk.cn.activity.ResearchReportActivity;
import com.Nk.cn.activity.TswjActivity;
import com.Nk.cn.db.DatabaseManagerSurveyCategoryQuestions;
import com.Nk.cn.util.GlobalVarManager;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.survey.Category;
import com.nankang.surveyapp.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lays out the categories as rows of cells, one TableRow per list item.
 */
public class CategoryGridAdapter extends BaseAdapter implements View.OnClickListener {
	// 控制流程的标志
	private final int REQUEST_CODE = 1;

	/**
	 * Weight sum of every row, so a cell with size 2 in a row whose weight sum is 4 takes half the
	 * width.
	 */
	private int maxCellNum = 0;
	/**
	 * Pixel height of each cell, set by setLayout.
	 */
	private int rowHeight = 0;

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList<Category> categoryList = null;
	private ArrayList<ArrayList<Category>> categoryListList = null;

	private static class ChildViewHolder {
		// ViewHolder pattern.
		private Category category;
		private RelativeLayout rl_category = null;
		private ImageView ivIcon = null;
		private ImageView ivBadge = null;
		private TextView tvName = null;
	}

	/**
	 * A null context leaves inflater null, and getView needs it to inflate rows, so a real context
	 * must be supplied before any row is drawn.
	 */
	public CategoryGridAdapter(Context context) {
		this.context = context;

		if (context != null)
			this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categoryListList == null ? 0 : categoryListList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's inner list of categories, or null when there is none.
		ArrayList<Category> list = null;

		if (categoryListList != null) {
			int size = categoryListList.size();
			if (position >= 0 && position < size) {
				list = categoryListList.get(position);
			}
		}

		return list;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (categoryListList == null || position < 0
				|| position >= categoryListList.size()) {
			return null;
		}

		TableRow tableRow;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_categories_row,
					parent, false);
		}
		tableRow = (TableRow) convertView;
		// The weight sum is reapplied on every bind, so every row uses the same column scale.
		tableRow.setWeightSum(maxCellNum);
		// A recycled row still holds the cells of its previous position.
		tableRow.removeAllViews();

		ArrayList<Category> categoryList = categoryListList.get(position);
		// Cells are rebuilt on every bind rather than recycled, each with a fresh holder and click
		// listener.
		for (Category cg : categoryList) {
			View childView = getChildView(cg, position);
			tableRow.addView(childView);
		}

		return convertView;
	}

	public View getChildView(Category cg, int position) {
		ChildViewHolder viewHolder = new ChildViewHolder();
		// Inflated with a null parent, so the cell's layout params come only from the
		// TableRow.LayoutParams set at the end.
		RelativeLayout convertView = (RelativeLayout) inflater.inflate(
				R.layout.adapter_categories, null);

		viewHolder.rl_category = (RelativeLayout) convertView
				.findViewById(R.id.rl_category);
		viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		viewHolder.ivBadge = (ImageView) convertView.findViewById(R.id.ivBadge);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);

		convertView.setTag(viewHolder);
		convertView.setOnClickListener(this);

		viewHolder.category = cg;

		String name = cg.getCategoryName();
		viewHolder.tvName.setText(name);

		String imgUrl = cg.getImgUrl();
		String iconFile = cg.getIconFile();
		// A cell falls back to the default icon when either the URL or the local file path is
		// missing, or when BitmapFactory cannot decode the file. The URL is only checked for
		// presence here and never loaded.
		if (imgUrl == null || imgUrl.isEmpty() || iconFile == null
				|| iconFile.isEmpty()) {
			viewHolder.ivIcon.setImageResource(R.drawable.comon_problems_new);
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(iconFile);
			if (bmp == null) {
				viewHolder.ivIcon
						.setImageResource(R.drawable.comon_problems_new);
			} else {
				viewHolder.ivIcon.setImageBitmap(bmp);
			}
		}

		boolean hasNewQuestion = cg.isHasNewQuestion();
		viewHolder.ivBadge
				.setVisibility(hasNewQuestion ? View.VISIBLE
						: View.INVISIBLE);

		String cellColor = cg.getCellColor();
		// The stored colour has no leading '#', so one is prepended; Color.parseColor throws
		// IllegalArgumentException if the result is not a valid colour.
		if (cellColor != null) {
			viewHolder.rl_category.setBackgroundColor(Color
					.parseColor('#' + cellColor));
		}

		// A width of 0 plus a weight lets TableRow split the row by cell size, and each cell is
		// rowHeight tall.
		convertView.setLayoutParams(new TableRow.LayoutParams(
				0, rowHeight, cg.getCellSize()));

		return convertView;
	}

	public ArrayList<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<ArrayList<Category>> getCategoryListList(
			ArrayList<ArrayList<Category>> categoryListList) {
		return categoryListList;
	}

	public void setCategoryListList(
			ArrayList<ArrayList<Category>> categoryListList) {
		this.categoryListList = categoryListList;
	}

	/**
	 * For example, a width of 1080 with 4 cells per row gives a row height of 270, so a size-1
	 * cell is square. A maxCellNum of 0 would make this integer division throw
	 * ArithmeticException.
	 */
	public void setLayout(int lvWidth, int maxCellNum) {
		// Calculate the row height in the ListView, according to the ListView
		// width.

		this.rowHeight = lvWidth / maxCellNum;
		this.maxCellNum = maxCellNum;

	}

	@Override
	public void onClick(View view) {
		// 用“rl_category”是不对的，从而导致在同一个TableRow中点击每个子View时，参数都是最后一个。
		ChildViewHolder viewHolder = (ChildViewHolder) view.getTag();
		// categoryId 是看不到的
		Category c = viewHolder.category;
		int categoryId = c.getCategoryId();
		String categoryName = c.getCategoryName();

		// Category id -1 opens the research report screen. Any other id opens the survey list with
		// the id and name as extras, which needs the context to be an Activity for
		// startActivityForResult.
		if (categoryId == -1) {
			Intent intent = new Intent(context, ResearchReportActivity.class);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, TswjActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("categoryName", categoryName);
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);

			// Marked as read right after the launch, using the holder of the tapped cell.
			readCategoryQuestions(viewHolder, categoryId);
		}
	}

	// 将所点击的分类中的问卷标注为已读
	private void readCategoryQuestions(ChildViewHolder viewHolder,
			int categoryId) {
		// The logged-in user's id scopes the read flag in the database.
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		long userId = userLoginResultInfo.getUserId();

		DatabaseManagerSurveyCategoryQuestions dbmSCQ = new DatabaseManagerSurveyCategoryQuestions(
				context);
		boolean updated = dbmSCQ.updateCategoryQuestionHasRead(userId,
				categoryId, true);

		// The in-memory flag and the badge change only when the database update succeeded and
		// categoryList holds categories.
		if (!updated || categoryList == null || categoryList.size() == 0) {
			return;
		}

		Iterator<Category> iterator = categoryList.iterator();
		while (iterator.hasNext()) {
			Category c = iterator.next();

			// Only the first category with this id is updated, and the badge hidden is the one in
			// the tapped cell's holder.
			if (categoryId == c.getCategoryId()) {
				c.setHasNewQuestion(false);
				viewHolder.ivBadge.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
}
