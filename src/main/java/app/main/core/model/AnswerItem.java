/*
 * Plain holder for one answer: numeric answer and user ids, plus the author's name, image, text
 * and creation date as strings.
 */
package app.main.core.model;

/** One answer to a question. */
public class AnswerItem {
    public int answerId;
    public int userId;
    public String userImage;
    public String userName;
    public String answerText;
    public String createdDate;

    /**
     * Two ints come first, then four Strings in the order of the fields.
     */
    public AnswerItem(int answerId, int userId, String userImage, String userName, String answerText, String createdDate) {
        this.answerId = answerId;
        this.userId = userId;
        this.userImage = userImage;
        this.userName = userName;
        this.answerText = answerText;
        this.createdDate = createdDate;
    }
}
