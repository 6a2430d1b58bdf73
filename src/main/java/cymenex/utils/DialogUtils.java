/*
 * Builds AlertDialogs whose title and message are centred TextViews made by buildText. The shorter
 * overloads fill in default labels or resolve string resource ids through FrameworkController's
 * Resources, then pass everything to the full showDialog or ShowDialog. dialogBuilder instead uses
 * the builder's stock title and message, plus a confirm callback. Every entry point except
 * dialogBuilder does nothing when the context is null.
 */
package cymenex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleren.FrameworkController;

public class DialogUtils {

	public static final void showDialog(String title, String message,
			Context context) {
		// Shows one positive button with the fixed default label and no listener, so a tap only
		// closes the dialog.
		showDialog(title, message, false, "确定", null, context);

	}

	public static final void showDialog(int title, int message, Context context) {
		showDialog(title, message, false, "确定", null, context);

	}

	public static final void showDialog(int title, int message,
			boolean isCancleBtn, String approve_title,
			DialogInterface.OnClickListener approve_callback, Context context) {
		// Ids are resolved against FrameworkController's resources rather than the passed context,
		// so the ids must exist in that resource set.
		Resources resources = FrameworkController.getInstance().getResources();
		showDialog(resources.getString(title), resources.getString(message),
				isCancleBtn, approve_title, approve_callback, context);
	}

	public static final void showDialog(String title, String message,
			boolean isCancleBtn, String approve_title,
			DialogInterface.OnClickListener approve_callback, Context context) {
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// A null or empty title is replaced by a fixed default heading, so the custom title
			// view is never blank.
			TextView titleView = buildText(TextUtils.isEmpty(title) ? "提示" : title,
					context);
			titleView.setTextSize(20);
			titleView.setPadding(0, 20, 0, 0);
			builder.setCustomTitle(titleView);
			TextView messageView = buildText(message, context);
			messageView.setPadding(0, 20, 0, 20);
			messageView.setTextSize(20);
			messageView.setLineSpacing(3.4f, 1);
			builder.setView(messageView);

			// The negative button carries no listener, so it only closes the dialog.
			if (isCancleBtn) {
				builder.setNegativeButton("取消", null);
			}
			builder.setPositiveButton(approve_title, approve_callback);
			final AlertDialog dialog = builder.create();
			// Making the dialog non-cancelable blocks back-key and outside-touch dismissal; the
			// key listener below restores dismissal on back while returning false, so the key
			// event is not marked as consumed.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return false;
				}
			});
			dialog.show();
		}

	}
	
	/**
	 * Unlike showDialog, this variant always adds a negative button, leaves the dialog cancelable
	 * and accepts a caller key listener; passing null keeps the default key handling.
	 */
	public static final void ShowDialog(String title, String message,
			String cancel_title,
			DialogInterface.OnClickListener cancel_click, String approve_title,
			DialogInterface.OnClickListener approve_callback, Context context,DialogInterface.OnKeyListener keyListener) {
		if(context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			TextView titleView = buildText(TextUtils.isEmpty(title)?"提示":title,context);
			titleView.setTextSize(20);
			titleView.setPadding(0, 20, 0, 0);
			builder.setCustomTitle(titleView);
			TextView messageView = buildText(message,context);
			messageView.setPadding(0, 20, 0, 20);
			messageView.setTextSize(20);
			messageView.setLineSpacing(3.4f, 1);
			builder.setView(messageView);
			builder.setNegativeButton(cancel_title,
					cancel_click);
			builder.setPositiveButton(approve_title, approve_callback);
			if(keyListener!=null){
				builder.setOnKeyListener(keyListener);
			}
			AlertDialog dialog = builder.create();
			dialog.show();

		}

	}
	
	public static final void ShowDialog(String title, String message,
			String cancel_title,
			DialogInterface.OnClickListener cancel_click, String approve_title,
			DialogInterface.OnClickListener approve_callback, Context context) {
		ShowDialog(title, message, cancel_title, cancel_click, approve_title, approve_callback, context,null);
		

	}
	
	
	/**
	 * Returns a full-width, wrap-height TextView with centred text; callers then set its size and
	 * padding.
	 */
	public static TextView buildText(String message,Context context){
		TextView tv = new TextView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.CENTER);
		tv.setText(message);
		tv.setLayoutParams(lp);
		return tv;
	}
	
	/**
	 * Callback that dialogBuilder runs only after the confirm button is tapped.
	 */
	public static interface DialogCallBack {
		public void callBack();
	}
	
	/**确认对话框，点击确认后执行回调*/
	public static void dialogBuilder(final Context context,String title,
			String message, final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setTitle(title);

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the callback runs, so any dialog the callback
				// opens is not stacked over this one.
				dialog.dismiss();
				callBack.callBack();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
