/*
 * Callbacks that MenuEndAction fires after the last menu item finishes closing or opening.
 */
package app.pendant3;

public interface MenuListener {
	void onMenuClosed();
	void onMenuOpened();
}
