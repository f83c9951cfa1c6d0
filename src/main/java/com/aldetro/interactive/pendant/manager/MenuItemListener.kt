package com.aldetro.interactive.pendant.manager

/**
 * Receives the type of the pet menu item the user tapped ("setting", "home", "task", "clean"...).
 */
interface MenuItemListener {
    fun onMenuItemClick(itemName: String)
}
