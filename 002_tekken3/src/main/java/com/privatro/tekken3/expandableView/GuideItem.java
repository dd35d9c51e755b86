package com.privatro.tekken3.expandableView;

/**
 * One row of the guide screen: its title and two colour resource ids, primaryColor for the title
 * bar and secondaryColor for the expandable section.
 */
public class GuideItem {

    public String title;
    public int primaryColor;
    public int secondaryColor;

    public GuideItem(String title, int primaryColor, int secondaryColor) {
        this.title = title;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
    }
}
