/*
 * Lets a text view take an auto-size mode, minimum and maximum text size, and step granularity.
 */
package carbon.view

import carbon.widget.AutoSizeTextMode

interface AutoSizeText {
    fun setAutoSizeText(mode: AutoSizeTextMode)
    fun setMaxTextSize(maxSize: Float)
    fun setMinTextSize(minSize: Float)
    fun setAutoSizeStepGranularity(granularity: Float)
}
