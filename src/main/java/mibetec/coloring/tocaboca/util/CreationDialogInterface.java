/*
 * Callback for when a creation dialog is dismissed.
 */
package mibetec.coloring.tocaboca.util;

public interface CreationDialogInterface {
    void onCreationDialogDismiss();
}
