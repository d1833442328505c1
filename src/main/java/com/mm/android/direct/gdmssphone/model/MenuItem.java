/*
 * Serializable menu entry holding an id, a title and two image ids, one of them for the selected
 * state, so entries can be stored in a Bundle. The fields are public, so callers may use them
 * directly instead of the plain getters and setters.
 */
package com.mm.android.direct.gdmssphone.model;

import java.io.Serializable;

public class MenuItem implements Serializable {
    
    public int id;
    public int imageID;
    public int selectedImageId;
    public String title;
    
    public int getId() {
        return id;
    }
    public int getImageID() {
        return imageID;
    }
    public int getSelectedImageId() {
        return selectedImageId;
    }
    public String getTitle() {
        return title;
    }
    public void setId(int iD) {
        this.id = iD;
    }
    public void setImageID(int imageID) {
        this.imageID = imageID;
    }
    public void setSelectedImageId(int selectedImageId) {
        this.selectedImageId = selectedImageId;
    }
    public void setTitle(String title) {
        this.title = title;
    }

}
