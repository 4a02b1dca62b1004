/*
 * Forwards each short-named method to the DrawerLayout call of the same role; d_2 routes the four
 * DrawerListener callbacks to its four short methods, and g_2 leaves all four empty.
 */
package j0;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Alias of androidx.drawerlayout.widget.DrawerLayout under its renamed name: a add- and M
 * removeDrawerListener, B isDrawerOpen, g closeDrawers, I openDrawer(gravity), K openDrawer(view);
 * d_2 is DrawerListener (a closed, b opened, c state changed, d slide), g_2 SimpleDrawerListener.
 */
public class a_2 extends DrawerLayout {
    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void a(DrawerListener listener) {
        addDrawerListener(listener);
    }

    public void M(DrawerListener listener) {
        removeDrawerListener(listener);
    }

    public boolean B(int gravity) {
        return isDrawerOpen(gravity);
    }

    public void g() {
        closeDrawers();
    }

    public void I(int gravity) {
        openDrawer(gravity);
    }

    public void K(View drawerView) {
        openDrawer(drawerView);
    }

    public interface d_2 extends DrawerListener {
        void a(View drawerView);

        void b(View drawerView);

        void c(int newState);

        void d(View drawerView, float slideOffset);

        @Override
        default void onDrawerClosed(View drawerView) {
            a(drawerView);
        }

        @Override
        default void onDrawerOpened(View drawerView) {
            b(drawerView);
        }

        @Override
        default void onDrawerStateChanged(int newState) {
            c(newState);
        }

        @Override
        default void onDrawerSlide(View drawerView, float slideOffset) {
            d(drawerView, slideOffset);
        }
    }

    public abstract static class g_2 implements d_2 {
        @Override
        public void a(View drawerView) {
        }

        @Override
        public void b(View drawerView) {
        }

        @Override
        public void c(int newState) {
        }

        @Override
        public void d(View drawerView, float slideOffset) {
        }
    }
}
