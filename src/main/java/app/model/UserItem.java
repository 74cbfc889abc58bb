package app.model;

/** One user of a business account, as the user list shows it. */
public class UserItem {
    public String userId;
    public String name;
    public String image;
    public String email;
    public String role;

    public UserItem(String userId, String name, String image, String email, String role) {
        this.userId = userId;
        this.name = name;
        this.image = image;
        this.email = email;
        this.role = role;
    }
}
