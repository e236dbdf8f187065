/*
 * Links a saved image's path to an int ref_id; both fields are public and can be changed.
 */
package mibetec.coloring.tocaboca.model;

public class StoreColorModel {
    public String image_path ;

    public StoreColorModel(String image_path, int ref_id) {
        this.image_path = image_path;
        this.ref_id = ref_id;
    }

    public int ref_id ;
}
