// Stand-in for React Native (com.facebook.react.common.LifecycleState): the host's lifecycle state.
package com.facebook.react.common;

public enum LifecycleState {
    RESUMED
}
