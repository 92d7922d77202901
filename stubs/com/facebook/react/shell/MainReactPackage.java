// Stand-in for React Native (com.facebook.react.shell.MainReactPackage): the stock module set;
// the stand-in engine runs no JavaScript, so it holds no modules.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
