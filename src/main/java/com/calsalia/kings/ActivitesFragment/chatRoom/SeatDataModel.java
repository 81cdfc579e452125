/*
 * Holds one seat's id, name and image address as strings, which SeatAdapter reads for each row.
 */
package com.calsalia.kings.ActivitesFragment.chatRoom;

public class SeatDataModel {

    private String id, name, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
