package app.model;

/** A student enrolled in a course, as the STUDENTS_ENROLLED call sends it. */
public class Student {
    public String name, image, id;

    public Student(String name, String image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }
}
