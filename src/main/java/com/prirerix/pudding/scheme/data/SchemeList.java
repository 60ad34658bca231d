package com.prirerix.pudding.scheme.data;

import java.util.List;

/**
 * The preset schemes, and the extra one that brings back the default look.
 */
public class SchemeList {

    List<Scheme> schemes;
    Scheme extra;

    public List<Scheme> getSchemes() {
        return schemes;
    }
}
