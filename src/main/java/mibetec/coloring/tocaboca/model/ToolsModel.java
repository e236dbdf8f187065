/*
 * Describes one tool button by a selection flag and either two icon resources or a string icon.
 * The string constructor leaves both icons at 0, the two-int constructor leaves strIcon null, and
 * isSelect starts false until setSelect changes it.
 */
package mibetec.coloring.tocaboca.model;

public class ToolsModel {
    public boolean isSelect=false;
    public int icon, un_select_icon;
    public String strIcon ;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUn_select_icon(int un_select_icon) {
        this.un_select_icon = un_select_icon;
    }

    public ToolsModel(String strIcon) {
        this.strIcon = strIcon;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ToolsModel( int icon, int un_select_icon) {
        this.icon = icon;
        this.un_select_icon = un_select_icon;

    }
}
