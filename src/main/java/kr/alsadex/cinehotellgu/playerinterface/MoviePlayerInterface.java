package kr.alsadex.cinehotellgu.playerinterface;

/**
 * Listener that SerpentAppPlayerView keeps for play/pause; nothing calls a member of it yet.
 */
public interface MoviePlayerInterface {
}
