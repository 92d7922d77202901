/*
 * Hosts three coupon pages in a ViewPager, with three header buttons as tabs. Button selection is
 * kept in step with the current page both from taps and from swipes. The inflated view is cached
 * across onCreateView calls, so the pages are set up once per fragment instance. The page first
 * shown is chosen from MainApplication.couponReturn, which is then reset to 1.
 */
package com.quavitec.team.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.activitys.mine.ActivityFragment;
import com.quavitec.team.app.activitys.mine.CouponTrialFragment;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.application.MainApplication;
import com.drabevex.quavitec.R;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.btn_top_left)
    private Button btnBack;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.btn_last)
    private Button btnLast;
    @ViewInject(R.id.mine_commenlist_vp)
    private ViewPager vp;

    /**
     * Cached root view, reused when the fragment's view is recreated so that initView and its
     * child fragments are not built again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.activity_discount_course_mine, container, false);
            ViewUtils.inject(this, view);
            initView();
        } else {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the cached view is detached from its old container first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }


    private void initView() {

        // Page order matches the buttons: 0 is btnLeft, 1 is btnRight, 2 is btnLast. Each page
        // receives the same number as its "type" argument.
        List<Fragment> fragments = new ArrayList<>();
        CouponTrialFragment commenFragment = new CouponTrialFragment() ;
        Bundle ab = new Bundle() ;
        ab.putInt("type",0);
        commenFragment.setArguments(ab);
        fragments.add(commenFragment);
        CouponTrialFragment mineFragment = new CouponTrialFragment() ;
        Bundle mb = new Bundle() ;
        mb.putInt("type",1);
        mineFragment.setArguments(mb);
        fragments.add(mineFragment);
        ActivityFragment activityFragment = new ActivityFragment();
        Bundle cb = new Bundle() ;
        cb.putInt("type",2);
        activityFragment.setArguments(cb);
        fragments.add(activityFragment);
        // The child fragment manager is used because these pages are nested inside this fragment.
        vp.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), fragments));
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 or 1 selects btnLast. With three pages, that means
                // position 2.
                if (position == 0) {
                    btnLeft.setSelected(true);
                    btnRight.setSelected(false);
                    btnLast.setSelected(false);
                } else if (position == 1) {
                    btnLeft.setSelected(false);
                    btnRight.setSelected(true);
                    btnLast.setSelected(false);
                }else {
                    btnLeft.setSelected(false);
                    btnRight.setSelected(false);
                    btnLast.setSelected(true);                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        btnLeft.setText("体验券");
        btnRight.setText("优惠券");
        btnLast.setText("活动券");
        // The defaults select page 0; the couponReturn check below may move to another page.
        btnLeft.setSelected(true);
        btnRight.setSelected(false);
        btnLast.setSelected(false);
        btnBack.setVisibility(View.INVISIBLE);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnLast.setOnClickListener(this);
        // couponReturn maps to a page: 2 opens page 1 and 3 opens page 2. Any other value, such as
        // 1, leaves page 0 selected.
        int index = MainApplication.couponReturn;
        if(index == 2){
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            btnLast.setSelected(false);
            vp.setCurrentItem(1);
        }else if(index == 3){
            btnLeft.setSelected(false);
            btnRight.setSelected(false);
            btnLast.setSelected(true);
            vp.setCurrentItem(2);
        }
        // The reset means later creations open on the first page unless couponReturn is set again
        // before this runs.
        MainApplication.couponReturn = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                btnLeft.setSelected(true);
                btnRight.setSelected(false);
                btnLast.setSelected(false);
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // sets the same button states again.
                vp.setCurrentItem(0);
                break;
            case R.id.btn_right:
                btnLeft.setSelected(false);
                btnRight.setSelected(true);
                btnLast.setSelected(false);
                vp.setCurrentItem(1);
                break;
            case R.id.btn_last:
                btnLeft.setSelected(false);
                btnRight.setSelected(false);
                btnLast.setSelected(true);
                vp.setCurrentItem(2);
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("券单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("券单");
    }
}
