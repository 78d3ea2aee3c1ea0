/*
 * Indexes rectangles in a quadtree so that point and area lookups only visit regions that can
 * match. Each added rectangle goes into a flat list and also into the deepest node whose bounds
 * fully contain it. A node whose own list grows past the threshold splits once into four equal
 * quadrants and pushes down what fits. Queries start at the root and descend only into children
 * that contain the point or intersect the area.
 */
package com.sydato.android.util;

import android.graphics.RectF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * A Tree like structure backed by RectF objects. Children are Nodes that can be created on the fly.
 */
public class RectTree<V extends RectF> implements Serializable {
    /**
     * Slot indexes in a node's child array; lookups walk the array in this order, so the first
     * matching quadrant wins.
     */
    private static final int QUADRANT_TOP_RIGHT = 0;
    private static final int QUADRANT_BOTTOM_RIGHT = 1;
    private static final int QUADRANT_BOTTOM_LEFT = 2;
    private static final int QUADRANT_TOP_LEFT = 3;


    /**
     * Every added rectangle in insertion order, kept apart from the tree; getTargets hands out
     * this same list.
     */
    private final List<V> targets = new ArrayList<>();
    /**
     * Starts at one for the root, and each split adds four, including splits set off while
     * children take pushed-down values.
     */
    private int numNodes = 1;
    private transient Node<V> root;
    /**
     * A node splits on the add that takes its own list past this count, so with threshold 2 the
     * third value splits it.
     */
    private final int threshold;

    /*
     * x,y = the starting coordinates of the enclosing canvas in the coordinate system of the parent's children.
     * width, height = width and height of the enclosing canvas
     * threshold = the acceptable upperlimit of rect objects associated with a Node before partitioning into 4 equal child nodes.
     */
    public RectTree(float x, float y, float width, float height, int threshold) {
        root = new Node(new RectF(x, y, x + width, y + height));
        this.threshold = threshold;
    }

    /**
     * @param x
     * @param y
     * @return List of V objects that contain the point
     */
    public List<V> query(float x, float y) {
        return root.query(x, y, new ArrayList<V>());
    }

    /**
     * @param area
     * @return List of V objects that either contain or intersect
     * with the area
     */
    public List<V> query(RectF area) {
        return root.query(area, new ArrayList<V>());
    }

    public List<V> getTargets() {
        return targets;
    }

    public int getNumNodes() {
        return numNodes;
    }

    public void add(V target) {
        targets.add(target);
        // The target is stored at the deepest existing node that fully contains it; one that
        // straddles quadrant edges stays higher, at worst at the root.
        root.getLeastParent(target).add(target);
    }

    private class Node<V extends RectF> {
        private final RectF rect;
        private List<V> values;
        private Node[] nodes;

        private Node(RectF rect) {
            this.rect = rect;
        }

        /**
         * Collects matches from this node's own values, then follows only the first child
         * containing the point; RectF.contains counts left and top edges as inside and right and
         * bottom as outside, so a point on a shared edge lands in one quadrant only.
         */
        private List<V> query(float x, float y, List<V> list) {
            if (values != null) {
                for (RectF v : values) {
                    if (v.contains(x, y)) {
                        list.add((V) v);
                    }
                }
            }

            if (nodes != null) {
                for (Node n : nodes) {
                    if (n.rect.contains(x, y)) {
                        return n.query(x, y, list);
                    }
                }
            }
            return list;
        }

        private List<V> query(RectF area, List<V> list) {
            // 'list' must contain all the objects belonging to this node.
            if (area.contains(rect)) {
                addAll(list);
            } else {
                if (values != null) {
                    for (RectF v : values) {
                        if (RectF.intersects(area, v)) {
                            list.add((V) v);
                        }
                    }
                }
                if (nodes != null) {
                    for (Node n : nodes) {
                        if (RectF.intersects(n.rect, area)) {
                            n.query(area, list);
                        }
                    }
                }
            }
            return list;
        }

        private void addAll(List<V> list) {
            if (values != null) {
                for (V figure : values) {
                    list.add(figure);
                }
            }
            if (this.nodes != null) {
                for (Node figure : this.nodes) {
                    figure.addAll(list);
                }
            }
        }

        private boolean add(V figure) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(figure);
            // A node splits at most once; after that, values that fit no quadrant keep collecting
            // here.
            if (!isExpanded() && values.size() > threshold) {
                expand();
            }
            return true;
        }

        /**
         * Descends through the first child that fully contains the figure at each level and
         * returns the deepest such node, or this node if none fits.
         */
        private Node getLeastParent(RectF figure) {
            Node parent = this;
            if (nodes != null) {
                for (Node node : nodes) {
                    if (node.rect.contains(figure)) {
                        parent = node.getLeastParent(figure);
                        break;
                    }
                }
            }
            return parent;
        }

        private void expand() {
            // For bounds (0,0,100,80) the halves are 50 and 40 and the centre is (50,40), giving
            // top-right (50,0,100,40), bottom-right (50,40,100,80), bottom-left (0,40,50,80) and
            // top-left (0,0,50,40).
            float halfWidth = rect.width() / 2;
            float halfHeight = rect.height() / 2;
            float cx = rect.left + halfWidth;
            float cy = rect.top + halfHeight;

            RectF topRight = new RectF(cx, rect.top, cx + halfWidth, rect.top + halfHeight);
            RectF bottomRight = new RectF(cx, cy, cx + halfWidth, cy + halfHeight);
            RectF bottomLeft = new RectF(rect.left, cy, rect.left + halfWidth, cy + halfHeight);
            RectF topLeft = new RectF(rect.left, rect.top, rect.left + halfWidth, rect.top + halfHeight);

            nodes = new Node[4];
            nodes[QUADRANT_TOP_RIGHT] = new Node(topRight);
            nodes[QUADRANT_BOTTOM_RIGHT] = new Node(bottomRight);
            nodes[QUADRANT_BOTTOM_LEFT] = new Node(bottomLeft);
            nodes[QUADRANT_TOP_LEFT] = new Node(topLeft);

            List<V> oldValues = values;
            // Values is cleared first so that figures fitting no quadrant are re-added here into a
            // new list; a quadrant that receives more than the threshold splits in turn.
            values = null;
            for (RectF v : oldValues) {
                Node node = getLeastParent(v);
                node.add(v);
            }
            numNodes = numNodes + 4;
        }

        private boolean isExpanded() {
            return nodes != null;
        }
    }
}
