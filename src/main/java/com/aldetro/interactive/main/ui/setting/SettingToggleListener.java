/*
 * Sends a switch change either to the settings service or to a Chip's own listeners, depending on
 * the index fixed at construction. Indexes 0 to 2 write a named boolean setting, and the target
 * must then be a SettingService. Any other index treats the target as a Chip. The target's type is
 * not checked ahead of time, so a mismatch between index and target fails with ClassCastException
 * when the switch changes.
 */
package com.aldetro.interactive.main.ui.setting;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.aldetro.interactive.service.user.SettingService;

/**
 * 设置切换监听器
 */
public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;

    /**
     * 目标对象（设置服务或Chip）
     */
    public final Object target;

    /**
     * @param index  切换类型
     * @param target 目标对象（设置服务或Chip）
     */
    public SettingToggleListener(final int index, final Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(
            final CompoundButton buttonView,
            final boolean      isChecked
    ) {

        // Each of indexes 0 to 2 maps to one setting key, and the new checked state is saved under
        // that key.
        switch (index) {
            case 0: {
                ((SettingService) target).updateSetting("autoCleanCache", isChecked);
                break;
            }
            case 1: {
                ((SettingService) target).updateSetting("sensorEnable", isChecked);
                break;
            }
            case 2: {
                ((SettingService) target).updateSetting("autoUpdateResource", isChecked);
                break;
            }
            default: {
                // From here the listener does the work of the Chip's own listeners, so both fields
                // it reads are checked for null first.
                final Chip chip = (Chip) target;
                final com.google.android.material.internal.g_2.a_2<Chip> stateListener = chip.j;
                if (stateListener != null) {
                    final com.google.android.material.internal.b_2 group =
                            ((com.google.android.material.internal.a_2) (Object) stateListener).a;
                    // Which call runs depends on the new state; a true result leads to the extra
                    // call on the group.
                    if (isChecked ? group.a(chip) : group.e(chip, group.e)) {
                        group.d();
                    }
                }
                // The chip's stored change listener then gets the original button and state, so
                // whatever it does still happens after the group work.
                final CompoundButton.OnCheckedChangeListener internalListener = chip.i;
                if (internalListener != null) {
                    internalListener.onCheckedChanged(buttonView, isChecked);
                }
                break;
            }
        }


    }

}
