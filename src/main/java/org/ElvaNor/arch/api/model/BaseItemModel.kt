package org.ElvaNor.arch.api.model

/**
 * Common type of the entries that the home section lists mix in one adapter.
 */
open class BaseItemModel
