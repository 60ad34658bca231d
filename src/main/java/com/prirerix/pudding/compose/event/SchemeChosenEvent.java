package com.prirerix.pudding.compose.event;

import com.prirerix.pudding.scheme.data.Scheme;

/**
 * Posted by the scheme panel: the scheme chosen.
 */
public class SchemeChosenEvent {

    public final Scheme scheme;

    public SchemeChosenEvent(Scheme scheme) {
        this.scheme = scheme;
    }
}
