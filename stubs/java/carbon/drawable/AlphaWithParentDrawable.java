// Stand-in for the Carbon library (carbon.drawable.AlphaWithParentDrawable), with only the members the app calls.
package carbon.drawable;

import android.content.res.ColorStateList;

public final class AlphaWithParentDrawable {

    private AlphaWithParentDrawable() {
    }

    /**
     * A colour state list whose colours keep their own alpha; the view that uses it fades them
     * further with its own alpha when it draws.
     */
    public static class AlphaWithParentColorStateList extends ColorStateList {

        public AlphaWithParentColorStateList(int[][] states, int[] colors) {
            super(states, colors);
        }
    }
}
