// Replacement for CameraSDK's picker parameters (library not served by any registry): what the
// picker and the preview pass back and forth in the extra "extra_camerasdk_parameter".
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {
    private int max_image = 9;
    private ArrayList<String> image_list = new ArrayList<String>();
    private int position;

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
