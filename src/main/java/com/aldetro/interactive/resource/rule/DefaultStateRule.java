/*
 * Runs the base IndexedRule behaviour first, then launches the "default_state" wallpaper action
 * through RuleAction.
 */
package com.aldetro.interactive.resource.rule;

import trigger.rule.IndexedRule;

public final class DefaultStateRule extends IndexedRule {
    public DefaultStateRule(int i) {
        super(i);
    }

    @Override
    public final void run() {
        super.run();
        RuleAction.launchSetWallpaper("default_state");
    }
}
