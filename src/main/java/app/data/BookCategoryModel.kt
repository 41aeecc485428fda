package app.data

import org.ElvaNor.arch.api.model.BaseCategoryModel

/**
 * 书籍分类模型
 */
class BookCategoryModel : BaseCategoryModel()
