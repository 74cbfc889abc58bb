package app.model;

/**
 * A discussion of an enrolled course. The three-value form is a lecture of the add dialog's
 * spinner (id, name, order).
 */
public class Discussion {
    public String userId, userName, userImage, discussionId, title, content, addedDate, replyCount;
    public String lectureId, lectureName, lectureNumber, lectureOrder;

    /** lectureNumber is the lecture's number (VIEW_DISCUSSIONS) or name (search, a new one). */
    public Discussion(String userId, String userName, String userImage, String discussionId, String title,
                      String content, String addedDate, String replyCount, String lectureNumber, String lectureOrder) {
        this(userId, userName, userImage, discussionId, title, content, addedDate, replyCount);
        this.lectureNumber = lectureNumber;
        this.lectureOrder = lectureOrder;
    }

    public Discussion(String userId, String userName, String userImage, String discussionId, String title,
                      String content, String addedDate, String replyCount) {
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.discussionId = discussionId;
        this.title = title;
        this.content = content;
        this.addedDate = addedDate;
        this.replyCount = replyCount;
        this.lectureNumber = "";
        this.lectureOrder = "";
    }

    /** A lecture: its order is also the number the spinner shows before the name. */
    public Discussion(String lectureId, String lectureName, String lectureOrder) {
        this.lectureId = lectureId;
        this.lectureName = lectureName;
        this.lectureOrder = lectureOrder;
        this.lectureNumber = lectureOrder;
    }
}
