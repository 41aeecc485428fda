package app.theme.attr;

/**
 * 属性值的持有者
 */
public class AttributeValue {
    public String value; // value to apply to view attribute
    public int resId; // resource id to apply to view attribute

    // handler for this value
    public AttributeHandler handler;

    /**
     * Value-based entry. resId stays 0, and applyTheme still passes that 0 on.
     */
    public AttributeValue(String value, AttributeHandler handler) {
        this.value = value;
        this.handler = handler;
    }

    /**
     * Resource-based entry. value stays null, so applyAll skips it.
     */
    public AttributeValue(int resId, AttributeHandler handler) {
        this.resId = resId;
        this.handler = handler;
    }
}
