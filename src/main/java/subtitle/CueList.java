/*
 * Holds subtitle cues and answers a player's time queries. The constructor records each cue's
 * start and end as a pair in interleavedTimes, kept in list order for getCues, and a sorted copy
 * in sortedTimes that the event-time methods index. None of the shown methods writes either array
 * after construction.
 */
package subtitle;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public final class CueList implements Subtitle {
    public final ArrayList cues;
    public final int cueCount;
    public final long[] interleavedTimes;
    public final long[] sortedTimes;

    public CueList(ArrayList arrayList) {
        this.cues = arrayList;
        int size = arrayList.size();
        this.cueCount = size;
        // Two slots per cue: index 2i holds cue i's start and index 2i+1 its end, so a cue from
        // 1000 to 3000 at list index 1 fills slots 2 and 3.
        this.interleavedTimes = new long[size * 2];
        for (int i = 0; i < this.cueCount; i++) {
            SubtitleCue subtitleCue = (SubtitleCue) arrayList.get(i);
            long[] jArr = this.interleavedTimes;
            int i2 = i * 2;
            jArr[i2] = subtitleCue.startTime;
            jArr[i2 + 1] = subtitleCue.endTime;
        }
        long[] jArr2 = this.interleavedTimes;
        long[] copyOf = Arrays.copyOf(jArr2, jArr2.length);
        this.sortedTimes = copyOf;
        // Sorting the copy leaves interleavedTimes paired by cue. Duplicate times are kept, so the
        // event count is twice the cue count.
        Arrays.sort(copyOf);
    }

    @Override
    public final int getNextEventTimeIndex(long j) {
        // With both flags false this gives the index of the first time strictly greater than j, or
        // the array length if there is none. E.g. sorted times 0, 1000, 2000, 3000 with j = 1000
        // give 2, while j = 3000 gives 4, which is returned as -1.
        int b = Util.binarySearchCeil(this.sortedTimes, j, false, false);
        if (b < this.sortedTimes.length) {
            return b;
        }
        return -1;
    }

    @Override
    public final long getEventTime(int i) {
        boolean z = true;
        // The index must lie between 0 and sortedTimes.length - 1.
        Assertions.checkArgument(i >= 0);
        if (i >= this.sortedTimes.length) {
            z = false;
        }
        Assertions.checkArgument(z);
        return this.sortedTimes[i];
    }

    @Override
    public final List<Cue> getCues(long j) {
        ArrayList<Cue> arrayList = new ArrayList<>();
        Cue cue = null;
        SpannableStringBuilder spannableStringBuilder = null;
        int i = 0;
        while (true) {
            int i2 = this.cueCount;
            if (i >= i2) {
                break;
            }
            long[] jArr = this.interleavedTimes;
            int i3 = i * 2;
            // A cue is active from its start, inclusive, to its end, exclusive, so at j = 3000 a
            // cue ending at 3000 is skipped.
            if (jArr[i3] <= j && j < jArr[i3 + 1]) {
                SubtitleCue subtitleCue = (SubtitleCue) this.cues.get(i);
                // Cues without an explicit line and with the default position are merged into one cue
                if (subtitleCue.line == -3.4028235E38f && subtitleCue.position == 0.5f) {
                    // The first such cue is held as is, and only a second one starts the merge, so
                    // a lone default cue keeps all its own fields.
                    if (cue == null) {
                        cue = subtitleCue;
                    } else {
                        CharSequence charSequence = subtitleCue.text;
                        // getClass() here only forces a NullPointerException when the text is
                        // null.
                        charSequence.getClass();
                        if (spannableStringBuilder == null) {
                            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                            CharSequence charSequence2 = cue.text;
                            charSequence2.getClass();
                            // The merged text is the held cue's text followed by each later cue's
                            // text on a new line; cues A, B, C in that order yield "A\nB\nC".
                            spannableStringBuilder = spannableStringBuilder2.append(charSequence2).append((CharSequence) "\n");
                        } else {
                            spannableStringBuilder.append((CharSequence) "\n");
                        }
                        spannableStringBuilder.append(charSequence);
                    }
                } else {
                    arrayList.add(subtitleCue);
                }
            }
            i++;
        }
        // The merged cue is built with only its text set. Like a lone held cue, it is added after
        // every positioned cue.
        if (spannableStringBuilder != null) {
            SubtitleCue.Builder builder = new SubtitleCue.Builder();
            builder.text = spannableStringBuilder;
            arrayList.add(builder.build());
        } else if (cue != null) {
            arrayList.add(cue);
        }
        return arrayList;
    }

    @Override
    public final int getEventTimeCount() {
        // Counts every start and end time, duplicates included.
        return this.sortedTimes.length;
    }
}
