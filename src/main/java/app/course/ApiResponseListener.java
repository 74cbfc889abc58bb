package app.course;

/** The callback that the screens hand to CourseRequestBase.load. */
public interface ApiResponseListener extends RequestCallback {
}
