/*
 * Groups a named folder's image items together with a count field.
 */
package com.quavitec.team.photo.util;

import java.util.List;

/**
 * 图片文件夹，类似专辑
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;


}
