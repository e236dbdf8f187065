/*
 * Callbacks from a share dialog: share, or dismissed.
 */
package mibetec.coloring.tocaboca.util;

public interface ShareDialogInterface {
    void onDialogShare();

    void onDialogDismiss();
}
