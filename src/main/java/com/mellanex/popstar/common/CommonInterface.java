package com.mellanex.popstar.common;

/**
 * The common type of the game's SDK wrappers. LoginSDK implements it; nothing calls through it.
 */
public interface CommonInterface {
}
