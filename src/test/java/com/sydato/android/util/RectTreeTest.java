/*
 * Builds a RectTree over the square 0..100 holding four rects, one of which, across, straddles the
 * centre (50, 50). Checks point and area queries against them.
 */
package com.sydato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RectTreeTest {

    private final RectF a = new RectF(10, 10, 20, 20);
    private final RectF b = new RectF(60, 60, 70, 70);
    private final RectF across = new RectF(40, 40, 60, 60);
    private final RectF d = new RectF(60, 10, 70, 20);

    private RectTree<RectF> tree() {
        RectTree<RectF> tree = new RectTree<>(0, 0, 100, 100, 1);
        for (RectF rect : Arrays.asList(a, b, across, d)) {
            tree.add(rect);
        }
        return tree;
    }

    @Test
    public void pointsFindTheRectsHoldingThemAcrossQuadrants() {
        RectTree<RectF> tree = tree();
        assertEquals(5, tree.getNumNodes());
        assertEquals(Arrays.asList(a, b, across, d), tree.getTargets());
        assertEquals(Arrays.asList(a), tree.query(15, 15));
        assertEquals(Arrays.asList(b), tree.query(65, 65));
        // (55, 45) lies right of and above the centre, in a quadrant that across only partly
        // covers; across alone holds it.
        assertEquals(Arrays.asList(across), tree.query(55, 45));
        assertTrue(tree.query(90, 90).isEmpty());
    }

    @Test
    public void areasFindTheRectsTheyMeet() {
        RectTree<RectF> tree = tree();
        assertEquals(Arrays.asList(a), tree.query(new RectF(0, 0, 30, 30)));
        // The area from x 45 to 65 meets d (60..70) but stops short of a, which ends at x 20.
        assertEquals(Arrays.asList(d), tree.query(new RectF(45, 5, 65, 25)));
        // Compared as sets: the order of the two hits is not fixed by this test.
        assertEquals(new HashSet<>(Arrays.asList(across, b)), new HashSet<>(tree.query(new RectF(55, 55, 65, 65))));
        // An area wider than the tree's bounds on every side returns all four.
        assertEquals(4, tree.query(new RectF(-1, -1, 101, 101)).size());
    }
}
