/*
 * Holds the app's colours and currency as mutable statics and derives every server address from
 * one base URL. The static block calls setBaseUrl with DEFAULT_BASE_URL when the class loads, and
 * each later call rewrites all address fields at once. Code reads these fields when it builds a
 * request, so a request built before a setBaseUrl call keeps the old address.
 */
package app.common;

/**
 * The app's colours, currency and server addresses. Every address is built from one base URL,
 * which setBaseUrl changes (the start command and the tests point it at the stand-in server).
 */
public class AppConfig {

    public static final String DEFAULT_BASE_URL = "https://api.learning-portal.example/";

    public static int primaryColor = 0xFF1565C0;
    /**
     * This alias and those below copy their source colour once, at class load; assigning
     * primaryColor, themeDarkColor, accentColor or buttonColor later leaves them unchanged.
     */
    public static int themeColor = primaryColor;
    public static int themeDarkColor = 0xFF0D47A1;
    public static int statusBarColor = themeDarkColor;
    public static int accentColor = 0xFFF4B044;
    public static int secondaryColor = accentColor;
    public static int buttonColor = 0xFF2E7D32;
    public static int fabColor = accentColor;
    public static int progressColor = primaryColor;
    public static int PRIMARY_COLOR = primaryColor;
    public static int ACCENT_COLOR = accentColor;
    public static int ACTION_BG_COLOR = primaryColor;
    public static int BUTTON_NORMAL_COLOR = buttonColor;

    /**
     * The course cards put this and a space in front of every non-free price.
     */
    public static String currencySymbol = "$";

    public static String baseUrl;
    public static String apiUrl;
    public static String actionUrl;
    public static String questionsUrl;
    public static String questionDetailsUrl;
    public static String answersUrl;
    public static String addAnswerUrl;
    public static String deleteQuestionUrl;
    public static String editQuestionUrl;
    public static String categoryUrl;
    public static String subCategoryUrl;
    public static String askQuestionUrl;
    public static String fileUploadUrl;
    public static String ASSIGNED_COURSES_URL;
    public static String DELETE_USER_URL;
    public static String ASSIGN_COURSE_URL;
    public static String COURSE_LIST_URL;
    public static String businessPackagesUrl;
    public static String userListUrl;
    public static String addUserUrl;
    public static String editUserUrl;
    public static String membershipPlansUrl;
    public static String membershipDetailsUrl;
    public static String cancelMembershipUrl;

    static {
        // Runs after the field initialisers above, so the address fields are filled before any
        // other code can read them.
        setBaseUrl(DEFAULT_BASE_URL);
    }

    public static void setBaseUrl(String base) {
        // A base without a trailing slash gains one, and a base that has one is kept as is. A null
        // base throws a NullPointerException.
        baseUrl = base.endsWith("/") ? base : base + "/";
        // The paths keep the double slash that the app's hard-coded addresses were written with.
        apiUrl = baseUrl + "/api-droid/";
        // Every endpoint hangs off apiUrl, so for a base B ending in a slash the action endpoint
        // is B + "/api-droid/action".
        actionUrl = apiUrl + "action";
        questionsUrl = apiUrl + "questions/list";
        questionDetailsUrl = apiUrl + "questions/details";
        answersUrl = apiUrl + "questions/answers";
        addAnswerUrl = apiUrl + "questions/add_answer";
        deleteQuestionUrl = apiUrl + "questions/delete";
        editQuestionUrl = apiUrl + "questions/edit";
        categoryUrl = apiUrl + "questions/categories";
        subCategoryUrl = apiUrl + "questions/sub_categories";
        askQuestionUrl = apiUrl + "questions/ask";
        fileUploadUrl = apiUrl + "questions/upload";
        ASSIGNED_COURSES_URL = apiUrl + "business/assigned_courses";
        DELETE_USER_URL = apiUrl + "business/delete_user";
        ASSIGN_COURSE_URL = apiUrl + "business/assign_course";
        COURSE_LIST_URL = apiUrl + "business/course_list";
        businessPackagesUrl = apiUrl + "business/packages";
        userListUrl = apiUrl + "business/users";
        addUserUrl = apiUrl + "business/add_user";
        editUserUrl = apiUrl + "business/edit_user";
        membershipPlansUrl = apiUrl + "membership/plans";
        membershipDetailsUrl = apiUrl + "membership/details";
        cancelMembershipUrl = apiUrl + "membership/cancel";
    }
}
