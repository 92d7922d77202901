// Stand-in for React Native (com.facebook.react.ReactPackage): a set of native modules added to
// the engine.
package com.facebook.react;

public interface ReactPackage {
}
