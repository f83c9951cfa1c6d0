/*
 * Routes one click to one of two actions picked by mode: mode 0 reports a menu item's type to a
 * menu container's listener and then collapses the menu, and any other mode passes the click to a
 * wrapped listener and then dismisses a snackbar.
 */
package app.pendant3;

import android.view.View;

import kotlin.jvm.functions.Function1;
import snackbar.CustomSnackbar;

public final class ClickForwarder implements View.OnClickListener {
	public final int mode;
	public final Object target;

	/**
	 * Mode 0 needs a MenuItem here and other modes need a CustomSnackbar; the casts in onClick
	 * fail with ClassCastException otherwise.
	 */
	public final Object payload;

	public ClickForwarder(Object target, int mode, Object payload) {
		this.mode = mode;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0:
				MenuViewContainer menuViewContainer = (MenuViewContainer) this.target;
				Function1 callback = menuViewContainer.onMenuItemClickListener;
				if (callback != null) {
					callback.invoke(((MenuItem) this.payload).type);
				}
				menuViewContainer.collapseMenu();
				return;
			default:
				((View.OnClickListener) this.target).onClick(view);
				((CustomSnackbar) this.payload).dismiss();
				return;
		}
	}
}
