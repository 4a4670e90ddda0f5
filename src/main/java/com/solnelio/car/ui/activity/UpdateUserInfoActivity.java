/*
 * Edits the signed-in user's avatar, nickname and sex. The page is filled from the user cached in
 * MyApplication, or from a TASK_LOAD request through UserBusiness when nothing is cached. A new
 * avatar from the camera or gallery is shrunk, written as a JPEG in the cache directory, and its
 * path is kept in mAvatarPath. Saving sends the nickname, that path and the sex code as
 * TASK_ACTION. On success the returned user replaces the cached one and the page closes. onClick
 * also serves the popup's photo and gallery buttons, since the activity is passed to the popup as
 * its listener.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.User;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.Tools;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.SelectPicPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 编辑个人信息：头像、昵称、性别。保存后更新MyApplication中的用户，个人中心返回时显示
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 拍照 */
	private static final int REQUEST_TAKE_PHOTO = 201;
	/** 从相册选择 */
	private static final int REQUEST_CHOICE_PHOTO = 202;
	/** 头像最长边(像素) */
	private static final int AVATAR_MAX_SIZE = 480;
	/** 性别：男 */
	private static final String SEX_MALE = "1";
	/** 性别：女 */
	private static final String SEX_FEMALE = "2";

	private ViewHolder mViewHolder;
	private EditText edtNickname;
	private RadioButton rbMale;
	private RadioButton rbFemale;
	private ImageView imgAvatar;
	private SelectPicPopupWindow mPicPopupWindow;
	/** 新头像的本地文件，未更换时为空 */
	private String mAvatarPath;

	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_info_layout);
		setTitleBar("个人信息");
		// Built before initView and before any request, because the TASK_LOAD call below needs it.
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		initView();
		User user = MyApplication.getCurrentUser();
		// 没有缓存的用户时先加载
		if (user == null) {
			mUserBusiness.getUserCenter(ActionConstant.TASK_LOAD, getString(R.string.tips_load_data));
		} else {
			showUser(user);
		}
	}

	private void initView() {
		mViewHolder = new ViewHolder(findViewById(R.id.layMain), this);
		mViewHolder.setOnClickListener(R.id.layAvatar);
		mViewHolder.setOnClickListener(R.id.btnSave);
		imgAvatar = (ImageView) mViewHolder.getView(R.id.imgAvatar);
		edtNickname = (EditText) mViewHolder.getView(R.id.edtNickname);
		rbMale = (RadioButton) mViewHolder.getView(R.id.rbMale);
		rbFemale = (RadioButton) mViewHolder.getView(R.id.rbFemale);
	}

	/**
	 * 显示用户信息
	 */
	private void showUser(User user) {
		mViewHolder.setImageByUrl(R.drawable.ic_avatar, R.id.imgAvatar,
				Tools.getImageUrl(user.getAvatarUrl()));
		edtNickname.setText(user.getNickname());
		// Any sex value other than "1" or "2" leaves both radio buttons unchecked.
		if (SEX_MALE.equals(user.getSex())) {
			rbMale.setChecked(true);
		} else if (SEX_FEMALE.equals(user.getSex())) {
			rbFemale.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 更换头像
		case R.id.layAvatar:
			// A new popup is created on each tap. The photo and gallery cases below dismiss that
			// latest instance.
			mPicPopupWindow = new SelectPicPopupWindow(this, this);
			mPicPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// 拍照
		case R.id.photograph_btn:
			mPicPopupWindow.dismiss();
			// No output file is supplied, so the camera app hands back only a small bitmap in the
			// result extras.
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			break;
		// 相册
		case R.id.choice_photo_btn:
			mPicPopupWindow.dismiss();
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_CHOICE_PHOTO);
			break;
		// 保存
		case R.id.btnSave:
			String nickname = edtNickname.getText().toString().trim();
			// Saving goes ahead only when this check returns true.
			if (ValidateUtil.isValidateEmpty(nickname, "昵称")) {
				// Sends "" when neither button is checked, for example when a loaded user had no
				// recognised sex code.
				String sex = rbMale.isChecked() ? SEX_MALE : rbFemale.isChecked() ? SEX_FEMALE : "";
				mUserBusiness.updateUserInfo(ActionConstant.TASK_ACTION, getString(R.string.tips_action), nickname,
						mAvatarPath == null ? "" : mAvatarPath, sex);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing result intent leaves the current avatar and mAvatarPath
		// untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			// 未指定输出文件时相机返回缩略图
			if (data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
			break;
		case REQUEST_CHOICE_PHOTO:
			if (data.getData() != null) {
				bitmap = decodeImage(data.getData());
			}
			break;
		default:
			// Results for other request codes are ignored without a toast.
			return;
		}
		// Both sources end here. A thumbnail missing from the extras and an image that fails to
		// decode give the same toast.
		if (bitmap == null) {
			ToastUtil.showToast("读取图片失败");
			return;
		}
		saveAvatar(bitmap);
	}

	/**
	 * 读取相册图片，按比例缩小到头像大小
	 */
	private Bitmap decodeImage(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The first stream has been consumed by the bounds pass, so a second stream is opened
			// for the real decode.
			in.close();
			int sampleSize = 1;
			// Keeps doubling while the next halving would still be at least 480 on the longest
			// side. For 3000x2000: 3000/2=1500 gives 2, 3000/4=750 gives 4, and 3000/8=375 stops,
			// so the decode is about 750x500. Images under 960 pixels, or with unknown bounds
			// (-1), keep a sample size of 1.
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= AVATAR_MAX_SIZE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes whichever stream is current. The first one is already closed unless opening
			// or decoding failed before that.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 头像存为本地文件(保存时上传)并显示
	 */
	private void saveAvatar(Bitmap bitmap) {
		// A fixed name, so each new pick overwrites the previous avatar file.
		File file = new File(getCacheDir(), "avatar.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The path and preview are set only after compress runs without throwing. An exception
			// leaves the previous avatar in place.
			mAvatarPath = file.getAbsolutePath();
			imgAvatar.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast("读取图片失败");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		switch (taskId) {
		// 用户信息
		case ActionConstant.TASK_LOAD:
			// The loaded user is cached in MyApplication before display, so later screens read the
			// same object.
			if (result != null && result.getResultObj() != null) {
				User user = (User) result.getResultObj();
				MyApplication.setUser(user);
				showUser(user);
			}
			break;
		// 保存
		case ActionConstant.TASK_ACTION:
			// The page closes after a successful save even when the response carries no user. In
			// that case the cached user is left as it was.
			ToastUtil.showToast("保存成功");
			if (result != null && result.getResultObj() != null) {
				// 个人中心返回时从MyApplication读取并显示
				MyApplication.setUser((User) result.getResultObj());
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void reqeustFailure(int taskId, int operType, int viewId) {
	}

	@Override
	protected void reqeustNotNet(int taskId, int operType) {
	}

	@Override
	protected void clickBack() {
	}
}
