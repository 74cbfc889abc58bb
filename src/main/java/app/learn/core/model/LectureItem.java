package app.learn.core.model;

/** A row of a course's curriculum: a section header or a numbered lecture. */
public class LectureItem {
    public boolean isSection;
    public String title;
    public int number;
    public String duration, description, type, status;

    /** A section header. */
    public LectureItem(String title) {
        this.isSection = true;
        this.title = title;
    }

    public LectureItem(int number, String title, String duration, String description, String type, String status) {
        this.number = number;
        this.title = title;
        this.duration = duration;
        this.description = description;
        this.type = type;
        this.status = status;
    }
}
