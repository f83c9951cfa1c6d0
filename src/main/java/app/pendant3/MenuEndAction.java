/*
 * Runs when one menu item's animation ends and acts only for the item at the last index of the
 * menu's view list. In mode 0 it clears that list, removes all child views and reports the menu
 * closed; in any other mode it reports the menu opened.
 */
package app.pendant3;

public final class MenuEndAction implements Runnable {

	public final int mode;
	/**
	 * Position of the animated item in menu.menuViews; only the item whose index equals the list
	 * size minus one, measured when run() executes, reaches the listener.
	 */
	public final int index;
	public final MenuViewContainer menu;

	public MenuEndAction(int index, MenuViewContainer menuViewContainer, int mode) {
		this.mode = mode;
		this.index = index;
		this.menu = menuViewContainer;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				{
					// Collapse finished once the last item is done
					if (this.index == this.menu.menuViews.size() - 1) {
						this.menu.menuViews.clear();
						this.menu.removeAllViews();
						MenuListener menuListener = this.menu.animationCallback;
						if (menuListener != null) {
							menuListener.onMenuClosed();
						}
					}
					return;
				}
			default:
				{
					// Expand finished once the last item is done
					if (this.index == this.menu.menuViews.size() - 1) {
						MenuListener menuListener = this.menu.animationCallback;
						if (menuListener != null) {
							menuListener.onMenuOpened();
						}
					}
					return;
				}
		}
	}
}
