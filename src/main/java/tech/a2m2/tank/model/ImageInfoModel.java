/*
 * Wraps one ImageInfo in a package-visible data field; it does not extend BaseModel.
 */
package tech.a2m2.tank.model;

import tech.a2m2.tank.litepal.ImageInfo;

public class ImageInfoModel {
    ImageInfo data;

    public ImageInfo getData() {
        return data;
    }

    public void setData(ImageInfo data) {
        this.data = data;
    }
}
