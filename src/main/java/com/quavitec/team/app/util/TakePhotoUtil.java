/*
 * Lets an activity get a picture from the camera or the gallery, and uploads a bitmap as the
 * user's head image. showDialog starts one of two requests with private request codes. The
 * activity then passes its onActivityResult arguments to dealActivityResult, which recognises
 * those codes and returns the bitmap, optionally cropped to a square. uploadPic builds the whole
 * multipart body in memory, posts it, and parses the reply as a LoginModel.
 */
package com.quavitec.team.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavitec.team.app.model.LoginModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 选择头像：拍照或从相册选取；上传图片
 */
public class TakePhotoUtil {
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_GALLERY = 1002;

	/**
	 * 把图片以 JPEG 文件（表单字段 upload_file，连同 user_id）用 multipart/form-data 传到 url，
	 * 返回服务器保存的相对路径（回复的 data.user_thumbs）；服务器拒绝时返回 null。
	 */
	public static String uploadPic(Bitmap bitmap, Context context, String url) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 90; these bytes become the file part below.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

		String boundary = "----upload" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String uid = UserInfoSaver.getUid();
		// The user_id part is left out when no user id is saved; the file part is always sent.
		if (uid != null) {
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"user_id\"\r\n\r\n"
					+ uid + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"upload_file\"; filename=\"head.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		body.write(jpeg.toByteArray());
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(Contact.HTTP_TIME_OUT);
			conn.setReadTimeout(Contact.HTTP_TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Fixed-length mode needs the exact body size up front, which is why the body is fully
			// built before connecting.
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();

			// An error HTTP status makes getInputStream throw, and the exception reaches the
			// caller. The finally block still disconnects.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			in.close();
			LoginModel model = MJsonUtils.getJsonBean(LoginModel.class,
					new JSONObject(reply.toString("UTF-8")));
			// Only error "0" with data present yields a path; any other reply gives null.
			if (model != null && "0".equals(model.getError()) && model.getData() != null) {
				return model.getData().getUser_thumbs();
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}

	/** 让用户选择拍照或相册，结果回到 activity 的 onActivityResult */
	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera and item 1 is the gallery.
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
		// A cancel or a missing Intent returns null for both request kinds. Any other request code
		// leaves bitmap null below.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CAMERA) {
			// The camera app returns the picture as a bitmap in the "data" extra.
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
			// Centre crop example: a 400x300 picture gives size 300 and offsets (50, 0), producing
			// a 300x300 square.
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
					(bitmap.getHeight() - size) / 2, size, size);
		}
		return bitmap;
	}
}
