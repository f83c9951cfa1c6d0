/*
 * Decides whether a touch falls inside a dialog's content area, offset by the padding, and passes
 * touches outside that area to the dialog as a copied event.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogOutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left, top;

    public DialogOutsideTouchListener(Dialog dialog, Rect padding) {
        this.dialog = dialog;
        this.left=padding.left;
        this.top=padding.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // The touched view must contain a view with android.R.id.content, or root is null and the
        // next line throws a NullPointerException.
        View root = view.findViewById(android.R.id.content);
        // With a left padding of 16 and a top padding of 24, a 300 by 200 root at 0,0 gives the
        // box 16,24 to 316,224; a touch at 10,50 lies outside it.
        int rootLeft = root.getLeft() + left;
        int rootRight =  rootLeft + root.getWidth();
        int rootTop = root.getTop() + top;
        int rootBottom = rootTop + root.getHeight();
        // 检查触摸点是否在对话框内部
        if (new RectF(rootLeft, rootTop, rootRight, rootBottom).contains(event.getX(), event.getY())) {
            //触摸点在对话框内部，不消费该事件
            return false;
        } else {
            //点击了对话框外部，以 ACTION_OUTSIDE 交给对话框处理
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            // Only ACTION_UP is rewritten to ACTION_OUTSIDE; a down or move outside the box keeps
            // its own action in the copy.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cancelEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }

            view.performClick();

            // The dialog's result becomes this listener's result, deciding whether the touch
            // counts as consumed.
            return dialog.onTouchEvent(cancelEvent);
        }

    }
}
