/*
 * Builds ready-made DisplayImageOptions presets for Universal Image Loader, one per static method,
 * and each call returns a new options object with no state shared between calls. Every preset
 * turns on both memory and disk caching. The presets differ in their placeholder drawables, in how
 * the bitmap is drawn (rounded corners of a given pixel radius, a circle, or the library's default
 * displayer), in the scale type used when decoding, and in the bitmap config. Most use RGB_565,
 * which needs half the memory per pixel of ARGB_8888 but has no transparency.
 */
package com.quavitec.team.app.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drabevex.quavitec.R;

/**
 * Display Option的工厂类
 */

public class OptionFactory {
	
	    /**
	     * Rounded corners with a 10-pixel radius over the registration head icon placeholder;
	     * ImageScaleType.NONE decodes without downscaling, so a large source costs full-size
	     * memory.
	     */
	    public static DisplayImageOptions getTabLoaderOption() {
	        return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.regest_head_icon)
	        		.showImageForEmptyUri(R.drawable.regest_head_icon)
	        		.showImageOnFail(R.drawable.regest_head_icon) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .displayer(new RoundedBitmapDisplayer(10))  //圆角
	                .cacheOnDisc()
	                .imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
	                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * Same as getTabLoaderOption but with no displayer set, so the image keeps square corners.
	     */
	    public static DisplayImageOptions getLoaderOption() {
	        return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.regest_head_icon)
	        		.showImageForEmptyUri(R.drawable.regest_head_icon)
	        		.showImageOnFail(R.drawable.regest_head_icon) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .cacheOnDisc()
	                .imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
	                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * EXACTLY scales the decoded image down to the target view size, so unlike
	     * getTabLoaderOption the bitmap kept in memory is no larger than the view needs.
	     */
	    public static DisplayImageOptions getChatImgOption() {
	        return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.default_head_icon)
	        		.showImageForEmptyUri(R.drawable.default_head_icon)
	        		.showImageOnFail(R.drawable.default_head_icon) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .displayer(new RoundedBitmapDisplayer(10))  //圆角
	                .cacheOnDisc()
	                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
	                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * Identical to getChatImgOption except that the corner radius is 30 pixels, which gives
	     * rounder corners on the same view size.
	     */
	    public static DisplayImageOptions getActImgOption() {
	        return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.default_head_icon)
	        		.showImageForEmptyUri(R.drawable.default_head_icon)
	        		.showImageOnFail(R.drawable.default_head_icon) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .displayer(new RoundedBitmapDisplayer(30))  //圆角
	                .cacheOnDisc()
	                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
	                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * 通知使用的Option
	     * @return
	     */
	    public static DisplayImageOptions getNoticeLoaderOption(){
	    	// No placeholder drawables are set, and EXACTLY_STRETCHED also scales an image up when
	    	// it is smaller than the target, so a small source fills the view.
	    	return new DisplayImageOptions.Builder()
            .cacheInMemory() // 启用内存缓存
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();
	    }
	    

	    /**
	     * 圆形图片Option
	     * @return
	     */
	    public static DisplayImageOptions getCircleLoaderOption(){
	    	// The bitmap is drawn clipped to a circle, and the brand default head drawable is
	    	// shown while loading, for an empty URI and on failure.
	    	return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.brand_default_head)
	        		.showImageForEmptyUri(R.drawable.brand_default_head)
	        		.showImageOnFail(R.drawable.brand_default_head) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .displayer(new CircleBitmapDisplayer())  //圆形
	                .cacheOnDisc()
	                .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
	                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * The stub and empty-URI cases show defaultpic, while a failed load shows
	     * default_head_icon. No scale type is set, so the builder's default applies, and ARGB_8888
	     * keeps transparency at four bytes per pixel.
	     */
	    public static DisplayImageOptions getRoundedLoaderOption() {
	    	  return new DisplayImageOptions.Builder()
		                .showStubImage(R.drawable.defaultpic)
		                .showImageForEmptyUri(R.drawable.defaultpic)
		                .showImageOnFail(R.drawable.default_head_icon) // 默认图片
		                .cacheInMemory() // 启用内存缓存

		                 .displayer(new RoundedBitmapDisplayer(10))  //圆角
		                 .cacheOnDisc()
		                 .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
		                 .build();
	    }
	    
	    /**
	     * 圆角头像
	     * @return
	     */
	    public static DisplayImageOptions getRoundedLoaderOption2() {
	    	// Uses a 5-pixel corner radius and ARGB_8888, with the registration head icon for all
	    	// three placeholder cases and the builder's default scale type.
	    	return new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.regest_head_icon)
	        		.showImageForEmptyUri(R.drawable.regest_head_icon)
	        		.showImageOnFail(R.drawable.regest_head_icon) // 默认图片

	                .cacheInMemory() // 启用内存缓存
	                .displayer(new RoundedBitmapDisplayer(5))  //圆角
	                .cacheOnDisc()
	                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
	                .build();
	    }
	    
	    /**
	     * Caching and EXACTLY downscaling with RGB_565, but no placeholders and no custom
	     * displayer, so the image is drawn as decoded.
	     */
	    public static DisplayImageOptions getNomalLoaderOption() {
	    	return new DisplayImageOptions.Builder()
	    			.cacheInMemory() // 启用内存缓存
	    			.cacheOnDisc()
	    			.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
	    			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
	    			.build();
	    }





}
