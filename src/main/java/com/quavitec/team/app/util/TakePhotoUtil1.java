package com.quavitec.team.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 选择头像：拍照或从相册选取
 */
public class TakePhotoUtil1 {
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_GALLERY = 1002;

	/** 让用户选择拍照或相册，结果回到 activity 的 onActivityResult */
	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							activity.startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 取出拍照或相册选到的图片；crop 为 true 时截取中间的正方形。
	 * 不是 showDialog 发起的请求、取消或没有图片时返回 null。
	 */
	public static Bitmap dealActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data, boolean crop) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA) {
			bitmap = data.getParcelableExtra("data");
		} else if (requestCode == REQUEST_GALLERY) {
			Uri uri = data.getData();
			if (uri == null) {
				return null;
			}
			try {
				InputStream in = activity.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null && crop) {
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
		}
		return bitmap;
	}
}
