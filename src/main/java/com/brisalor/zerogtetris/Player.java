/*
 * Plays short sounds by name: load registers a resource under a name in a SoundPool of up to ten
 * streams, and play starts it once at full volume and normal rate.
 */
package com.brisalor.zerogtetris;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class Player {
    SoundPool soundPool;
    HashMap<String, Integer> map;
    int id;

    public Player() {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        map = new HashMap<>();
    }

    public void load(String name, int resource) {
        id = soundPool.load(Util.getContext(), resource, 1);
        map.put(name, id);
    }

    public void play(String name) {
        soundPool.play(map.get(name), 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
