package com.solrenor.im.view;

/**
 * One letter of a LetterSelector and whether it is the selected one.
 */
public class LetterData {
    private String data;
    private boolean selected;

    /**
     * Starts unselected. The letter text has no setter.
     */
    public LetterData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
