package media.player

/**
 * A media resource a player can be given: a file ([FileMediaSource]) or an asset path
 * ([PathMediaSource]).
 */
interface MediaSource
