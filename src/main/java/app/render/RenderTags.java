package app.render;

/**
 * Log tags of the render views.
 */
public class RenderTags {
    // Layout passes of the render view.
    public static final String LAYOUT_TAG = "RenderLayout";
}
