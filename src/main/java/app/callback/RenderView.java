/*
 * Render surface contract: exposes its Android View and a rotation setter, and maps an x, y point
 * to landscape or portrait floats.
 */
package app.callback;

import android.view.View;

public interface RenderView {
    View getView();

    void setVideoRotation(int mRotationDegree);

    float getLandscapeX(float x, float y);

    float getLandscapeY(float x, float y);

    float getPortaitX(float x, float y);

    float getPortaitY(float x, float y);
}
