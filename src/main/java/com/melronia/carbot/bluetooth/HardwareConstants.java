/*
 * Holds the integer codes for device commands and states. It has a gesture command id with the
 * gesture values that go with it, and three state type ids, each followed by its own value codes.
 */
package com.melronia.carbot.bluetooth;

public class HardwareConstants {

    public static final int CMD_GESTURE = 1;
    public static final int CMD_GESTURE_RIGHT = 82;
    public static final int CMD_GESTURE_LEFT = 76;
    public static final int CMD_GESTURE_FORWARD = 70;
    public static final int CMD_GESTURE_DOWN = 68;
    public static final int CMD_GESTURE_UP = 85;
    public static final int CMD_GESTURE_CLOCKWISE = 67;
    public static final int CMD_GESTURE_WAVE = 87;
    public static final int CMD_GESTURE_PULL = 66;
    public static final int CMD_GESTURE_ANTCLOCKWISE = 65;

    /**
     * Value codes start again at 0 in each state group, so a value must be read together with its
     * state type id.
     */
    public static final int STATE_PHONE_CLIP = 2;
    public static final int STATE_PHONE_CLIP_CLOSED = 1;
    public static final int STATE_PHONE_CLIP_OPENED = 0;

    public static final int STATE_WIRELESS_CHARGING = 3;
    public static final int STATE_WIRELESS_CHARGING_NOLOAD = 0;
    public static final int STATE_WIRELESS_CHARGING_CHARGING = 1;
    public static final int STATE_WIRELESS_CHARGING_OTHERS = 2;
    public static final int STATE_WIRELESS_CHARGING_FULL = 3;

    public static final int STATE_PHONE_BRACKET = 4;
    public static final int STATE_PHONE_BRACKET_NONE = 0;
    public static final int STATE_PHONE_BRACKET_HAVE = 1;
}
