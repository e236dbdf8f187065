package mibetec.coloring.tocaboca.model;

/**
 * One coloring item from the backend; imgUrl is the full image URL.
 */
public class Category {
    public int id;
    public String name;
    public String imgName;
    public int fav;
    public String fill_image;
    public String imgUrl;
}
