package com.aldetro.interactive.stat;

import app.track.util.TrackUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import stats.AppCleanerHandle;
import stats.StatTrackers;
import stats.VibrateController;

/**
 * Builds the lazily made parts of the app selected by id: 15 the shared StatTrackers, 16 its
 * vibrate controller, 17 its memory cleaner. Any other id (18: the end of a pendant action) has
 * nothing to build. Raw Function0, so it serves both as a lazy initializer and as a completion.
 */
@SuppressWarnings("rawtypes")
public final class LaunchTask implements Function0 {
    private final int id;

    public LaunchTask(int id) {
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (id) {
            case 15:
                return new StatTrackers();
            case 16:
                return new VibrateController();
            case 17:
                return new AppCleanerHandle();
            default:
                return Unit.INSTANCE;
        }
    }

    /** Region the task wall's web cache is kept for: the device region, upper case. */
    public static String getWebCacheRegionId() {
        return TrackUtils.normalizeRegion(TrackUtils.getRegion());
    }
}
