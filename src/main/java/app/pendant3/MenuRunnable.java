/*
 * Mode 0 lays each menu item out on a circle around the container's center and animates it there;
 * any other mode collapses the menu. Each item gets a MenuEndAction in open mode, so the listener
 * hears once the last item's animation ends.
 */
package app.pendant3;

import android.view.animation.AccelerateDecelerateInterpolator;

import kotlin.collections.CollectionsKt;

public final class MenuRunnable implements Runnable {
	public final int mode;
	public final MenuViewContainer menu;

	public MenuRunnable(MenuViewContainer menuViewContainer, int mode) {
		this.mode = mode;
		this.menu = menuViewContainer;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				{
					// Expand: fly each item from the center out to its place on the circle
					MenuViewContainer menuViewContainer = this.menu;
					int width = menuViewContainer.getWidth();
					int itemSize = MenuViewContainer.itemSize;
					int paddingTotal = MenuViewContainer.menuPadding * 2;
					// Radius is half the smaller free span after removing one item size and both
					// paddings; e.g. width 600, height 400, item 100 and padding 20 give min(460,
					// 260) / 2 = 130. A container too small for that yields a negative value,
					// which is clamped to 0 so the items stay at the center.
					float radius = Math.min(width - itemSize - paddingTotal, menuViewContainer.getHeight() - itemSize - paddingTotal) / 2.0f;
					if (radius < 0.0f) {
						radius = 0.0f;
					}
					int i = 0;
					for (Object item : menuViewContainer.menuViews) {
						int i2 = i + 1;
						// The counter only goes negative after int overflow, and then the Kotlin
						// helper throws.
						if (i < 0) {
							CollectionsKt.throwIndexOverflow();
							throw null;
						}
						MenuItemView menuItemView = (MenuItemView) item;
						MenuItem menuItem = menuItemView.getMenuItem();
						// Angles are in degrees: the container's direction plus the item's own
						// angle. Since screen y grows downward, larger angles turn clockwise.
						double radians = Math.toRadians(menuViewContainer.popupDirection + menuItem.angle);
						double distance = radius;
						float cos = (float) (Math.cos(radians) * distance);
						int centerX = menuViewContainer.getWidth() / 2;
						int halfItem = itemSize / 2;
						float targetY = (float) (Math.sin(radians) * distance) + (menuViewContainer.getHeight() / 2 - halfItem);
						float startX = menuViewContainer.getWidth() / 2 - halfItem;
						float startY = menuViewContainer.getHeight() / 2 - halfItem;
						menuItemView.setX(startX);
						menuItemView.setY(startY);
						menuItemView.setAlpha(0.0f);
						menuItemView.setScaleX(0.0f);
						menuItemView.setScaleY(0.0f);
						menuItemView.setRotation(0.0f);
						// Each item starts at the center, invisible and at zero scale, and moves
						// to the center plus (cos, sin) times the radius; with radius 130, angle 0
						// and a 600 by 400 container it ends at x 380, y 150 after one full turn
						// over 300 ms.
						menuItemView.animate().x(cos + (centerX - halfItem)).y(targetY).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).rotation(360.0f).setDuration(300L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new MenuEndAction(i, menuViewContainer, 1)).start();
						i = i2;
					}
					return;
				}
			default:
				this.menu.collapseMenu();
				return;
		}
	}
}
