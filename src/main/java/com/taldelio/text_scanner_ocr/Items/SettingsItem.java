/*
 * Value object for one settings row, filled once by the constructor and read through getters.
 * There are no setters, so a row whose switch state changes needs a new instance.
 */
package com.taldelio.text_scanner_ocr.Items;

/**
 * One settings row. The child texts and flags are taken for rows with sub-items, which no screen
 * shows, so only the row's own text, description, image and flags are kept.
 */
public class SettingsItem {
    private String text;
    private String description;
    private int image;
    private boolean descriptionVisible;
    private boolean switchVisible;
    private boolean imageVisible;
    private boolean checked;

    /**
     * The arguments are positional and easy to misplace: image comes fifth, after child2Text, and
     * checked comes ninth, ahead of the four dropped child flags. Shifting one argument silently
     * feeds a dropped parameter instead of a kept one.
     */
    public SettingsItem(String text, String child1Text, String description, String child2Text, int image,
                        boolean descriptionVisible, boolean switchVisible, boolean imageVisible, boolean checked,
                        boolean childChecked, boolean child1Visible, boolean child2Visible, boolean childSwitchVisible) {
        this.text = text;
        this.description = description;
        this.image = image;
        this.descriptionVisible = descriptionVisible;
        this.switchVisible = switchVisible;
        this.imageVisible = imageVisible;
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public boolean getDescriptionVisible() {
        return descriptionVisible;
    }

    public boolean getSwitchVisible() {
        return switchVisible;
    }

    public boolean getImageVisible() {
        return imageVisible;
    }

    public boolean getChecked() {
        return checked;
    }
}
