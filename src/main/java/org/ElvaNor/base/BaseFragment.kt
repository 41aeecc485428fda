/*
 * Base for fragments: onCreateView wraps the layout from getLayoutResId in a new FrameLayout.
 * onViewCreated wires any toolbar to pop the activity's back stack, calls initViews and initData,
 * and makes the root absorb clicks. onDestroyView calls releaseResources.
 */
package org.ElvaNor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import org.ElvaNor.arch.R

abstract class BaseFragment : Fragment() {
    private var rootContainer: FrameLayout? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        rootContainer = FrameLayout(requireActivity())
        // Inflated with attachToRoot false, so the content takes its layout params from container
        // but is attached only to the FrameLayout.
        val contentView: View? = inflater.inflate(getLayoutResId(), container, false)
        rootContainer?.addView(contentView)
        return rootContainer
    }

    protected abstract fun getLayoutResId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取 Toolbar（不强制要求存在）
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_backspace)
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    (activity?.supportFragmentManager)?.popBackStack()
                }
            })
        }

        initViews()
        initData()
        // Setting a listener makes the root clickable, so touches on empty areas stop here instead
        // of reaching views underneath.
        view.setOnClickListener(EmptyClickListener)
    }

    /** Subclasses set up their views here, or in [initView]. */
    open fun initViews() {
        initView()
    }

    protected open fun initView() {}

    protected open fun initData() {}
    protected open fun releaseResources() {
        // 空实现，子类可重写
    }
    protected object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // 空操作，拦截点击事件
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }
}
