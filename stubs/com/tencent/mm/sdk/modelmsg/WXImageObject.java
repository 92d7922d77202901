// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXImageObject): an image to share, kept
// as PNG bytes (imageData) so the bitmap may be recycled afterwards.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
