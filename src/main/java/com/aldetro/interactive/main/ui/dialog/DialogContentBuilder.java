/*
 * Mutable builder state for a dialog with a title, a message, hint and placeholder text, and
 * primary and secondary buttons. setLinkText renders text with each configured link phrase colored
 * and clickable, and enables link tapping only when linkListener is set.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.res.ColorRes;

import collections.EmptyList;

import com.aldetro.interactive.main.shape.ShapeTextView;
import com.aldetro.interactive.main.ui.home.UserNoticeAgreeHandler;
import com.aldetro.interactive.main.ui.home.UserNoticeLinkHandler;

import java.util.Iterator;
import java.util.List;

import text.StringUtils;

public final class DialogContentBuilder {
    public final FragmentActivity activity;
    public ShapeTextView actionButton;
    public String buttonText;
    public AlertDialog dialog;
    public UserNoticeAgreeHandler primaryAction;
    public AppCompatTextView primaryButton;
    public View divider;
    public AppCompatTextView titleView;
    public String title;
    public String message;
    public List<String> linkTexts;
    public AppCompatTextView messageView;
    public UserNoticeLinkHandler linkListener;
    public UserNoticeAgreeHandler secondaryAction;
    public AppCompatTextView secondaryButton;
    public String hint;
    public String placeholder;
    public boolean cancelable;

    /**
     * linkTexts starts empty and cancelable starts true, so a fresh builder shows plain text and
     * can be dismissed.
     */
    public DialogContentBuilder(FragmentActivity activity) {
        this.activity = activity;
        this.linkTexts = EmptyList.INSTANCE;
        this.cancelable = true;
    }

    /**
     * If linkTexts is empty, the text is set as-is. Otherwise every occurrence of each link phrase
     * receives a color span and a ClickableLinkSpan. A null view is skipped.
     */
    public final void setLinkText(String link, AppCompatTextView view) {
        if (!this.linkTexts.isEmpty()) {
            SpannableString spannableString = new SpannableString(link);
            Iterator<String> it = this.linkTexts.iterator();
            while (it.hasNext()) {
                String linkText = it.next();
                // end carries the search position between matches, so each search starts just past
                // the previous hit.
                int end = 0;
                // color and make clickable every occurrence of this link text
                while (true) {
                    // Example: for the text "Read Terms and Terms" with the phrase "Terms", the
                    // first hit is at 5 and end becomes 10. The next search from 10 finds 15 and
                    // end becomes 20. The search after that returns -1 and the loop stops.
                    int start = StringUtils.indexOf(link, linkText, end, 4);
                    if (start == -1) {
                        break;
                    }
                    end = linkText.length() + start;
                    int color = this.activity.getResources().getColor(ColorRes.dialog_link_color, null);
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                    // does not extend the span.
                    spannableString.setSpan(new ForegroundColorSpan(color), start, end, 33);
                    spannableString.setSpan(new ClickableLinkSpan(this, linkText, color), start, end, 33);
                }
            }
            if (view != null) {
                view.setText(spannableString);
            }
            // Clickable spans only respond to taps when LinkMovementMethod is installed; without a
            // linkListener the phrases are colored but not tappable.
            if (this.linkListener != null) {
                if (view != null) {
                    view.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (view != null) {
                    // A highlight color of 0 is transparent, so tapping a link leaves no selection
                    // tint.
                    view.setHighlightColor(0);
                    return;
                }
                return;
            }
            return;
        }
        if (view != null) {
            view.setText(link);
        }
    }
}
