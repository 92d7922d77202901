// Stand-in for React Native (com.facebook.react.ReactInstanceManager): the JavaScript engine. The
// stand-in loads no bundle and runs no JavaScript; the builder's settings and the host lifecycle
// calls have no effect.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Unlike React Native, build() requires no application, bundle or module path, and the instance it
 * returns loads and runs nothing.
 */
public class ReactInstanceManager {

    private ReactInstanceManager() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
    }

    public void onHostDestroy(Activity activity) {
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setBundleAssetName(String bundleAssetName) {
            return this;
        }

        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        public Builder addPackage(ReactPackage reactPackage) {
            return this;
        }

        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            return this;
        }

        public ReactInstanceManager build() {
            return new ReactInstanceManager();
        }
    }
}
