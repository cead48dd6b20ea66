/*
 * Stand-in for the Cocos2d-x engine helper, which is not here: it keeps the engine's audio volumes.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    private static float effectsVolume = 1;
    private static float backgroundMusicVolume = 1;

    public static float getEffectsVolume() {
        return effectsVolume;
    }

    public static void setEffectsVolume(float volume) {
        effectsVolume = volume;
    }

    public static float getBackgroundMusicVolume() {
        return backgroundMusicVolume;
    }

    public static void setBackgroundMusicVolume(float volume) {
        backgroundMusicVolume = volume;
    }
}
