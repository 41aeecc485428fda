// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle), with only the members the app calls.
package com.scwang.smartrefresh.layout.constant;

/**
 * How a footer shows: Translate moves it in from below together with the content.
 */
public enum SpinnerStyle {
    Translate
}
