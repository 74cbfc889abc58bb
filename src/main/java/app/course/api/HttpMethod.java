package app.course.api;

/** HTTP methods in the order of Volley's method numbers. */
public enum HttpMethod {
    get, post, put, delete, head
}
