/*
 * Callback that moves a pendant view back to a stored position with restoreLayout and then runs
 * the next callback.
 */
package app.pendant3;

import kotlin.jvm.functions.Function0;
import com.aldetro.interactive.pendant.widget.PendantView;

import kotlin.Unit;

public final class PendantAnimateAction implements Function0<Unit> {
	public final Function0 next;
	public final int targetX;
	public final int targetY;
	public final PendantView view;

	public PendantAnimateAction(PendantView view, int targetX, int targetY, Function0 next) {
		this.view = view;
		this.targetX = targetX;
		this.targetY = targetY;
		this.next = next;
	}

	@Override
	public final Unit invoke() {
		// The layout is restored first, so the chained callback runs with the view already placed
		// at targetX, targetY.
		this.view.restoreLayout(this.targetX, this.targetY);
		this.next.invoke();
		return Unit.INSTANCE;
	}
}
