package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track description: a track's format.
 */
public interface ITrackInfo {
    /**
     * ijkplayer's interface also gives track type and language.
     */
    IMediaFormat getFormat();
}
