/*
 * Stand-in for the map renderer's SDK (Baidu map): what can be added to a map as an overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
