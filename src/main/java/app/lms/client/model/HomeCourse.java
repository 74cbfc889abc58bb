/*
 * Plain holder for one course on the home grid, with every field as text, including the rating,
 * price and the subscribed and wishlist flags.
 */
package app.lms.client.model;

/** A course on the home screen's grid. */
public class HomeCourse {
    public String courseId;
    public String courseName;
    public String courseImage;
    public String rating;
    public String price;
    public String author;
    public String isSubscribed;
    public String isWishlist;
    public String shareUrl;

    /**
     * All nine parameters are Strings, so swapped arguments still compile; callers must keep this
     * order.
     */
    public HomeCourse(String courseId, String courseName, String courseImage, String rating, String price,
                      String author, String isSubscribed, String isWishlist, String shareUrl) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseImage = courseImage;
        this.rating = rating;
        this.price = price;
        this.author = author;
        this.isSubscribed = isSubscribed;
        this.isWishlist = isWishlist;
        this.shareUrl = shareUrl;
    }
}
