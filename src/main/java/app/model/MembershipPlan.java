package app.model;

/** A membership plan as the plans list sends it; subscriptionStatus "0" = not held by the user. */
public class MembershipPlan {
    public String packageId;
    public String name;
    public String amount;
    public String duration;
    public String description;
    public String subscriptionStatus;

    public MembershipPlan(String packageId, String name, String amount, String duration, String description,
                          String subscriptionStatus) {
        this.packageId = packageId;
        this.name = name;
        this.amount = amount;
        this.duration = duration;
        this.description = description;
        this.subscriptionStatus = subscriptionStatus;
    }
}
