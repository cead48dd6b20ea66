package com.mellanex.popstar;

public class GameConstant {
    // Key for the hidden ids in the settings file, read by Utils.decry. A placeholder in this build.
    public static final String key = "YOUR_DECRY_KEY";
}
