package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track format: integer values by key ("width", "height").
 */
public interface IMediaFormat {
    /**
     * No getString here.
     */
    int getInteger(String name);
}
