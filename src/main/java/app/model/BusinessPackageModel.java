package app.model;

/** A business package: its price, billing period, number of users and description. */
public class BusinessPackageModel {
    public String packageId;
    public String currencyType;
    public String amount;
    public String monthlyPlan;
    public String numberOfUsers;
    public String description;

    public BusinessPackageModel(String packageId, String currencyType, String amount, String monthlyPlan,
                                String numberOfUsers, String description) {
        this.packageId = packageId;
        this.currencyType = currencyType;
        this.amount = amount;
        this.monthlyPlan = monthlyPlan;
        this.numberOfUsers = numberOfUsers;
        this.description = description;
    }
}
