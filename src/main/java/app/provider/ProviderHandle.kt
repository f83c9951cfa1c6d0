package app.provider

/**
 * What a built provider keeps of the config it was built from: the mini app's package, which
 * DecorHelper reports as the owner of a decor state change.
 */
class ProviderHandle(val miniPackage: String)
