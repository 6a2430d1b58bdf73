/*
 * Chat-style adapter for a feedback thread, with ASK items on a left-side layout and FEEDBACK
 * items on a right-side one. getViewTypeCount and getItemViewType tell the list there are two row
 * kinds. So a recycled row passed to getView already has the layout that fits its item, and only
 * the content text is set again. Each item is cast to FeeBackModel to read that content.
 */
package com.cyleren.qzapp.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.FeeBackModel;

import java.util.List;

public class ItemFeedBackAdapter extends BaseAdapter {
	

	private List<BaseModel> dataArray;
	private LayoutInflater mInflater;
	
	public ItemFeedBackAdapter(Context context, List<BaseModel> dataArray) {
		mInflater = LayoutInflater.from(context);
		this.dataArray = dataArray;
	}

	@Override
	public int getCount() {
		return dataArray != null ? dataArray.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataArray != null ? dataArray.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 提问和回复各用一种布局，复用的行只交给同一种
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// FEEDBACK maps to 1 and every other type, ASK included, maps to 0; both values stay below
		// the count of 2.
		return FrameworkController.getType(dataArray.get(position).type) == ModelTypeEnum.FEEDBACK ? 1 : 0;
	}

	
	private class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
	}

	/**
	 * Shared reference overwritten on each getView call; each row keeps its own holder in its tag.
	 */
	private ViewHolder mHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is chosen when a row is first created; a reused row has the item's type.
			switch (FrameworkController.getType(dataArray.get(position).type)) {
			case ASK:
				convertView = mInflater.inflate(R.layout.item_feedback_left, null);			
				break;
			
			case FEEDBACK:
				convertView = mInflater.inflate(R.layout.item_feedback_right, null);
				break;
				
			default:
				break;
			}
		
			mHolder = new ViewHolder();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv);
			mHolder.mTextView = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(mHolder);

		} else
			mHolder = (ViewHolder) convertView.getTag();
		if (dataArray.size() >= position) {
			// Only the text is set; the image view is looked up but left as the layout defines it.
			FeeBackModel model =(FeeBackModel) dataArray.get(position);
			mHolder.mTextView.setText(model.getContent());
		}
		return convertView;
	}
	
}
