package mibetec.coloring.tocaboca.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The palette's color sets. No color is a pure grey darker than 150 per channel, since the flood
 * fill treats such pixels as borders.
 */
public class ModelGetColors {
    /**
     * NAMES[i] labels the row COLORS[i]. The loop runs over NAMES, so a missing row throws and an
     * extra row is never shown. Rows may differ in length.
     */
    private static final String[] NAMES = {"Red", "Blue", "Green", "Yellow", "Purple"};

    private static final String[][] COLORS = {
            {"#F02640", "#FF0000", "#D50000", "#B71C1C", "#E53935", "#FF5252", "#FF8A80", "#FFCDD2", "#C2185B"},
            {"#0D47A1", "#1565C0", "#1E88E5", "#2196F3", "#42A5F5", "#64B5F6", "#90CAF9", "#00BCD4", "#80DEEA"},
            {"#1B5E20", "#2E7D32", "#388E3C", "#43A047", "#4CAF50", "#66BB6A", "#81C784", "#A5D6A7", "#CDDC39"},
            {"#F57F17", "#F9A825", "#FBC02D", "#FDD835", "#FFEB3B", "#FFEE58", "#FFF176", "#FFF59D", "#FF9800"},
            {"#4A148C", "#6A1B9A", "#7B1FA2", "#8E24AA", "#9C27B0", "#AB47BC", "#BA68C8", "#CE93D8", "#E1BEE7"}
    };

    /**
     * Builds a new list on every call; index is a color's position within its set.
     */
    public static List<ModelColor> getallcolordata() {
        List<ModelColor> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            ModelColor modelColor = new ModelColor();
            modelColor.name = NAMES[i];
            for (int j = 0; j < COLORS[i].length; j++) {
                ModelSetColor setColor = new ModelSetColor();
                setColor.color = COLORS[i][j];
                // The index restarts at 0 in each set, so it is unique only within one set:
                // "#1B5E20" is index 0 of Green.
                setColor.index = j;
                modelColor.getSetColors().add(setColor);
            }
            list.add(modelColor);
        }
        return list;
    }
}
