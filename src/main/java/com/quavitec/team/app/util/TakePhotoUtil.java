package com.quavitec.team.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.quavitec.team.app.model.LoginModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 上传图片
 */
public class TakePhotoUtil {

	/**
	 * 把图片以 JPEG 文件（表单字段 upload_file，连同 user_id）用 multipart/form-data 传到 url，
	 * 返回服务器保存的相对路径（回复的 data.user_thumbs）；服务器拒绝时返回 null。
	 */
	public static String uploadPic(Bitmap bitmap, Context context, String url) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

		String boundary = "----upload" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String uid = UserInfoSaver.getUid();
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
			conn.setFixedLengthStreamingMode(body.size());
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();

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
			if (model != null && "0".equals(model.getError()) && model.getData() != null) {
				return model.getData().getUser_thumbs();
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}
}
