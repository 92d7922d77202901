// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): what is added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
