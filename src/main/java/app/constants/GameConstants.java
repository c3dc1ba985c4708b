/*
 * Holds shared integer constants, plus one long, as interface fields; Java makes these public,
 * static and final, so callers can read them by interface name or inherit them by implementing it.
 */
package app.constants;

/**
 * Shared numeric constants.
 */
public interface GameConstants {
    /**
     * Plain shared values. ParticleField reads SCREEN_WIDTH.
     */
    static final int MODE_NONE = 0;
    static final int MODE_ONE = 1;
    static final int MODE_TWO = 2;

    static final int STATE_NONE = 0;
    static final int STATE_ONE = 1;

    static final int KIND_NONE = 0;
    static final int KIND_ONE = 1;

    static final int LEVEL_TWO = 2;
    static final int LEVEL_THREE = 3;
    static final int LEVEL_FIVE = 5;

    static final int LIMIT_HUNDRED = 100;

    static final int ORIGIN_NONE = 0;
    /**
     * ParticleField uses 176 both as the modulus for random x, giving 0 to 175, and as its
     * right-edge threshold.
     */
    static final int SCREEN_WIDTH = 176;
    static final int ANCHOR_NONE = 0;
    static final int ROW_LIMIT = 208;

    static final long TIMEOUT_MS = 500;
}
