/*
 * A named group of colors whose list starts empty and is handed out as is, so callers fill it
 * directly.
 */
package mibetec.coloring.tocaboca.model;

import java.util.ArrayList;
import java.util.List;

public class ModelColor {
    public String	name;

    private List<ModelSetColor> setColors = new ArrayList<>();

    public List<ModelSetColor> getSetColors() {
        return setColors;
    }
}
