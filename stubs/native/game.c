/*
 * Stand-in for the native game library (libgame.so), which is not here. popStarA loads it in a
 * static block; it holds nothing, since the Java side of the bridge is the ZplayJNI stand-in.
 */
void game_stub(void) {
}
