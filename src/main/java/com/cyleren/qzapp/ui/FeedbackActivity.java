/*
 * Shows the user's feedback history in a list and lets them send new feedback text. onCreate sets
 * the header, and loadData binds the input, the send button and an ItemFeedBackAdapter over the
 * list from UIHelper.getFeedbackList. Sending posts the logged-in user's id, the stored password
 * and the text through ServiceConnectManager.feedbackData. A response whose "state" is 1 calls
 * back into SuccessApply, which appends the sent text to that same list and refreshes the adapter.
 * A touch outside the focused EditText hides the soft keyboard.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.api.ItemFeedBackAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.FeeBackModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;
import com.cyleren.qzapp.widget.AlertToast;
import com.google.common.collect.Lists;

import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, AccessInterface{
	private ListView lv;
	/**
	 * Replaced in loadData by the list from UIHelper.getFeedbackList. SuccessApply appends to that
	 * same object, the one handed to the adapter, before notifying it.
	 */
	private List<BaseModel> dataArray = Lists.newArrayList();
	private ItemFeedBackAdapter adapter;
	private EditText et;
	private Button btn_send;
	private ImageButton head_back;
	private TextView tv_title;
	
	@Override
	protected String activityTag() {
		return FeedbackActivity.class.getName();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		tv_title = (TextView) findViewById(R.id.head_title);
		tv_title.setText("反馈");
		
		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		
		loadData();
	}
	
	private void loadData(){
		et = (EditText) findViewById(R.id.et);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		lv = (ListView) findViewById(R.id.lv);
		dataArray = UIHelper.getFeedbackList();
		adapter = new ItemFeedBackAdapter(this, dataArray);
		lv.setAdapter(adapter);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN, so each gesture is tested once and not on every move
		// event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
            	// v cannot be null here, because isShouldHideInput returns false for a null view.
            	hideSoftInput(v.getWindowToken());
            }
       }
       return super.dispatchTouchEvent(ev);
   }
	
	// True when the focused view is an EditText and the touch falls outside of it
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean flag = false;
        // If nothing has focus, or the focus is not an EditText, the result stays false and the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The view's window position gives its bounds. For example, a 400x80 field at (20,300)
            // spans x 20..420 and y 300..380. A touch at (100,350) is inside, so the result is
            // false. A touch at (100,500) is outside, so it is true. The comparisons are strict,
            // so a touch exactly on an edge counts as outside.
            v.getLocationInWindow(l);
            int left = l[0],
                top = l[1],
                bottom = top + v.getHeight(),
                right = left + v.getWidth();
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                flag = true;
            }
        }
        return flag;
    }
	
	private void hideSoftInput(IBinder token) {
        // A view that is not attached to a window has a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown explicitly rather than
            // implicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		case R.id.btn_send:
			String content = et.getText().toString();
			// Empty input stops here with a toast, so no request is sent.
			if(StringUtils.isEmpty(content)){
				UIHelper.ToastMessage(this, "反馈内容不能为空");
				return;
			}
		    UserInfoModel model = (UserInfoModel) UIHelper.getUserInfoModel();
		    // The activity itself is passed as the AccessInterface, so a successful response ends
		    // in this class's SuccessApply.
		    send_feedback(model.user.id,SharedPreferencesHelper.getString(ConnectConstant.PASSWORD,""),content,this);
						
			break;
		default:
			break;
		}
	}
	
	private void send_feedback(String user_name,String password,String content,final AccessInterface accessInterface){
		
		IResponseListener feedBackListener = new IResponseListener(){

			@Override
			public void onSuccess(MResponse response) {
				JSONObject jsonObject = response.jsonObject;
				// Starting at 0 means a missing or non-integer "state" counts as failure. In that
				// case the user sees nothing, because only state 1 acts.
				int state = 0;
				try {
					state = jsonObject.getInt("state");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(1==state){
					accessInterface.SuccessApply();
				}
			}

			@Override
			public void onError(MResponse response) {
				// The toast uses the FrameworkController instance as its context and shows the
				// server's errorMsg.
				AlertToast at = new AlertToast(FrameworkController.getInstance(), response.errorMsg);
				at.show();
			}

		};	
		ServiceConnectManager.feedbackData(feedBackListener, user_name, password, content);
		
		
	}
	
	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}

	@Override
	public void SuccessApply() {
		FeeBackModel model = new FeeBackModel();
		model.type = "4";
		// The text is read from the input when the response arrives, then the input is cleared for
		// the next message.
		model.setContent(et.getText().toString());
		et.setText("");
		dataArray.add(model);
		
		adapter.notifyDataSetChanged();

	}
}
