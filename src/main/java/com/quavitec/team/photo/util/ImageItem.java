package com.quavitec.team.photo.util;

/**
 * 一张图片，ImageBucket 的 imageList 的元素
 */
public class ImageItem {
}
