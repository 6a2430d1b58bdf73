/*
 * Lists notices from item_notice, each row showing content, time and a status marker. Rows are
 * recycled through a ViewHolder kept in the row's tag. Each call first writes placeholder text.
 * For the item at the position it then writes the Content and Time fields and shows or hides the
 * marker by status.
 */
package com.cyleren.qzapp.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.model.NoticeModel;

import java.util.List;

public class NoticeItemAdapter extends BaseAdapter {

private List<NoticeModel> dataArray;
private LayoutInflater mInflater;
	
	public NoticeItemAdapter(Context context, List<NoticeModel> dataArray) {
		mInflater = LayoutInflater.from(context);
		this.dataArray = dataArray;
	}

	@Override
	public int getCount() {
		return dataArray != null ? dataArray.size() : -1;
	}

	@Override
	public Object getItem(int position) {
		return dataArray != null ? dataArray.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		TextView mTextView1;
		TextView mTextView2;
		/**
		 * The marker is a TextView under id img, and only its visibility changes here.
		 */
		TextView img;
	}

	private ViewHolder mHolder;

	@Override
	public View getView(int positioin, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notice, null);
			mHolder = new ViewHolder();
			mHolder.mTextView1 = (TextView) convertView.findViewById(R.id.content);
			mHolder.mTextView2 = (TextView) convertView.findViewById(R.id.time);
			mHolder.img=(TextView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);

		} else
			mHolder = (ViewHolder) convertView.getTag();

		// Placeholders are written first; they stay only when the position check below fails.
		mHolder.mTextView1.setText("content");
		mHolder.mTextView2.setText("time");
		if (dataArray.size() >= positioin) {
			NoticeModel model = dataArray.get(positioin);
			mHolder.mTextView1.setText(model.Content);
			mHolder.mTextView2.setText(model.Time);
			// Status 1 hides the marker with INVISIBLE, which keeps its space. Any other
			// status shows it with VISIBLE.
			if(dataArray.get(positioin).status==1)
				mHolder.img.setVisibility(View.INVISIBLE);
			else
				mHolder.img.setVisibility(View.VISIBLE);
		}
		return convertView;
}
}
