/*
 * After the base IndexedRule run, it launches the "low_battery" wallpaper action through
 * RuleAction.
 */
package com.aldetro.interactive.resource.rule;

import trigger.rule.IndexedRule;

public final class LowBatteryRule extends IndexedRule {
    public LowBatteryRule(int i) {
        super(i);
    }

    @Override
    public final void run() {
        super.run();
        RuleAction.launchSetWallpaper("low_battery");
    }
}
