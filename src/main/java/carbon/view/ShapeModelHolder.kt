/*
 * Marks views that accept a ShapeModel through setShapeModel.
 */
package carbon.view

import carbon.shape.ShapeModel

interface ShapeModelHolder {

    fun setShapeModel(shapeModel: ShapeModel)

}
