package app.common.base.models;

/** A course in the assign dialog of the user page. */
public class PopupCourse {
    public String courseId;
    public String courseTitle;
    public String courseImage;

    public PopupCourse(String courseId, String courseTitle, String courseImage) {
        this.courseId = courseId;
        this.courseTitle = courseTitle;
        this.courseImage = courseImage;
    }
}
