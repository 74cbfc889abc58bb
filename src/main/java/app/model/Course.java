package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A course in a list, or a saved note (noteId and its text). */
public class Course {
    public String name;
    public String author;
    public String price;
    public String image;
    public String id;
    public String rating;
    public String subscribed;
    public String enrolledStatus;
    public String isWishlisted;
    public String shareUrl;
    public String description;
    public String completion = "";
    public String featured;
    public String category;

    public String noteId;
    public String noteName;
    public String notesText;

    /** A saved note. */
    public Course(String noteId, String noteText) {
        this.noteId = noteId;
        this.noteName = noteText;
        this.notesText = noteText;
    }

    public Course(String title, String author, String price, String image, String id, String rating,
                  String subscribed, String wishlisted, String shareUrl, String description) {
        this.name = title;
        this.author = author;
        this.price = price;
        this.image = image;
        this.id = id;
        this.rating = rating;
        this.subscribed = subscribed;
        this.enrolledStatus = subscribed;
        this.isWishlisted = wishlisted;
        this.shareUrl = shareUrl;
        this.description = description;
    }

    /** An enrolled course with its completion and featured flag; category is the last value. */
    public Course(String title, String author, String completion, String image, String id, String wishlisted,
                  String shareUrl, String rating, String description, String featured, String category) {
        this(title, author, "", image, id, rating, "1", wishlisted, shareUrl, description);
        this.completion = completion == null ? "" : completion;
        this.featured = featured;
        this.category = category;
    }

    public static Course fromJson(JSONObject json) throws JSONException {
        Course course = new Course(json.getString("course_name"), json.optString("author"), json.optString("price"),
                json.optString("course_image"), json.getString("course_id"), json.optString("rating"),
                json.optString("is_subscribed"), json.optString("is_wishlist"), json.optString("share_url"),
                json.optString("course_description"));
        course.category = json.optString("category");
        return course;
    }

    public String getTitle() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public String getRating() {
        return rating;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String isWishlisted() {
        return isWishlisted;
    }

    public String getIsWishlisted() {
        return isWishlisted;
    }

    public String getCompletion() {
        return completion;
    }
}
