package org.ElvaNor.arch.api.model

/**
 * One section of a home page. BaseCategoryModelDeserializer picks the subclass from category.
 */
open class BaseCategoryModel(val category: String = "")
