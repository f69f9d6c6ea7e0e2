package com.lanleza.livegirlschatmeet;

/**
 * A user's name and picture for a list row.
 */
public class COC_ImageModel {
    String name, image_drawable;

    public void setName(String name) {
        this.name = name;
    }

    public void setImage_drawable(String image_drawable) {
        this.image_drawable = image_drawable;
    }
}
