package app.model;

/** A question category or sub-category (categories leave subCategoryId 0). */
public class SubCategory {
    public int categoryId;
    public String name;
    public String slug;
    public int subCategoryId;

    public SubCategory(int categoryId, String name, String slug, int subCategoryId) {
        this.categoryId = categoryId;
        this.name = name;
        this.slug = slug;
        this.subCategoryId = subCategoryId;
    }
}
