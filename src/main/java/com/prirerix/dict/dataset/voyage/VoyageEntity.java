package com.prirerix.dict.dataset.voyage;

/**
 * A card of the voyage: an idiom's scene, its picture and its age. An empty id marks the leading
 * "next" card.
 */
public class VoyageEntity {

    String id = "";
    String image;
    String name;
    String date;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
