/*
 * Two-argument callback that places a pendant's container at the given coordinates minus a fixed
 * offset, using translation; e.g. x 300 with offsetX 40 gives translationX 260.
 */
package app.pendant3;

import kotlin.jvm.functions.Function2;
import com.aldetro.interactive.pendant.widget.PendantView;

import kotlin.Unit;

public final class PendantMoveAction implements Function2 {
	public final float offsetX;

	public final float offsetY;

	public final PendantView view;

	public PendantMoveAction(PendantView view, float offsetX, float offsetY) {
		this.view = view;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public final Object invoke(Object x, Object y) {
		// Both arguments must be Integer; anything else fails the cast, and null fails when it is
		// unboxed.
		int intX = (Integer) x;
		int intY = (Integer) y;
		this.view.pendantContainer.setTranslationX(intX - this.offsetX);
		this.view.pendantContainer.setTranslationY(intY - this.offsetY);
		return Unit.INSTANCE;
	}
}
