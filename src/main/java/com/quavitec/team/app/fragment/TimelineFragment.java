/*
 * Shows the application's shared React Native root view and forwards the fragment's lifecycle to
 * its ReactInstanceManager. Both objects come from MainApplication: the manager in onCreate and
 * the root view in onCreateView. Resume, pause and destroy are passed on as host events, and pause
 * and destroy also call updateRootView. onStart clears one badge and pushes the returned count to
 * PushNumber.
 */
package com.quavitec.team.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.umeng.analytics.MobclickAgent;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.jpush.PushNumber;
import com.quavitec.team.app.util.UserInfoSaver;

public class TimelineFragment extends BaseFragment {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private MainApplication mainApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplication = MainApplication.getInstance();
        // The manager may be null; every later call on it is guarded by a null check.
        mReactInstanceManager = mainApplication.getReactInstanceManager();
        UserInfoSaver.setToday();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view comes from the application rather than being built here, so it is tied to
        // the current activity on each view creation.
        mReactRootView = mainApplication.getRootView(getActivity());
        return mReactRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getActivity());
            // updateRootView runs only when a manager exists and follows onHostPause. onDestroy
            // uses the same pairing.
            mainApplication.updateRootView(getActivity());
        }
        MobclickAgent.onPageEnd("课程表");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is captured once so the back handler can still reach it when the React side
        // calls back later.
        final Activity activity = getActivity();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.
                    onHostResume(getActivity(), new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                    // React calls this when the JavaScript side does not handle back; the press
                    // then goes to the activity's default behaviour.
                    activity.onBackPressed();
                }
            });
        }
        MobclickAgent.onPageStart("课程表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // clearBadge returns a count that becomes the new badge number.
        int count = UserInfoSaver.clearBadge("3");
        PushNumber.setBadge(count);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
            mainApplication.updateRootView(getActivity());
        }
        if (mReactRootView != null) {
            // The React application is unmounted only after the host destroy event has been sent,
            // and only if a root view was created.
            mReactRootView.unmountReactApplication();
        }
    }

}
