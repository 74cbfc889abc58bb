package app.model;

/** An announcement of a course. */
public class Announcement {
    public String username, userImage, description, isOwner, dateTime, announcementId;

    public Announcement(String userName, String userImage, String description, String isOwner, String date, String announcementId) {
        this.username = userName;
        this.userImage = userImage;
        this.description = description;
        this.isOwner = isOwner;
        this.dateTime = date;
        this.announcementId = announcementId;
    }
}
