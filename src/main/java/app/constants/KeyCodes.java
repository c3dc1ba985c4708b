/*
 * Defines key code constants as interface fields, which are implicitly public, static and final,
 * with values 0 to 2 and then 10 to 19, each named after its number.
 */
package app.constants;

/**
 * Key code constants.
 */
public interface KeyCodes {
    static final int KEY_NONE = 0;
    static final int KEY_ONE = 1;
    static final int KEY_TWO = 2;

    static final int KEY_TEN = 10;
    static final int KEY_ELEVEN = 11;
    static final int KEY_TWELVE = 12;
    static final int KEY_THIRTEEN = 13;
    static final int KEY_FOURTEEN = 14;
    static final int KEY_FIFTEEN = 15;
    static final int KEY_SIXTEEN = 16;
    static final int KEY_SEVENTEEN = 17;
    static final int KEY_EIGHTEEN = 18;
    static final int KEY_NINETEEN = 19;
}
