package unnamed;

/**
 * A source of media for a player.
 */
public interface MediaSource {}
