/*
 * Runs the base IndexedRule behaviour, then asks RuleAction to launch the "night" wallpaper
 * action.
 */
package com.aldetro.interactive.resource.rule;

import trigger.rule.IndexedRule;

public final class NightRule extends IndexedRule {
    public NightRule(int i) {
        super(i);
    }

    @Override
    public final void run() {
        super.run();
        RuleAction.launchSetWallpaper("night");
    }
}
