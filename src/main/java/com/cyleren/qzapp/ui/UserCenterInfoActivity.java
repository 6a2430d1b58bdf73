/*
 * Shows the signed-in user's profile fields, lets the user set an avatar and handles logout.
 * Tapping the photo row opens a picker whose choice starts either a gallery request or a camera
 * request. Either result is passed to a square crop request, and the cropped bitmap is stored in
 * FrameworkController and shown in iv_photo. Logging out clears the login flag, switches to the
 * home screen and then sends a logout request whose replies are ignored.
 */
package com.cyleren.qzapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.LogoutInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;

import java.io.File;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

/***
 * 个人信息Activity
 */
public class UserCenterInfoActivity extends BaseActivity implements LogoutInterface, View.OnClickListener {
	@Override
	protected String activityTag() {
		return UserCenterInfoActivity.class.getName();
	}

	/**
	 * The order must match the switch in showDialog: index 0 opens the gallery and index 1 opens
	 * the camera.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * The three codes let onActivityResult tell apart gallery, camera and crop replies, which
	 * arrive in that chain.
	 */
	private static final int RESULT_REQUEST_CODE = 2;

	private ImageButton head_back;
	private TextView tv_id;
	private TextView tv_name;
	private TextView tv_collage;
	private TextView tv_campus;
	private TextView tv_major;
	private TextView tv_phone;
	private TextView head_title;

	private Button btn_logout;

	private ImageView iv_photo;
	private LinearLayout ll_photo;
	Bitmap photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_info);
		loadData();
	}

	/**
	 * Shows whatever bitmap FrameworkController currently holds, the same shared image that
	 * getImageToView stores.
	 */
	public void refreshPhoto() {
		iv_photo.setImageBitmap(FrameworkController.getInstance().GetBitmap());
	}

	private void loadData() {
		iv_photo = (ImageView) findViewById(R.id.iv_photo);

		// Each text view below shows one field of model.user after a fixed Chinese label.
		UserInfoModel model = (UserInfoModel) UIHelper.getUserInfoModel();
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_id.setText("学号：" + model.user.id);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("姓名：" + model.user.name);

		tv_collage = (TextView) findViewById(R.id.tv_collage);
		tv_collage.setText("院系：" + model.user.collage);

		tv_campus = (TextView) findViewById(R.id.tv_campus);
		tv_campus.setText("校区：" + model.user.campus);

		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_major.setText("专业：" + model.user.major);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText("电话：" + model.user.phone);

		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("我的");

		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);

		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_photo.setOnClickListener(this);

		Bitmap bitmap = FrameworkController.getInstance().GetBitmap();
		// The image is set only when a bitmap has already been stored, so the layout's default
		// image stays otherwise.
		if (bitmap != null) {
			iv_photo.setImageBitmap(bitmap);
		}

		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

	}

	/**
	 * 选择图片对话框
	 */
	private void showDialog() {

		new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*"); // 设置文件类型
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
					break;
				case 1:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// The camera writes to a temporary file on external storage only when a card
					// is present, and onActivityResult reads the same file name back.
					if (FrameworkController.hasSDCard()) {
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), FrameworkController.IMAGE_TEMP_NAME)));
					}

					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

	}

	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(UserCenterInfoActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled reply skips every branch, so backing out of the gallery, camera or crop
		// leaves the current photo in place.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				/* 从相册中获取照片设置头像 */
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				/* 用相机获取照片设置头像 */
				if (FrameworkController.hasSDCard()) {
					// The path is built from the same storage directory and file name that
					// showDialog passed as EXTRA_OUTPUT.
					File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + FrameworkController.IMAGE_TEMP_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					UIHelper.ToastMessage(this, "未找到存储卡，无法存储照片！");
				}
				break;
			case RESULT_REQUEST_CODE:
				// The crop reply may carry no intent, and in that case the photo is left
				// unchanged.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 根据bundle绘制图片并显示
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The crop request asks for return-data, so the cropped bitmap arrives under the
			// "data" extra instead of as a file.
			photo = (Bitmap) extras.getParcelable("data");

			// Storing the bitmap in the shared controller lets refreshPhoto and later loads of
			// this screen show it.
			FrameworkController.getInstance().SetBitmap(photo);

			iv_photo.setImageBitmap(FrameworkController.getInstance().GetBitmap());
		}
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 320 by 320 pixels and for the bitmap to be returned in the
		// result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		case R.id.ll_photo:
			showDialog();
			break;
		case R.id.btn_logout:
			// The flag is cleared and the home screen is started before the logout request is
			// sent, so the UI does not wait for the server.
			FrameworkController.isLogin = false;
			UIHelper.replaceActivity(this, HomeActivity.class);
			goLogout(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
					SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""));
			break;
		default:
			break;
		}
	}

	/**
	 * 注销Action的事件响应
	 */
	private void goLogout(String userName, String password) {
		// Both callbacks are empty, so a failed logout request changes nothing on the client.
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse mResponse) {
			}

			@Override
			public void onError(MResponse mResponse) {
			}
		};
		ServiceConnectManager.logout(userName, password, iResponseListener);
	}

	@Override
	public void SuccessLogout() {

	}
}
