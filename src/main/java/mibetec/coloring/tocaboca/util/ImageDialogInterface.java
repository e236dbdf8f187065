/*
 * Callbacks from an image dialog: start coloring, or dismissed.
 */
package mibetec.coloring.tocaboca.util;

public interface ImageDialogInterface {
    void onDialogColoring();

    void onDialogDismiss();
}
