/*
 * Binds AwardApply records to rows of item_applyadapter. Each row shows the apply number, a
 * sentence with the request date and the amount requested, the failure reason if there is one, and
 * an icon picked by the apply status. Row ids come from the applicant's user id.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.bririnix.model.AwardApply;
import com.nankang.surveyapp.R;

import java.util.List;

public class MyAccount_ApplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AwardApply> applysList;
	private Context context;

	public MyAccount_ApplyAdapter(Context context, List<AwardApply> applysList) {
		super();
		this.context = context;
		this.applysList = applysList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return applysList.size();
	}

	@Override
	public AwardApply getItem(int position) {
		// Positions outside the list give null.
		AwardApply apply = null;
		if (applysList != null && position >= 0 && position < applysList.size()) {
			apply = applysList.get(position);
		}
		return apply;
	}

	@Override
	public long getItemId(int position) {
		// Gives the applicant's user id, or 0 when out of range or null. Two applies by the same
		// user get the same id.
		long id = 0;
		if (applysList != null && position >= 0 && position < applysList.size()) {
			AwardApply apply = applysList.get(position);
			if (apply != null) {
				id = apply.getUserId();
			}
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (applysList != null && position >= 0 && position < applysList.size()) {
			ViewHolder viewHolder = null;
			// viewHolder is always null at this check, so every row comes from a fresh inflation
			// and starts with the layout's own visibility and image.
			if (null == viewHolder) {
				viewHolder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_applyadapter, parent, false);
				viewHolder.apply_id = (TextView) convertView.findViewById(R.id.apply_id);
				viewHolder.apply_dec = (TextView) convertView.findViewById(R.id.apply_dec);
				viewHolder.apply_reason = (TextView) convertView.findViewById(R.id.apply_reason);
				viewHolder.iv_apply_audit = (ImageView) convertView.findViewById(R.id.apply_audit);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			AwardApply apply = applysList.get(position);
			if (apply != null) {
				viewHolder.apply_id.setText("申请编号：" + apply.getApplyNo());
				// Uses the first 10 characters of DateUtils.changeFrom's result, followed by the
				// unit count and the unit type name. For example, 50 and a type name X end the
				// sentence with "申请兑换50X".
				viewHolder.apply_dec.setText("您于" + DateUtils.changeFrom(apply.getCreateTime()).substring(0, 10) + "申请兑换" + apply.getSumUnitNum() + apply.getUnitTypeName());
				// The reason line is made visible only when a reason exists; otherwise it keeps
				// the layout's default visibility, since each row is newly inflated.
				if (apply.getReason() != null) {
					viewHolder.apply_reason.setText("失败原因：" + apply.getReason());
					viewHolder.apply_reason.setVisibility(View.VISIBLE);
				}
				int audit = apply.getApplyStatus();
				// Statuses 0 and 1 both show audit_1, 2 shows audit_2 and -1 shows audit_3; any
				// other value leaves the layout's default image.
				switch (audit) {
				case 0:
					viewHolder.iv_apply_audit.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_1));
					break;
				case 1:
					viewHolder.iv_apply_audit.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_1));
					break;
				case 2:
					viewHolder.iv_apply_audit.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_2));
					break;
				case -1:
					viewHolder.iv_apply_audit.setImageDrawable(context.getResources().getDrawable(R.drawable.audit_3));
					break;

				default:
					break;
				}

			}

			view = convertView;
		}
		return view;
	}

	private static class ViewHolder {
		private TextView apply_id;
		private TextView apply_dec;
		private ImageView iv_apply_audit;
		private TextView apply_reason;
	}

}
