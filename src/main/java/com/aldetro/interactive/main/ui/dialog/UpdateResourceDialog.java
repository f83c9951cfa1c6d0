/*
 * Builds a dialog that the user cannot cancel, asking whether to download a resource update now
 * and showing its size inside the message. onCreate inflates the layout and fills the title and
 * both buttons from string resources. It formats the size once as a message argument and again as
 * the single phrase to highlight, then adds color and link spans to every place that phrase
 * appears. Both buttons get a ResourceUpdateClickListener holding this dialog, with index 0 for
 * the positive button and 1 for the negative, so the reaction to either choice lives in that
 * listener.
 */
package com.aldetro.interactive.main.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;

import com.aldetro.interactive.business.main.databinding.DialogUpdateResourceBinding;
import com.aldetro.interactive.core.utils.FileSizeUtils;
import com.aldetro.interactive.main.data.UpdateResourceData;

import java.util.List;

import com.aldetro.interactive.main.ui.home.HomeDialogHolder;
import dialog.BaseBindingDialog;
import app.res.ColorRes;
import app.res.StringRes;
import span.LinkSpan;

public final class UpdateResourceDialog extends BaseBindingDialog<DialogUpdateResourceBinding> {

    public final UpdateResourceData resourceInfo;

    public final HomeDialogHolder coordinator;

    /**
     * Null until onCreate assigns it; the later null checks read this field rather than the local.
     */
    public DialogUpdateResourceBinding binding;

    public UpdateResourceDialog(
            final Context context, final UpdateResourceData resourceInfo,
            final HomeDialogHolder coordinator
    ) {
        super(context, 0);
        this.resourceInfo = resourceInfo;
        this.coordinator = coordinator;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final var binding = DialogUpdateResourceBinding.inflate(LayoutInflater.from(getContext()));
        this.binding = binding;

        setContentView(binding.getRoot());
        // The back key and outside touches cannot close the dialog, so the two buttons are the
        // only way out that this class sets up.
        setCancelable(false);

        final var titleText =
                getContext().getString(StringRes.update_resource_title);

        binding.title.setText(titleText);

        final var positiveButtonText =
                getContext().getString(StringRes.update_resource_now);

        binding.positiveButton.setText(positiveButtonText);

        final var negativeButtonText =
                getContext().getString(StringRes.cancel);

        binding.negativeButton.setText(negativeButtonText);

        final var contentText =
                getContext()
                        .getString(
                                StringRes.update_resource_content,
                                FileSizeUtils.INSTANCE.formatFileSize(resourceInfo.size)
                        );

        // The phrase comes from the same formatter call as the message argument, so it matches the
        // text embedded in contentText exactly; the list has one element, so only the size gets
        // highlighted.
        final var clickList =
                java.util.Collections.singletonList(
                        FileSizeUtils.INSTANCE.formatFileSize(resourceInfo.size)
                );

        // Resolved without a theme; this one color feeds both the foreground color span and the
        // LinkSpan.
        final var backgroundColor =
                getContext().getResources().getColor(
                        ColorRes.dialog_link_color,
                        null
                );

        // Spans are built only when there is message text and a phrase to mark; otherwise the
        // plain string is set as it is.
        if (!(contentText == null || contentText.length() == 0) && !clickList.isEmpty()) {

            final var currentBinding = this.binding;
            if (currentBinding != null) {

                final var textView = currentBinding.content;

                final var spannableString = new SpannableString(contentText);

                for (final var item : (List<String>) clickList) {

                    int lastIndex = 0;

                    // highlight every occurrence of the item in the content text
                    while (true) {

                        // Searching from lastIndex finds the next occurrence. Example: with
                        // content "Download 12 MB now?" and phrase "12 MB", the first search
                        // returns 9, the match covers 9 to 14, and the next search from 14 returns
                        // -1, which ends the loop.
                        final var subStart =
                                contentText
                                        .indexOf(
                                                item,
                                                lastIndex
                                        );

                        if (subStart == -1) {
                            break;
                        }

                        final var subEnd = item.length() + subStart;

                        {
                            // Exclusive-exclusive flags keep either span from stretching over text
                            // inserted at its edges; the color span and the LinkSpan cover the
                            // same range.
                            spannableString.setSpan(
                                    new ForegroundColorSpan(backgroundColor),
                                    subStart,
                                    subEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );

                            spannableString.setSpan(
                                    new LinkSpan(item, backgroundColor),
                                    subStart,
                                    subEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }

                        // Resuming at the end of the match keeps matches from overlapping and
                        // moves the search forward each round.
                        lastIndex = subEnd;
                    }
                }

                textView.setText(spannableString);
            }

        } else {

            final var currentBinding = this.binding;

            if (currentBinding != null) {

                final var textView = currentBinding.content;

                textView.setText(contentText);
            }
        }

        {

            final var currentBinding = this.binding;
            if (currentBinding != null) {
                currentBinding.positiveButton.setOnClickListener(new ResourceUpdateClickListener(this, 0));
            }
        }

        {
            final var currentBinding = this.binding;
            if (currentBinding != null) {
                currentBinding.negativeButton.setOnClickListener(new ResourceUpdateClickListener(this, 1));
            }
        }

    }
}
