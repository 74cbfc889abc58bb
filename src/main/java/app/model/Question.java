package app.model;

/** A question as the question lists show it. */
public class Question {
    public int questionId;
    public int userId;
    public String userImage;
    public String userName;
    public String questionTitle;
    public String questionDescription;
    public String category;
    public String subCategory;
    public int answerCount;
    public String createdDate;

    public Question(int questionId, int userId, String userImage, String userName, String questionTitle,
                    String questionDescription, String category, String subCategory, int answerCount, String createdDate) {
        this.questionId = questionId;
        this.userId = userId;
        this.userImage = userImage;
        this.userName = userName;
        this.questionTitle = questionTitle;
        this.questionDescription = questionDescription;
        this.category = category;
        this.subCategory = subCategory;
        this.answerCount = answerCount;
        this.createdDate = createdDate;
    }
}
