/*
 * Holds the cards in file order; get throws IndexOutOfBoundsException outside 0 to size() - 1.
 */
package com.prirerix.dict.dataset.voyage;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of voyage/voyage_ds.json.
 */
public class VoyageDataset {

    List<VoyageEntity> list = new ArrayList<>();

    public int size() {
        return list.size();
    }

    public VoyageEntity get(int index) {
        return list.get(index);
    }
}
