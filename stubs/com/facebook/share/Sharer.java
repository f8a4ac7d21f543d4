// Stand-in for Facebook Share SDK: the share result type.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
