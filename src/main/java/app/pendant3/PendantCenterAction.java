package app.pendant3;

import cf.Function0;
import com.aldetro.interactive.pendant.widget.PendantView;

import qe.Unit;

public final class PendantCenterAction implements Function0 {
	public final int mode;
	public final PendantView view;


	public PendantCenterAction(PendantView view, int mode) {
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final Object invoke() {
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
