package app.model;

/** One review of a course, as the REVIEW call sends it. */
public class Review {
    public String userName, imageUrl, content, rating, date;

    public Review(String userName, String imageUrl, String content, String rating, String date) {
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.content = content;
        this.rating = rating;
        this.date = date;
    }
}
