package app.model;

/** A course assigned to a business user, as the user page lists it. */
public class CourseItem {
    public String courseId;
    public String courseName;
    public String imageUrl;
    public String progress;
    public String assignedTime;
    public String description;

    public CourseItem(String courseId, String courseName, String imageUrl, String progress, String assignedTime,
                      String description) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.assignedTime = assignedTime;
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
