/*
 * A RegNot record extended with attached image data: a file path, Base64 image strings and decoded
 * Bitmaps. It is built by copying an existing RegNot, and the image fields are then filled through
 * setters.
 */
package com.cysatro.android.mycontrol.model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class ImgNot extends RegNot {

    private File path;
    private ArrayList<String> imagenesBase64;       /**< lista de imagenes adjuntadas en formato Base64 */
    private ArrayList<Bitmap> imagenesBitmap;

    public File getPath() {
        return path;
    }

    public void setPath(File path) {
        this.path = path;
    }

    /**
     * Copies ten properties from the given RegNot through its setters, so not must be non-null.
     * The path and both image lists stay null until they are set.
     */
    public ImgNot(RegNot not)
    {
        setAlias(not.getAlias());
        setType(not.getType());
        setDevice(not.getDevice());
        setCost(not.getCost());
        setIdsignal(not.getIdsignal());
        setSignalType(not.getSignalType());
        setSource(not.getSource());
        setTime(not.getTime());
        setUser(not.getUser());
        setImg(not.getImg());

    }
    public void setImagenesBase64(ArrayList<String> imagenesBase64)
    {
        this.imagenesBase64 = imagenesBase64;
    }

    public ArrayList<Bitmap> getImagenesBitmap() {
        return imagenesBitmap;
    }

    public void setImagenesBitmap(ArrayList<Bitmap> imagenesBitmap) {
        this.imagenesBitmap = imagenesBitmap;
    }

    @Override
    public String toString() {
        return "ImgNot{" +super.toString()+" -- "+
                "}";
    }
}
