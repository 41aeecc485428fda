// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState), with only the members the app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * The states a load goes through: idle, loading, and finished (the footer still showing).
 */
public enum RefreshState {
    None, Loading, LoadFinish
}
