package com.pelletro.transformavatars.Tools.sidemenu.interfaces;

/**
 * The content that the side menu hands to each onSwitch call.
 */
public interface ScreenShotable {
}
