// Stand-in for OPPO GameCenter SDK: the exit-game callback.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
