// Stand-in for the Carbon library (carbon.shape.ShapeModel), with only the members the app calls (none: the app names the type only).
package carbon.shape;

public class ShapeModel {
}
