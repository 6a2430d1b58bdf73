/*
 * List adapter for mixed home items. Every row uses item_home_list and is filled by the item's
 * type string. getView first resets the row to placeholders, so a reused row keeps nothing from
 * its earlier item. It then casts the item to EducationModel or NoticeAdvertiseModel depending on
 * what FrameworkController.getType returns. Items with an empty type get the user photo and keep
 * the placeholder text. The isDetail flag changes only the education icon.
 */
package com.cyleren.qzapp.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.config.ErrorMessage;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
	

	/**
	 * Kept by reference from the constructor; a null list makes getCount return 0 and getItem
	 * return null.
	 */
	private List<BaseModel> dataArray;
	private LayoutInflater mInflater;
	/**
	 * When true, education rows show a subject-specific image from ErrorMessage.ImageResourceEnum
	 * instead of the generic education icon.
	 */
	private boolean isDetail=false;
	
	public ItemAdapter(Context context, List<BaseModel> dataArray) {
		mInflater = LayoutInflater.from(context);
		this.dataArray = dataArray;
	}
	public ItemAdapter(Context context, List<BaseModel> dataArray,boolean isDetail) {
		mInflater = LayoutInflater.from(context);
		this.dataArray = dataArray;
		this.isDetail=isDetail;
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
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * Stored in the row's tag so that findViewById runs only once for each inflated row.
	 */
	private class ViewHolder {
		ImageView mImageView;
		TextView mTextView1;
		TextView mTextView2;
		TextView mTextView3;
	}

	/**
	 * Shared reference overwritten on every getView call; each row keeps its own holder in its
	 * tag.
	 */
	private ViewHolder mHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_home_list, null);
			mHolder = new ViewHolder();
			mHolder.mImageView = (ImageView) convertView.findViewById(R.id.img);
			mHolder.mTextView1 = (TextView) convertView.findViewById(R.id.title);
			mHolder.mTextView2 = (TextView) convertView.findViewById(R.id.content);
			mHolder.mTextView3 = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mHolder);

		} else
			mHolder = (ViewHolder) convertView.getTag();

		// Resets every field, including the compound drawable, because a reused row may still show
		// an earlier item's image, text or green point.
		mHolder.mImageView.setImageResource(R.drawable.ic_launcher);
		mHolder.mTextView1.setText("title");
		mHolder.mTextView2.setText("content");
		mHolder.mTextView3.setText("");
		mHolder.mTextView3.setCompoundDrawables(null, null, null, null);
		
		Drawable drawable = convertView.getResources().getDrawable(R.drawable.item_green_point);		
		// Shrinks the green point by 5 pixels in each dimension; a 20x20 minimum gives bounds
		// 0,0,15,15. setCompoundDrawables draws nothing without bounds.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() - 5, drawable.getMinimumHeight() - 5);
		
		// Positions past the end of the list keep the placeholders.
		if (dataArray.size() > position) {
			if(StringUtils.isEmpty(dataArray.get(position).type))
				mHolder.mImageView.setImageResource(R.drawable.user_center_photo);
			else
				switch (FrameworkController.getType(dataArray.get(position).type)) {
				case EDUCATIOIN:
					// Each cast depends on the type string matching the model's class; a mismatch
					// throws ClassCastException.
					EducationModel model = (EducationModel) dataArray.get(position);
					
					if(isDetail)
						mHolder.mImageView.setImageResource(ErrorMessage.ImageResourceEnum.getResourceId(model.subject));
					else
						mHolder.mImageView.setImageResource(R.drawable.home_education);
					
					// Joins grade, gendar, subject and location with two spaces between each;
					// values A, B, C, D give "A  B  C  D".
					mHolder.mTextView1.setText(model.getGrade()+"  "+model.getGendar()+"  "+model.getSubject()+"  "+model.getLocation());
					mHolder.mTextView2.setText(model.getRequirement());	
					
					mHolder.mTextView3.setText(model.getDate());		
				
					// 图片显示在文字左侧
					mHolder.mTextView3.setCompoundDrawables(drawable, null, null, null);
					break;
				
				// Notice and employment rows fill the same three fields from NoticeAdvertiseModel.
				// They differ only in the icon and show no green point.
				case NOTICE:
					mHolder.mImageView.setImageResource(R.drawable.home_notice);
					NoticeAdvertiseModel noticeModel = (NoticeAdvertiseModel) dataArray.get(position);
					mHolder.mTextView1.setText(noticeModel.getTitle());
					mHolder.mTextView2.setText(noticeModel.getContent());
					mHolder.mTextView3.setText(noticeModel.getDate());
					break;
				
				case EMPLOYMENT:
					mHolder.mImageView.setImageResource(R.drawable.home_employ);
					NoticeAdvertiseModel employModel = (NoticeAdvertiseModel) dataArray.get(position);
					mHolder.mTextView1.setText(employModel.getTitle());
					mHolder.mTextView2.setText(employModel.getContent());
					mHolder.mTextView3.setText(employModel.getDate());
					break;
					
				default:
					break;
			}
		}
		return convertView;
	}

	public boolean IsDataEqualNow(String mDateTime) {

		boolean mResultFlag = false;
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			mFormat.parse(mDateTime);
			new Date();
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}

		return mResultFlag;
	}
	
}
