/*
 * Holds one color as a String with a package-private int index.
 */
package mibetec.coloring.tocaboca.model;

public class ModelSetColor {
    public	String	color;
    int  index ;
}
