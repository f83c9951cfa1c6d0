/*
 * Callback that marks a pendant view as no longer animating and then runs a PendantAnimateAction,
 * which restores the layout and then runs its own next callback.
 */
package app.pendant3;

import kotlin.jvm.functions.Function0;
import com.aldetro.interactive.pendant.widget.PendantView;

import kotlin.Unit;

public final class PendantHideAction implements Function0<Unit> {
	public final PendantAnimateAction animateAction;
	public final int mode;
	public final PendantView view;

	@Override
	public final Unit invoke() {
		switch (this.mode) {
			case 0:
				// The flag is cleared before the chained action runs, so that action and anything
				// it calls already find isAnimating false.
				this.view.isAnimating = false;
				this.animateAction.invoke();
				return Unit.INSTANCE;
			default:
				this.view.isAnimating = false;
				this.animateAction.invoke();
				return Unit.INSTANCE;
		}
	}

	public PendantHideAction(PendantView view, PendantAnimateAction animateAction, int mode) {
		this.mode = mode;
		this.view = view;
		this.animateAction = animateAction;
	}
}
