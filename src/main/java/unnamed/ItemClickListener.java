package unnamed;

/** Told by ZoomableImageView of a tap, at the tapped point in the image's own coordinates. */
public interface ItemClickListener {
    void onItemClick(float x, float y);
}
