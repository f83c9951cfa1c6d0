/*
 * Runs the base IndexedRule behaviour, then asks RuleAction to launch the "periodic" wallpaper
 * action.
 */
package com.aldetro.interactive.resource.rule;

import trigger.rule.IndexedRule;

public final class PeriodicRule extends IndexedRule {
    public PeriodicRule(int i) {
        super(i);
    }

    @Override
    public final void run() {
        super.run();
        RuleAction.launchSetWallpaper("periodic");
    }
}
