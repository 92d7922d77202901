/*
 * Shows one location on a Baidu map and offers turn-by-turn navigation to it in the Baidu or Gaode
 * map app. If the app cannot be launched, the matching web navigation page opens instead. onCreate
 * reads the coordinates and address from the intent and converts the coordinates once with
 * bdToGaoDe. The raw lat/lng drive the map marker and the Baidu links, while the converted gaode
 * pair drives the Gaode links. Tapping tv_go_baidu opens an action sheet whose chosen index
 * selects the app. MapView lifecycle calls are forwarded from the activity's own.
 */
package com.quavitec.team.app.activitys.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baoyz.actionsheet.ActionSheet;
import com.umeng.analytics.MobclickAgent;
import com.drabevex.quavitec.R;

public class SchoolPositionOnMapActivity extends AppCompatActivity implements View.OnClickListener {


    private MapView mapView;
    private BaiduMap baiduMap;
    private MapStatus mapStatus;
    private MapStatusUpdate mapStatusUpdate;
    private TextView tv_go_baidu;
    private ImageView iv_top_left;

    private String address;
    private double lat;
    private double lng;
    /**
     * Filled by bdToGaoDe in onCreate as [longitude, latitude]; read by openGaoDeMap's caller and
     * createGaodeWebMap.
     */
    private double[] gaode = new double[2];

    /**
     * Angular scale used in the sine and cosine correction terms of gcj02_To_Bd09.
     */
    public static final double x_pi = 52.35987755982988;

    /**
     * Set only when both coordinates are non-zero.
     */
    LatLng point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_school_position_on_map);
        // 优先取 double 类型的坐标，没有时再取字符串形式的学校坐标
        lat = getIntent().getDoubleExtra("lat", 0.0);
        if (lat == 0.0) {
            // The intent must carry school_lat whenever lat is missing or 0.0, since
            // Float.parseFloat(null) throws a NullPointerException; the parsed float is widened to
            // double.
            lat = Float.parseFloat(getIntent().getStringExtra("school_lat"));
        }
        lng = getIntent().getDoubleExtra("lng", 0.0);
        if (lng == 0.0) {
            lng = Float.parseFloat(getIntent().getStringExtra("school_lng"));
        }

        // Computed once here, so later changes to lat or lng would not update gaode.
        gaode = bdToGaoDe(lat, lng);

        address = getIntent().getStringExtra("address");
        // If both extras are absent, address stays null and string concatenation in the URL
        // builders writes it as "null".
        if (address == null) {
            address = getIntent().getStringExtra("school_address");
        }
        initView();


    }


    /**
     * 百度经纬度转高德经纬度：
     *
     * @param bd_lat
     * @param bd_lon
     * @return gd_lat_lon[0]为高德经度，gd_lat_lon[1]为高德纬度
     */
    private double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lat_lon = new double[2];
        // Removes the fixed offsets, moves to polar form, corrects radius and angle, then returns
        // to x/y. Example: bd (lat 0.006, lon 0.0065) gives x = y = 0, z = 0, so the result is [0,
        // 0].
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    private String createBaiduWebMap() {
        return "http://api.map.baidu.com/direction?destination=latlng:" +
                lat + "," + lng + "|name=" + address + "&mode=driving&output=html&src=com.drabevex.quavitec";
    }

    private String createGaodeWebMap() {
        // Coordinates go in longitude, latitude order, because gaode[0] holds the longitude.
        return "http://uri.amap.com/navigation?to=" + gaode[0] + "," + gaode[1] + "," + address + "&mode=car&coordinate=gaode";
    }

    private void openBaiduMap(String originLat, String originLon, String desLat, String desLon, String address) {
        String uri = "baidumap://map/direction?destination=name:" +
                address + "|latlng:" + desLat + "," + desLon + "&mode=driving";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to the Baidu Map package makes startActivity throw
        // ActivityNotFoundException when that app is absent; onOtherButtonClick catches it and
        // opens the web page instead.
        intent.setPackage("com.baidu.BaiduMap");
        startActivity(intent);
    }

    private void openGaoDeMap(String slat, String slon, String dlat, String dlon, String address) {
        String uri = "amapuri://route/plan/?dlat=" + dlat + "&dlon=" + dlon + "&dname=" + address + "&dev=0&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // As with Baidu, a missing Gaode app makes startActivity throw, and the caller falls back
        // to createGaodeWebMap.
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);


    }


    private void initView() {
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        iv_top_left.setOnClickListener(this);
        tv_go_baidu = (TextView) findViewById(R.id.tv_go_baidu);
        tv_go_baidu.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);


        // With either coordinate at 0.0, no marker or label is added and the map keeps its default
        // view.
        if (lat != 0.0 && lng != 0.0) {
            point = new LatLng(lat, lng);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marka);
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap).title(address);

            baiduMap.addOverlay(option);

            // A second overlay at the same point draws the address as text beside the marker icon.
            OverlayOptions textOption = new TextOptions()
                    .fontSize(28)
                    .fontColor(getResources().getColor(R.color.theme_organe))
                    .text(address)
                    .position(point);

            baiduMap.addOverlay(textOption);
            mapStatus = new MapStatus.Builder().target(point).
                    zoom(18f).build();
            mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }


    @Override
    protected void onDestroy() {
        if (mapView != null) {
            try {
                // Errors from map teardown are swallowed so that super.onDestroy still runs.
                mapView.onDestroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // MapView needs the activity's resume and pause forwarded to start and stop map rendering.
        mapView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("机构地图页面"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("机构地图页面"); //保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.tv_go_baidu:
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("百度地图", "高德地图")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                Log.i("INDEX", index + "");
                                try {
                                    // Indexes follow setOtherButtonTitles: 0 is "百度地图" and 1 is
                                    // "高德地图"; the cancel button does not reach here.
                                    if (index == 0) {
                                        //点击百度地图
                                        gcj02_To_Bd09(lat, lng);
                                        openBaiduMap("", "", "" + lat, "" + lng, address);
                                    } else if (index == 1) {

                                        // gaode[1] is passed as the destination latitude and
                                        // gaode[0] as the longitude.
                                        openGaoDeMap("", "", "" + gaode[1], "" + gaode[0], address);
                                    }

                                } catch (Exception e) {
                                    // 未安装地图应用时改用网页版导航
                                    String webUrl = "";
                                    // Only the index 0 or 1 branches can throw, so any index other
                                    // than 0 means the Gaode page.
                                    if (index == 0) {
                                        webUrl = createBaiduWebMap();
                                    } else {
                                        webUrl = createGaodeWebMap();
                                    }
                                    Uri uri = Uri.parse(webUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                            }
                        }).show();
                break;

        }
    }


    /**
     * Adds the offsets back after correcting radius and angle, and returns [lat, lon] rather than
     * bdToGaoDe's [lon, lat] order. Example: lat 0, lon 0 gives z = 0, theta = 0.000003, and the
     * result is [0.006, 0.0065].
     */
    private double[] gcj02_To_Bd09(double lat, double lon) {
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double tempLat = z * Math.sin(theta) + 0.006;
        double tempLon = z * Math.cos(theta) + 0.0065;
        double gps[] = {tempLat, tempLon};
        return gps;
    }
}
