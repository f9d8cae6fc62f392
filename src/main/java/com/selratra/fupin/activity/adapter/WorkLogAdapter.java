/*
 * Lists work logs. setList replaces the list and redraws. Each row shows the title, the formatted
 * creation date, and a marker shown only when the log has a picture. A tap opens
 * WorkDetailActivity. A long press opens one reused confirm dialog. Its yes button asks
 * WorkManager.deleteWorkLog to delete the log when a user is logged in, then removes the log from
 * the local list either way.
 */
package com.selratra.fupin.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.entry.Log;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志列表适配器
 */
public class WorkLogAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null until setList runs; getCount and getItem guard against that, and getView is only
	 * reached for positions below getCount.
	 */
	private List<Log> logList;

	private Dialog delDialog;
	private Button btnYes;
	private Button btnNo;

	public WorkLogAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Log> logs) {
		this.logList = logs;
		notifyDataSetChanged();
	}

	public List<Log> getList() {
		return this.logList;
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0 rows.
		return CheckUtils.isEmptyList(logList) ? 0 : logList.size();
	}

	@Override
	public Object getItem(int position) {
		return CheckUtils.isNoEmptyList(logList) ? logList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkLogViewHolder holder;
		if (convertView == null) {
			holder = new WorkLogViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.worklog_item, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.news_date);
			holder.mImg = (ImageView) convertView
					.findViewById(R.id.news_type_img);
			convertView.setTag(holder);
		}

		// Read for both fresh and recycled views, since the fresh branch has already set the tag.
		holder = (WorkLogViewHolder) convertView.getTag();

		final Log log = logList.get(position);

		if (log != null) {
			holder.mTitle.setText(log.getTitle());
			holder.mDate.setText(TimeUtils.getFormatTime(log.getCreate_date()));

			// INVISIBLE keeps the marker's space, so titles line up whether or not a log has a
			// picture.
			if (CheckUtils.isEmptyStr(log.getPicture())) {
				holder.mImg.setVisibility(View.INVISIBLE);
			} else {
				holder.mImg.setVisibility(View.VISIBLE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null entry opens nothing.
				if (log == null) {
					return;
				}
				Intent intent = new Intent(context, WorkDetailActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("news_id", log.getId());
				bundle.putString("tagid", "log");
				bundle.putString("news_type", "15");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// Bound with this bind's position, so a recycled row targets its current entry.
		convertView.setOnLongClickListener(new MyLongClickListener(position));

		return convertView;
	}

	class MyLongClickListener implements View.OnLongClickListener {
		int position;

		public MyLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			// The log is looked up when the press happens, so it reflects the list at that moment.
			Log log = logList.get(position);
			showDelDialog(position, log);
			return true;
		}
	}

	static class WorkLogViewHolder {
		TextView mTitle;
		TextView mDate;
		ImageView mImg;
	}

	private void showDelDialog(final int position, final Log item) {
		// The dialog and its buttons are built once on first use and reused; the no button only
		// dismisses.
		if (delDialog == null) {
			delDialog = new Dialog(context, R.style.dm_alert_dialog);
			delDialog.getWindow().setContentView(R.layout.collection_del_dialog);
			btnYes = (Button) delDialog.findViewById(R.id.collection_del_yes);
			btnNo = (Button) delDialog.findViewById(R.id.collection_del_no);

			// 取消
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delDialog.dismiss();
				}
			});

		}

		// The yes listener is replaced on every call so it acts on the item and position of the
		// latest long press.
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no user is logged in, the log is only removed locally. An exception from
				// deleteWorkLog is printed and the local removal still follows.
				if (UserManager.isLogined(context)) {
					try {
						WorkManager.getInstance().deleteWorkLog(item.getId(),
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				logList.remove(position);

				// Passing the same list back simply triggers notifyDataSetChanged.
				setList(logList);
				delDialog.dismiss();
			}
		});
		// Avoids calling show again on a dialog that is already visible.
		if (!delDialog.isShowing()) {
			delDialog.show();
		}
	}

	private void refresh(ArrayList<Log> list) {

	}
}
