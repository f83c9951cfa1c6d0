/*
 * Runs the base IndexedRule behaviour, then asks RuleAction to launch the "charging" wallpaper
 * action.
 */
package com.aldetro.interactive.resource.rule;

import trigger.rule.IndexedRule;

public final class ChargingRule extends IndexedRule {
    public ChargingRule(int i) {
        super(i);
    }

    @Override
    public final void run() {
        super.run();
        RuleAction.launchSetWallpaper("charging");
    }
}
