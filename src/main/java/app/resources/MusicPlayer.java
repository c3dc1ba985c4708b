/*
 * Wraps one static MIDI Player. load creates it from a resource once and realizes it, play
 * restarts it with a loop count, and stop halts it. play and stop return quietly while player is
 * null, but getState reads it directly, so load must succeed first. A failed stop sets player to
 * null, so a new load is needed.
 */
package app.resources;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import app.engine.GameEngine;

/**
 * Simple MIDI player helper backed by a shared Player instance.
 */
public class MusicPlayer {
    public static Player player = null;

    public static void play(int loopCount) {
        if (player == null) {
            return;
        }
        // A started player is stopped first because setLoopCount is not allowed while the player
        // is started.
        if (getState() == Player.STARTED) {
            stop();
        }
        player.setLoopCount(loopCount);
        try {
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (Exception e) {
            player = null;
        }
    }

    public static int getState() {
        return player.getState();
    }

    public static void load(String resourcePath) {
        InputStream stream = null;
        try {
            if (player == null) {
                stream = GameEngine.getInstance().midlet.getClass().getResourceAsStream(resourcePath);
                player = Manager.createPlayer(stream, "audio/midi");
            }
            // realize runs on every load, even when the player already exists.
            player.realize();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            // Media errors are ignored during load
        }
        stream = null;
        System.gc();
    }
}
