/*
 * Sets up process-wide services when the app starts: analytics, the image loader and its disk
 * cache, a database handle, an HTTP client, the three savers, location, a bitmap cache, and then,
 * inside one guarded block, the version read, a React Native instance and push. Static fields and
 * the singleton returned by getInstance let other classes read shared values without holding a
 * context. The location listener stores the city through UserInfoSaver and then stops the client.
 * The push alias follows the saver's login state, and onLogin and onLogout keep it in step. The
 * React root view is built lazily on top of the manager that initReact creates.
 */
package com.quavitec.team.app.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.quavitec.team.app.util.G;
import com.quavitec.team.app.util.JSONSaver;
import com.quavitec.team.app.util.SystemSaver;
import com.quavitec.team.app.util.UserInfoSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {
		
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Static defaults that any class can read without the application instance.
	 */
	public static double lat = 31.346983;
	public static double lng = 121.497386;
	public static String address = "";
	public static int couponReturn =0;
	public static int actReturn =0;
	
	
	/**
	 * Assigned at the start of onCreate, so getInstance returns null until that has run.
	 */
	private static MainApplication mApplication;
    private HttpUtils httpUtils;
    private DbUtils dbUtils;
    private DbUtils.DaoConfig daoConfig;
    public static BitmapUtils bitmapUtils;

	private ReactInstanceManager mReactInstanceManager;
	private ReactRootView mReactRootView;


	@Override
	public void onCreate() {
        super.onCreate();		
		mApplication = this;
		UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		UMConfigure.setLogEnabled(false);

		L.e("app start ");
		initLM();
		initDb();
		G.init();
		initHttpUtils();
		// The savers are initialised before initLocation and initPush, because the location
		// listener and the push alias setup both read them.
		UserInfoSaver.init(this);
		SystemSaver.init(this);
	    JSONSaver.init(this);
		initLocation();//初始化定位服务
		// Must follow initLocation, since it configures and starts the mLocationClient that
		// initLocation creates.
		getLocation();//定位应该根据地址
		bitmapUtils = new BitmapUtils(this, "/cacheFileDir_wyj");
		// If getVersionCode throws, React and push setup are skipped because they follow it in the
		// same block. The exception is only printed.
		try {
			getVersionCode();
			initReact();
			initPush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex in attachBaseContext makes classes from the secondary dex files
		// loadable before onCreate runs.
		MultiDex.install(base);
	}

	/**
     * 检查 android 6.0权限
     */
    public List<String> getPermissionList(Activity activity){
        // Returns only the permissions, out of the nine checked, that are not yet granted. An
        // empty list means every one of them is already held.
        List<String> permission = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if ( ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.SEND_SMS);
        }
        return permission;
    }

	private void initUmeng() {
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
//选用 MobclickAgent.EScenarioType 枚举中的普通统计场景类型。
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);
		UMConfigure.setLogEnabled(true);
	}

	private void initPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Logged-out users have their alias cleared. Logged-in users get "user_" plus their uid,
        // so a uid of 42 becomes "user_42".
        if (!UserInfoSaver.isLogin()){
            JPushInterface.deleteAlias(MainApplication.this,0);
        }else {
            JPushInterface.setAlias(MainApplication.this, 0, "user_" + UserInfoSaver.getUid());
        }
    }

    /**
     * 开始推送，若推送已停止则恢复并重新设置别名
     */
    public void startPush(){
        // Does nothing while push is running, so in that case the alias is not reset here.
        if (JPushInterface.isPushStopped(MainApplication.this)){
            JPushInterface.resumePush(MainApplication.this);
            JPushInterface.setAlias(MainApplication.this, 0, "user_" + UserInfoSaver.getUid());
        }
    }
	/**
	 * 停止推送
	 */
    public void stopPush(){
        JPushInterface.stopPush(MainApplication.this);
        JPushInterface.deleteAlias(MainApplication.this,0);
    }
	/**
	 * 登录后设置极光推送别名
	 */
	public void onLogin(){
		JPushInterface.setAlias(MainApplication.this, 0,"user_"+UserInfoSaver.getUid());

	}
	/**
	 * 登出后删除极光推送别名
	 */
	public void onLogout(){
		JPushInterface.deleteAlias(MainApplication.this, 0);
	}

	private void initReact() {
		// Loads the bundled JS asset with developer support off, starting the manager in the
		// RESUMED lifecycle state.
		mReactInstanceManager = ReactInstanceManager.builder()
				.setApplication(this)
				.setBundleAssetName("index.android.bundle")
				.setJSMainModulePath("index")
				.addPackage(new MainReactPackage())
				.setUseDeveloperSupport(false)
				.setInitialLifecycleState(LifecycleState.RESUMED)
				.build();
	}



	public ReactRootView getRootView(Context context) {
		// Built once. The first caller's context and the token at that moment are kept, later
		// contexts are ignored, and a new token takes effect only through updateRootView.
		if (mReactRootView == null) {
			mReactRootView = new ReactRootView(context);
			Bundle bundle = new Bundle();
			bundle.putString("token", UserInfoSaver.getToken());
			mReactRootView.startReactApplication(mReactInstanceManager, "MyReactNativeApp", bundle);
		}
		return mReactRootView;
	}

	public void updateRootView(Context context) {
			// Always builds a fresh root view with the current token and replaces the cached one.
			mReactRootView = new ReactRootView(context);
			Bundle bundle = new Bundle();
			bundle.putString("token", UserInfoSaver.getToken());
			mReactRootView.startReactApplication(mReactInstanceManager, "MyReactNativeApp", bundle);

	}

	public ReactInstanceManager getReactInstanceManager() {
		return mReactInstanceManager;
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类

		mMyLocationListener = new MyLocationListener();

		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
	}

	public static synchronized MainApplication getInstance(){
        return mApplication;
    }

    public String getPhoneToken() {
    	
		return null;
		
    }

	private void initLM() {
		// The disk cache is UnlimitedDiskCache in a fixed directory, so it has no size cap.
		File cacheDir = new File("/data/data/com.quavitec.team.app/file/pic");
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)  
	             .threadPriority(Thread.NORM_PRIORITY - 2)// 降低线程的优先级保证主UI线程不受太大影响  
	             .denyCacheImageMultipleSizesInMemory()// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片  
	             .discCache(new UnlimitedDiskCache(cacheDir))  
	             .build();
		ImageLoader.getInstance().init(config);
	}

    private void initHttpUtils() {
        // Expiry and cache size are both zero, so responses are not served from the HTTP cache.
        httpUtils = new HttpUtils(15000);
        httpUtils.configCurrentHttpCacheExpiry(0);
	    httpUtils.configDefaultHttpCacheExpiry(0);
    	httpUtils.configHttpCacheSize(0);
    }

    public DbUtils initDb() {
        // A new config and DbUtils are created on every call. onCreate calls this once and ignores
        // the returned handle.
        daoConfig = new DbUtils.DaoConfig(this);
        daoConfig.setDbName("linjia");
        dbUtils = DbUtils.create(daoConfig);

        return  dbUtils;


    }

    /**
     * Returns versionCode; the version name is read but unused.
     */
    public int getVersionCode() throws Exception
    {
           //获取packagemanager的实例
           PackageManager packageManager = getPackageManager();
           //getPackageName()是当前应用的包名
           PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
           String version = packInfo.versionName;
           int versionCode = packInfo.versionCode;
           
           L.e("当前版本号："+versionCode);
           
           return versionCode;
    }
	private  void getLocation() {
		LocationClientOption option = new LocationClientOption();  
		                       
		option.setCoorType("bd09ll");      //设置定位结果类型为bd09ll：百度经纬度坐标 
		option.setIgnoreKillProcess(true);
		// Asks for address data so that the listener's getCity can return a city name.
		option.setIsNeedAddress(true);
	  	mLocationClient.setLocOption(option);    //设置定位参数 
		mLocationClient.start();//启动定位
		mLocationClient.requestLocation();
	}

	 public class MyLocationListener implements BDLocationListener {
		 @Override
		 public void onReceiveLocation(BDLocation location) {
		   String cityName =location.getCity();
		   // Drops a trailing "市", so "上海市" becomes "上海". A null or empty city skips this step.
		   if(cityName!=null&&cityName.length()>0&&cityName.endsWith("市")){
			   cityName = cityName.substring(0, cityName.length()-1);
		   }
		   // Saves before the null check below, so a fix with no city saves null. The empty-string
		   // replacement only affects the log line.
		   UserInfoSaver.saveAddress(cityName);
		   if (cityName==null) {
		   		cityName ="";
		   }
		    Log.i("BaiduLocationApiDem",  cityName);
		    // Stops after the first result, so each start of the client delivers one location to
		    // this listener.
		    mLocationClient.stop();
		 }
	}

}
