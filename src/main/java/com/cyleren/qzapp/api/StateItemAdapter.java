/*
 * Binds a list of BaseModel records of several kinds to rows of the item_state_list layout, one
 * row per list entry. getView inflates or reuses a row, caches its six child views in a ViewHolder
 * kept as the row's tag, resets them to placeholders, and then fills them according to the item's
 * type from FrameworkController.getType. A tap on the right-hand text goes to the listener from
 * setOnRightItemClickListener with the row position, except where a case swaps in a toast. The
 * isDetail flag only changes the icon of EDUCATIOIN rows.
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
import com.cyleren.qzapp.config.StatusEnum;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.BookSubsidyModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.SubsidyModel;
import com.cyleren.qzapp.model.TmpStateModel;
import com.cyleren.qzapp.widget.AlertToast;

import java.util.List;

public class StateItemAdapter extends BaseAdapter {

    /**
     * Stored by reference, so getView reads whatever the caller's list holds at bind time;
     * getCount and getItem treat a null list as empty.
     */
    private List<BaseModel> dataArray;
    private LayoutInflater mInflater;
    /**
     * Holder of the row bound most recently; getView assigns it on every call before using it, so
     * nothing carries over between calls.
     */
    private ViewHolder mHolder;
    /**
     * Read only for EDUCATIOIN rows, to choose a subject-specific icon; it stays false with the
     * two-argument constructor.
     */
    private boolean isDetail = false;
    /**
     * While this is null, right-hand taps do nothing.
     */
    private onRightItemClickListener mListener = null;

    public StateItemAdapter(Context context, List<BaseModel> array) {
        this.mInflater = LayoutInflater.from(context);
        this.dataArray = array;
    }

    public StateItemAdapter(Context context, List<BaseModel> array,
                            boolean isDetail) {
        this.mInflater = LayoutInflater.from(context);
        this.dataArray = array;
        this.isDetail = isDetail;
    }

    @Override
    public int getCount() {
        if (dataArray != null)
            return dataArray.size();
        else
            return 0;
    }

    /**
     * A null list gives null; otherwise List.get throws IndexOutOfBoundsException for a position
     * outside the list.
     */
    @Override
    public Object getItem(int position) {
        if (dataArray != null)
            return dataArray.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView may be a row last bound to another type, so anything a case changes must be set
     * again on each bind or it keeps the old value.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout_ attributes; storing the
            // holder as the tag lets recycled rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.item_state_list, null);
            mHolder = new ViewHolder();
            mHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.img);
            mHolder.mTextView1 = (TextView) convertView
                    .findViewById(R.id.title);
            mHolder.mTextView2 = (TextView) convertView
                    .findViewById(R.id.content);
            mHolder.mTextView3 = (TextView) convertView.findViewById(R.id.time);
            mHolder.tv_item_right = (TextView) convertView
                    .findViewById(R.id.item_right_txt);
            mHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Placeholders for types with no case below; visibility is restored because BOOKSUB rows
        // hide the content line and the view may be recycled into another type.
        mHolder.mImageView.setImageResource(R.drawable.ic_launcher);
        mHolder.mTextView1.setText("title");
        mHolder.mTextView2.setText("content");
        mHolder.mTextView2.setVisibility(View.VISIBLE);

        // 设置小点的图片
        Drawable drawable = convertView.getResources()
                .getDrawable(R.drawable.item_green_point);
        // setCompoundDrawables draws with the drawable's bounds, so they must be set first; each
        // side is the minimum size less 5, so a 20 by 20 dot is drawn at 15 by 15.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 5,
                drawable.getMinimumHeight() - 5);

        // Set on every bind so a recycled row that got a toast listener in a SUBSIDY or EDUCATIOIN
        // case calls back again; position is captured per bind.
        mHolder.tv_item_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }

            }
        });

        // A position at or beyond the list size skips the switch and keeps the placeholders.
        if (dataArray.size() > position) {
            // Each case casts the item to its model class, so an item whose class does not match
            // its type throws ClassCastException; types with no case keep the placeholders.
            switch (FrameworkController.getType(dataArray.get(position).type)) {
                case NOTICE:
                    mHolder.mImageView.setImageResource(R.drawable.home_notice);
                    NoticeAdvertiseModel noticeModel = (NoticeAdvertiseModel) dataArray
                            .get(position);
                    mHolder.mTextView1.setText(noticeModel.getTitle());
                    // Shows at most the first 50 characters with no ellipsis: 80 characters become
                    // 50, 30 stay 30.
                    mHolder.mTextView2.setText(noticeModel.getContent()
                            .substring(0, Math.min(50, noticeModel.getContent().length())));
                    mHolder.mTextView3.setText(noticeModel.getDate());

                    break;
                case BOOKSUB:
                    mHolder.mImageView.setImageResource(R.drawable.home_employ);
                    BookSubsidyModel bookSubsidyModel = (BookSubsidyModel) dataArray
                            .get(position);
                    mHolder.tv_state.setText(bookSubsidyModel.getState());
                    // The content line is hidden, so the title carries book name and author on two
                    // lines.
                    mHolder.mTextView3.setText("                "
                            + bookSubsidyModel.getDate());
                    mHolder.mTextView1.setText("书名: "
                            + bookSubsidyModel.getBook_name() + "\n作者: "
                            + bookSubsidyModel.getAuthor());
                    mHolder.mTextView2.setVisibility(View.GONE);
                    // Red only while the state is exactly 未审批, gray otherwise; in both branches
                    // taps still reach the listener.
                    if (!bookSubsidyModel.getState().equals("未审批")) {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.gray));
                    } else {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.red));
                    }
                    break;
                case SUBSIDY:
                    mHolder.mImageView.setImageResource(R.drawable.home_employ);
                    SubsidyModel subsidyModel = (SubsidyModel) dataArray
                            .get(position);
                    mHolder.mTextView1.setText(subsidyModel.getName());
                    mHolder.mTextView2.setText("申请时间：" + subsidyModel.getDate());
                    // An amount of exactly "0" shows the label with nothing after it; any other
                    // string, such as "0.0", is shown as is.
                    mHolder.mTextView3
                            .setText(
                                    "补助金额："
                                            + (subsidyModel.getAmount().equals(
                                            "0") ? "" : subsidyModel
                                            .getAmount()));
                    mHolder.tv_state.setText(subsidyModel.getState());
                    // For any state other than 未审批 the row is grayed and a tap shows a toast
                    // instead of calling mListener, replacing the listener set above.
                    if (!subsidyModel.getState().equals("未审批")) {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.gray));
                        mHolder.tv_item_right
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AlertToast toast = new AlertToast(
                                                FrameworkController
                                                        .getInstance(),
                                                "当前状态不允许删除哦");
                                        toast.show();

                                    }
                                });

                    } else {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.red));

                    }
                    break;
                case TMPSTATE:
                    TmpStateModel tmpStateModel = (TmpStateModel) dataArray
                            .get(position);
                    mHolder.mImageView.setImageResource(R.drawable.home_education);
                    mHolder.mTextView2.setText("");
                    mHolder.mTextView3.setText("");
                    // setDate is called on the model itself, not only on the view, so the
                    // substitute text stays with the list item after this bind.
                    if (tmpStateModel.getDate().equals(""))
                        tmpStateModel.setDate("暂时无法获取日期");
                    mHolder.mTextView1.setText("申请时间: "
                            + tmpStateModel.getDate());

                    mHolder.tv_state.setText(tmpStateModel.getState());
                    // Red only while the state is 院系未审核; the break inside the if ends the case as
                    // the one below does, and taps reach the listener in both branches.
                    if (!tmpStateModel.getState().equals("院系未审核")) {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.gray));
                        break;
                    } else
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.red));
                    break;
                case EMPLOYMENT:
                    mHolder.mImageView.setImageResource(R.drawable.home_employ);

                    NoticeAdvertiseModel employModel = (NoticeAdvertiseModel) dataArray
                            .get(position);

                    String content = employModel.getContent();
                    if (content == null || content.length() == 0) {
                        mHolder.mTextView2.setText("");
                    } else {

                        // Keeps up to 10 characters and appends ... only when text was cut: 25
                        // characters show 10 plus ..., 8 show all 8.
                        int shownLength = 0;
                        if (content.length() > 10) {
                            shownLength = 10;
                        } else {
                            shownLength = content.length();
                        }
                        String show_content = "";
                        show_content = show_content
                                + employModel.getContent().substring(0, shownLength);
                        if (shownLength < content.length()) {
                            show_content += "...";

                        }
                        mHolder.mTextView2.setText(show_content);
                    }
                    String title = employModel.getTitle();
                    if (title == null || title.length() == 0) {
                        mHolder.mTextView1.setText("");
                    } else {
                        mHolder.mTextView1.setText(title);
                    }
                    mHolder.mTextView3.setText(employModel.getDate());

                    mHolder.tv_state.setText(employModel.getState());
                    break;

                case EDUCATIOIN:
                    EducationModel educationModel = (EducationModel) dataArray
                            .get(position);
                    // The detail icon comes from ImageResourceEnum's substring match on the
                    // subject; otherwise the generic education icon is used.
                    if (isDetail) {
                        mHolder.mImageView
                                .setImageResource(ErrorMessage.ImageResourceEnum
                                        .getResourceId(educationModel.subject));
                    } else {
                        mHolder.mImageView
                                .setImageResource(R.drawable.home_education);
                    }
                    mHolder.mTextView1.setText(educationModel.getGrade() + "  "
                            + educationModel.getGendar() + "  "
                            + educationModel.getSubject() + "  "
                            + educationModel.getLocation());
                    mHolder.mTextView2.setText(educationModel.getRequirement());
                    mHolder.mTextView3.setText(educationModel.getDate());
                    mHolder.mTextView3.setCompoundDrawables(drawable, null,
                            null, null);
                    // The state string is parsed as an int, so a non-numeric state throws
                    // NumberFormatException; StatusEnum gives its label, e.g. 0 shows 未分配 with a
                    // red button, and an undefined number shows an empty label.
                    mHolder.tv_state.setText(StatusEnum
                            .getStatus(Integer.parseInt(educationModel
                                    .getState())));
                    // Only state 0 leaves taps going to the listener; every other state grays the
                    // button and swaps in the toast.
                    if (Integer.parseInt(educationModel.getState()) == 0) {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.red));
                    } else {
                        mHolder.tv_item_right.setBackgroundColor(convertView
                                .getResources().getColor(R.color.gray));
                        mHolder.tv_item_right
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AlertToast toast = new AlertToast(
                                                FrameworkController
                                                        .getInstance(),
                                                "当前状态不允许删除哦");
                                        toast.show();

                                    }
                                });

                    }
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so they are looked up once per inflated row.
     */
    private class ViewHolder {
        ImageView mImageView;
        TextView mTextView1;
        TextView mTextView2;
        TextView mTextView3;
        TextView tv_item_right;
        TextView tv_state;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the tapped right-hand view and the row position captured when the row was last
     * bound.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }
}
