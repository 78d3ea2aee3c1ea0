/*
 * Draws a map image scaled to fit and centred, with its regions as rectangles on top, and turns a
 * tap back into map coordinates to find the region under it. getScale and the two offsets derive
 * one transform that both onDraw and onTouchEvent use, so drawing and hit testing agree. Until
 * setMap runs, nothing is drawn and touches are not taken.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sydato.android.guide.GuideRegion;
import com.sydato.android.util.RectTree;

import java.util.Collection;
import java.util.List;

/**
 * One of the guide's own maps: its image fitted into the view, with its regions outlined, the
 * pinned ones filled and the picked one highlighted. A tap picks the region under it (null where
 * there is none) for the Listener.
 */
public class MapImageView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private float mapWidth;
    private float mapHeight;
    private RectTree<RegionRect> regions;
    private Collection<Integer> pinnedLocations;
    private GuideRegion selected;
    private Listener listener;

    public MapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the image (or, without one, the area that the regions cover) with the regions, and
     * pins the regions of these locations.
     */
    public void setMap(Bitmap image, List<GuideRegion> mapRegions, Collection<Integer> pinnedLocations) {
        this.image = image;
        this.pinnedLocations = pinnedLocations;
        // The map area is the larger of the image and every region's far edge. Example: an
        // 800-wide image with a region at x 750, width 100, gives mapWidth 850, so no region lies
        // outside the tree.
        mapWidth = image == null ? 0 : image.getWidth();
        mapHeight = image == null ? 0 : image.getHeight();
        for (GuideRegion region : mapRegions) {
            mapWidth = Math.max(mapWidth, region.getX() + region.getWidth());
            mapHeight = Math.max(mapHeight, region.getY() + region.getHeight());
        }
        regions = new RectTree<>(0, 0, mapWidth, mapHeight, 4);
        for (GuideRegion region : mapRegions) {
            regions.add(new RegionRect(region));
        }
        selected = null;
        invalidate();
    }

    public void setSelected(GuideRegion region) {
        selected = region;
        invalidate();
    }

    private float getScale() {
        // Fits the whole map inside the view: a 400 by 300 view and an 800 by 600 map give 0.5. A
        // zero-sized map uses 1 instead of dividing by zero.
        return mapWidth == 0 || mapHeight == 0 ? 1 : Math.min(getWidth() / mapWidth, getHeight() / mapHeight);
    }

    private float getLeftOffset() {
        // Centres the scaled map. Example: a 400 by 400 view and an 800 by 600 map give scale 0.5
        // and height 300, so the top offset is 50 and the left offset 0.
        return (getWidth() - mapWidth * getScale()) / 2;
    }

    private float getTopOffset() {
        return (getHeight() - mapHeight * getScale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (regions == null) {
            return;
        }
        canvas.save();
        canvas.translate(getLeftOffset(), getTopOffset());
        canvas.scale(getScale(), getScale());
        if (image != null) {
            canvas.drawBitmap(image, 0, 0, null);
        }
        for (RegionRect rect : regions.getTargets()) {
            // Selected is matched by identity, so it must be the same instance passed to setMap;
            // its colour wins over pinned.
            boolean pinned = pinnedLocations.contains(rect.region.getLocationId());
            paint.setStyle(rect.region == selected || pinned ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(rect.region == selected ? 0x8042A5F5 : pinned ? 0x80E53935 : Color.DKGRAY);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (regions == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            // Undoes the translate and scale of onDraw; with the example above, a tap at 100, 150
            // maps to 200, 200.
            float x = (event.getX() - getLeftOffset()) / getScale();
            float y = (event.getY() - getTopOffset()) / getScale();
            List<RegionRect> hits = regions.query(x, y);
            // Where regions overlap, the last hit in the query's list is reported; a miss reports
            // null.
            listener.onRegionClicked(hits.isEmpty() ? null : hits.get(hits.size() - 1).region);
        }
        // Consuming every event, the down included, is what lets the view receive the matching up.
        return true;
    }

    /** A region's rectangle on the map's image, as the RectTree holds it. */
    private static class RegionRect extends RectF {
        final GuideRegion region;

        RegionRect(GuideRegion region) {
            super(region.getX(), region.getY(), region.getX() + region.getWidth(), region.getY() + region.getHeight());
            this.region = region;
        }
    }

    public interface Listener {
        void onRegionClicked(GuideRegion region);
    }
}
