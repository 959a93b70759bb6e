/*
 * Wraps a Set_Enity so the side menu can use it. getName gives the enum constant's name as the
 * entry's key, and getTitle gives the text the menu shows.
 */
package com.pelletro.transformavatars.Tools.sidemenu.model;

import com.pelletro.transformavatars.Enity.Custom_Enums;
import com.pelletro.transformavatars.Tools.sidemenu.interfaces.Resourceble;

public class SlideMenuItem implements Resourceble {
    private final Custom_Enums.Set_Enity enity;

    public SlideMenuItem(Custom_Enums.Set_Enity enity) {
        this.enity = enity;
    }

    @Override
    public String getName() {
        return enity.name();
    }

    @Override
    public String getTitle() {
        return enity.getTitle();
    }
}
