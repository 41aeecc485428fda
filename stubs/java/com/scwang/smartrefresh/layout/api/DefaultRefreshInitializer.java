// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer), with only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Sets up every SmartRefreshLayout when it is created.
 */
public interface DefaultRefreshInitializer {

    void initialize(Context context, RefreshLayout layout);
}
