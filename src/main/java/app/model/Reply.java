package app.model;

/** A reply to a course discussion. */
public class Reply {
    public String userName, userImage, replyText, replyTime, userId, replyId;

    public Reply(String userName, String userImage, String replyText, String replyTime, String userId, String replyId) {
        this.userName = userName;
        this.userImage = userImage;
        this.replyText = replyText;
        this.replyTime = replyTime;
        this.userId = userId;
        this.replyId = replyId;
    }
}
