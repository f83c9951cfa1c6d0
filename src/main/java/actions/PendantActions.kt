package actions

/**
 * The start-command actions the pet service understands: show (or refresh) the pet with the data
 * in the "data" extra, or hide it.
 */
enum class PendantActions(val config: Config) {
    Show(Config("com.aldetro.interactive.pendant.action.SHOW")),
    Hide(Config("com.aldetro.interactive.pendant.action.HIDE"));

    class Config(val value: String)
}
