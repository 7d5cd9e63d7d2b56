package com.dxjy.screen.activity;

/**
 * Named only in the constant switches of ThemeSyncTask and SaveThemeClickListener.
 */
public class ImageGridActivity4 extends ImageGridActivity2 {
}
