// Stand-in for React Native (com.facebook.react.modules.core.DefaultHardwareBackBtnHandler): what
// the host does with a back press that JavaScript does not handle.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
