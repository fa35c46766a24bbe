package com.zxy.video.danmuku.danmaku.parser;

import com.zxy.video.danmuku.danmaku.model.IDanmakus;

/**
 * Stand-in for the danmaku renderer's parser: gives the first items, and the display the view
 * prepared it for.
 */
public abstract class BaseDanmakuParser {
    private Displayer displayer;

    protected abstract IDanmakus parse();

    public IDanmakus load(float density) {
        displayer = new Displayer(density);
        return parse();
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    public static class Displayer {
        private final float density;

        Displayer(float density) {
            this.density = density;
        }

        public float getDensity() {
            return density;
        }
    }
}
