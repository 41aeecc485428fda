/*
 * Holds one string value. The constructors ignore their id and flag arguments.
 */
package app.search.index;

public class IndexTextField {
    public String value;

    public IndexTextField() {}
    public IndexTextField(Integer id, String value) {this.value = value;}
    public IndexTextField(Integer id, String value, boolean isViewableSelectText) {this.value = value;}
}
