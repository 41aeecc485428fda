/*
 * Defers loading until the fragment is both visible and has a view. isVisibleToUser follows
 * setUserVisibleHint and onHiddenChanged and is restored from saved state. isViewCreated is true
 * from onViewCreated until onDestroyView. Each of these events calls tryLoadData, which runs
 * lazyLoad once both flags are true.
 */
package org.ElvaNor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import d0.m.t.a.p.m.b1.a

abstract class LazyLoadFragment : BaseFragment() {
    var isVisibleToUser = false
    var isViewCreated = false

    abstract fun lazyLoad()
    /**
     * Not a one-shot: lazyLoad runs again every time the flags become true together, for example
     * on each hide-then-show while the view exists.
     */
    protected open fun tryLoadData(): Boolean {
        if (isVisibleToUser && isViewCreated) {
            lazyLoad()
            return true
        }
        return false
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Restores visibility before the view is built, so the check in onViewCreated sees the
        // saved value.
        if (savedInstanceState != null) {
            isVisibleToUser = savedInstanceState.getBoolean("isVisibleToUser")
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        tryLoadData()
    }

    /**
     * Can be called before the view exists; tryLoadData then returns false and onViewCreated
     * retries.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        tryLoadData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isVisibleToUser = !hidden
        tryLoadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        a.c1(outState, ::isVisibleToUser, isVisibleToUser)
    }

    override fun initViews() {
        super.initViews()
    }
    override fun releaseResources() {
        // 空实现，子类可重写
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so visibility changes while no view exists do not call lazyLoad.
        isViewCreated = false
        releaseResources()
    }
}
