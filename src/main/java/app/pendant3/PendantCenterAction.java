/*
 * Callback that calls updatePosition on a pendant view with the "bottom_right" key and the true
 * flag; both mode values make that same call.
 */
package app.pendant3;

import kotlin.jvm.functions.Function0;
import com.aldetro.interactive.pendant.widget.PendantView;

import kotlin.Unit;

public final class PendantCenterAction implements Function0<Unit> {
	public final int mode;
	public final PendantView view;


	public PendantCenterAction(PendantView view, int mode) {
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final Unit invoke() {
		switch (this.mode) {
			case 0:
				this.view.updatePosition("bottom_right", true);
				return Unit.INSTANCE;
			default:
				this.view.updatePosition("bottom_right", true);
				return Unit.INSTANCE;
		}
	}
}
