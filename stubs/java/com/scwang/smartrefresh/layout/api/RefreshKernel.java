// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshKernel), with only the members the app calls (none: the app names the type only).
package com.scwang.smartrefresh.layout.api;

/**
 * The layout side that a footer is handed when it is attached.
 */
public interface RefreshKernel {
}
