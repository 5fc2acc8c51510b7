/*
 * A Size position that also carries an integer point value.
 */
package com.caldelia.bomby;

import com.caldelia.bomby.animation.Size;

final class ScoredPoint extends Size {
    int value;

    ScoredPoint(int x, int y, int points) {
        super(x, y);
        this.value = points;
    }
}
