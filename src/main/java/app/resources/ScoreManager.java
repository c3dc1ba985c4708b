/*
 * Persists data in RecordNamespace stores under "play". saveGame writes level, lives and points to
 * the user store. The score store holds a top-five list under the keys score0 to score4, and
 * saveScore inserts a value by walking the loaded list and shifting lower entries down.
 */
package app.resources;

import app.store.RecordNamespace;
import app.store.RecordStoreFile;

/**
 * Manages a persistent high-score list and last game state.
 */
public class ScoreManager {
    private static final String STORE_NAME = "play";
    private static final String USER_KEY = "user";
    private static final String SCORE_KEY = "score";

    public static void saveGame(int level, int lives, int points) {
        RecordStoreFile userStore = (new RecordNamespace(STORE_NAME)).createStore(USER_KEY);
        userStore.writeInt("level", level);
        userStore.writeInt("lifes", lives);
        userStore.writeInt("scores", points);
    }

    public static void init() {
    }

    public static void saveScore(int points) {
        int incoming = points;
        RecordStoreFile userStore = (new RecordNamespace(STORE_NAME)).openStore(SCORE_KEY, true);
        int[] scores = loadScores();
        for (int i = 0; i < 5; i++) {
            // Each slot that is beaten takes incoming and passes its old value on; with 90, 70,
            // 50, 0, 0 stored and 60 incoming, slot 2 gets 60 and slot 3 gets 50, while slot 4 is
            // unchanged because 0 is not below 0.
            if (scores[i] < incoming) {
                userStore.writeInt(SCORE_KEY + i, incoming);
                incoming = scores[i];
            }
        }
    }

    public static int[] loadScores() {
        int[] scores = new int[]{0, 0, 0, 0, 0};
        RecordStoreFile store = (new RecordNamespace(STORE_NAME)).openExistingStore(SCORE_KEY);
        int index = 0;
        try {
            // Reading ends at the first exception, and at the latest at index 5 when the array
            // overflows; entries that were not read stay 0.
            while (store != null) {
                scores[index] = store.readInt(SCORE_KEY + index);
                index++;
            }
        } catch (Exception e) {
            // ignore: treat as end of store
        }
        return scores;
    }
}
