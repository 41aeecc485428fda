/*
 * Click handler for the menu items of the more screen, where id picks the action to run. Every
 * case calls MoreHelper.closeDrawerThen with the stored helper, the stored DrawerLayout and the
 * shared INSTANCE of one MoreHelper$initClick action class. The clicked view itself is not used.
 */
package unnamed;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.ElvaNor.more.MoreHelper;
import org.ElvaNor.more.MoreHelper$initClick$1$1;
import org.ElvaNor.more.MoreHelper$initClick$10$1;
import org.ElvaNor.more.MoreHelper$initClick$2$1;
import org.ElvaNor.more.MoreHelper$initClick$3$1;
import org.ElvaNor.more.MoreHelper$initClick$4$1;
import org.ElvaNor.more.MoreHelper$initClick$5$1;
import org.ElvaNor.more.MoreHelper$initClick$6$1;
import org.ElvaNor.more.MoreHelper$initClick$7$1;
import org.ElvaNor.more.MoreHelper$initClick$8$1;

/**
 * “更多”页面中菜单项的点击事件：交给 MoreHelper，连同侧边栏和对应的操作。
 *
 * MoreHelper
 */
public final class MoreMenuClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        // Ids 1 to 8 use MoreHelper$initClick$1$1 to MoreHelper$initClick$8$1 in order, while id 0
        // uses MoreHelper$initClick$10$1, and no id here reaches the $9$ class; for example, id 3
        // passes MoreHelper$initClick$3$1.INSTANCE.
        switch (this.id) {
            case 0: {
                // helper and drawerLayout are stored as Object and cast on each click, so a wrong
                // type fails with ClassCastException when the item is tapped, not when the
                // listener is built.
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$10$1)MoreHelper$initClick$10$1.INSTANCE);
                return;
            }
            case 1: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$1$1)MoreHelper$initClick$1$1.INSTANCE);
                return;
            }
            case 2: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$2$1)MoreHelper$initClick$2$1.INSTANCE);
                return;
            }
            case 3: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$3$1)MoreHelper$initClick$3$1.INSTANCE);
                return;
            }
            case 4: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$4$1)MoreHelper$initClick$4$1.INSTANCE);
                return;
            }
            case 5: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$5$1)MoreHelper$initClick$5$1.INSTANCE);
                return;
            }
            case 6: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$6$1)MoreHelper$initClick$6$1.INSTANCE);
                return;
            }
            case 7: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$7$1)MoreHelper$initClick$7$1.INSTANCE);
                return;
            }
            case 8: {
                MoreHelper.closeDrawerThen((MoreHelper)helper, (DrawerLayout)drawerLayout, (MoreHelper$initClick$8$1)MoreHelper$initClick$8$1.INSTANCE);
                return;
            }
            default: {
                // An id outside 0 to 8 throws NullPointerException.
                throw null;
            }
        }
    }

    public final int id;
    public final Object helper;
    public final Object drawerLayout;

    public MoreMenuClickListener(int id, Object helper, Object drawerLayout) {
        this.id = id;
        this.helper = helper;
        this.drawerLayout = drawerLayout;
    }
}
