package com.prirerix.dict.home.model;

import java.util.List;

/**
 * The lobby's cards, from home/home_ds.json.
 */
public class HomeDataset {

    private List<HomeEntry> entries;

    public List<HomeEntry> getEntries() {
        return entries;
    }
}
