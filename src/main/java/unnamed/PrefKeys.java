package unnamed;

/**
 * Keys of the "updateinfo" preferences; numbered slots put the index (and for a theme's own
 * materials also the theme id) around a prefix.
 */
public final class PrefKeys {
    public static final String CHECK_THEME = "ischecktheme";
    public static final String THEME_ID = "themeId";
    /**
     * Plain for the saved theme; with a theme id appended for a fetched one, e.g.
     * "materialCount3920105".
     */
    public static final String MATERIAL_COUNT = "materialCount";
    public static final String TITLE_PREFIX = "title";
    /**
     * Numbered as index then prefix, e.g. "1image", or "1image3920105" for a fetched theme.
     */
    public static final String IMAGE_PREFIX = "image";
    public static final String LINK_PREFIX = "link";
    public static final String THEME_COUNT = "themeCount";
    public static final String NAME_PREFIX = "tagname";
    public static final String ID_PREFIX = "tagid";
    public static final String IMG_URL_PREFIX = "imgurl";
    public static final String COLOR_PREFIX = "color";
    public static final String VERSION_KEY = "version";
    public static final String APK_NAME = "apkname";
    public static final String APK_URL = "apkurl";

    private PrefKeys() {
    }
}
