// Stand-in for Minecraft's input constants: the game can't be had here. The kind of input a key
// mapping can be bound to and the names of GLFW key codes, as the key list shows them.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /**
     * In the game UNKNOWN is a Key object; here it is only the bare key code -1.
     */
    public static final int UNKNOWN = -1;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }

    /** The name a key list shows for a key code, e.g. "V" for GLFW_KEY_V (86). */
    public static String keyName(int code) {
        if (code == UNKNOWN) {
            return "Not Bound";
        }
        // Printable keys: GLFW uses the ASCII code of the key's (upper case) character.
        if ((code >= 39 && code <= 57) || (code >= 59 && code <= 93) || code == 96) {
            return String.valueOf((char) code);
        }
        if (code >= 290 && code <= 314) {
            return "F" + (code - 289);
        }
        if (code >= 320 && code <= 329) {
            return "Keypad " + (code - 320);
        }
        return switch (code) {
            case 32 -> "Space";
            case 256 -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case 259 -> "Backspace";
            case 260 -> "Insert";
            case 261 -> "Delete";
            case 262 -> "Right Arrow";
            case 263 -> "Left Arrow";
            case 264 -> "Down Arrow";
            case 265 -> "Up Arrow";
            case 280 -> "Caps Lock";
            case 335 -> "Keypad Enter";
            case 340 -> "Left Shift";
            case 341 -> "Left Control";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            case 345 -> "Right Control";
            case 346 -> "Right Alt";
            default -> "Key " + code;
        };
    }
}
