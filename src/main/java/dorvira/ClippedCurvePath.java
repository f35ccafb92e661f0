/*
 * Builds a Path2D from moveTo and lineTo calls. It draws either straight segments clipped to a
 * rectangle widened by half the border, or unclipped smooth cubic curves. In straight mode each
 * segment passes through clipSegment, and a moveTo is emitted only when a visible piece follows an
 * invisible one or starts the path. In smooth mode each lineTo draws the curve that ends at the
 * previous point, so the last piece appears only when finishCurve runs, as getClippedPath does for
 * smooth paths. current, previous, beforePrevious and next are reused objects; pointCount and
 * pathStarted track the state of the current run.
 */
package dorvira;

import java.awt.geom.Path2D;

/**
 * Строит путь из отрезков или сглаженных кривых, отсекая отрезки по
 * прямоугольнику.
 */
public class ClippedCurvePath {

    private boolean smooth = false;
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;
    private Path2D path;
    private DoublePoint current = new DoublePoint();
    private DoublePoint previous = new DoublePoint();
    private DoublePoint beforePrevious = new DoublePoint();
    private boolean pathStarted = false;
    /**
     * Counts points of the current smooth run; addSmoothSegment and finishCurve use it to choose
     * between no curve, a straight line and a Bezier.
     */
    private int pointCount = 0;
    /**
     * Scratch point for the incoming vertex; clipSegment may move it in place.
     */
    private DoublePoint next = new DoublePoint();

    public ClippedCurvePath(boolean smooth, double minX, double minY, double maxX, double maxY, double border, int capacity) {
        // границы расширяются на половину толщины линии
        double halfBorder = border / 2;
        this.smooth = smooth;
        this.minX = minX - halfBorder;
        this.minY = minY - halfBorder;
        this.maxX = maxX + halfBorder;
        this.maxY = maxY + halfBorder;
        // capacity only presizes the path's internal storage.
        path = new Path2D.Double(Path2D.WIND_NON_ZERO, capacity);
    }

    /**
     * Only records the point; the path gets its moveTo lazily when a later segment is drawn, so a
     * lone moveTo adds nothing to the path.
     */
    public void moveTo(double x, double y) {
        current.x = x;
        current.y = y;
        previous.x = x;
        previous.y = y;
        beforePrevious.x = x;
        beforePrevious.y = y;
        pointCount = 1;
        pathStarted = false;
    }

    public void lineTo(double x, double y) {
        if (smooth) {
            addSmoothSegment(x, y);
        } else {
            addStraightSegment(x, y);
        }
        // Stores the unclipped point, because clipSegment may have moved current and next onto the
        // rectangle edge, and the next segment must start from the real vertex.
        current.x = x;
        current.y = y;
    }

    private void addSmoothSegment(double x, double y) {
        if (!pathStarted) {
            //запустить path только при необходимости
            path.moveTo(current.x, current.y);
            pathStarted = true;
            // Setting 2 here, then incrementing to 3 below, means the first lineTo only primes the
            // history; the first curve is drawn by the second lineTo.
            pointCount = 2;
        }
        next.x = x;
        next.y = y;
        if (pointCount > 2) {
            // With points P0 to P3, the lineTo of P3 draws P1 to P2 with tangents (P2-P0)/2 and
            // (P3-P1)/2.
            addBezier(beforePrevious, previous, current, next, false);
        }
        beforePrevious.x = previous.x;
        beforePrevious.y = previous.y;
        previous.x = current.x;
        previous.y = current.y;
        pointCount++;
    }

    private void addStraightSegment(double x, double y) {
        next.x = x;
        next.y = y;
        // Visibility of the unclipped start is taken before clipSegment moves it; a start outside
        // the rectangle means the clipped piece needs its own moveTo.
        boolean isVisible = outcode(current) == 0;
        if (clipSegment(current, next)) {
            if (!pathStarted || !isVisible) {
                path.moveTo(current.x, current.y);
                pathStarted = true;
            }
            path.lineTo(next.x, next.y);
        } else {
            // отрезок невидим: следующий видимый начнётся с moveTo
            pathStarted = false;
            // Resetting the count here makes finishCurve draw nothing for this run.
            pointCount = 0;
        }
    }

    public void finishCurve() {
        // After two or more lineTo calls, this draws the last piece with both tangents equal to
        // half of current minus beforePrevious; the empty DoublePoint is then not read. A single
        // lineTo (count 3) becomes a straight line. pointCount is left unchanged, so a second call
        // appends the last piece again.
        if (pointCount > 3) {
            addBezier(beforePrevious, previous, current, new DoublePoint(), true);
        } else if (pointCount > 2) {
            path.lineTo(current.x, current.y);
        }
    }

    /**
     * Добавляет кубический сегмент Безье от lastPoint к newPoint с
     * касательными, вычисленными по соседним точкам.
     */
    private void addBezier(DoublePoint lastControl0, DoublePoint lastPoint, DoublePoint newPoint, DoublePoint newControl3, boolean addTangent3) {
        DoublePoint tangent0;
        // Count 3 marks the first curve of a run, where lastControl0 equals lastPoint, so the
        // start tangent is taken forward as half of newControl3 minus lastPoint.
        if (pointCount == 3) {
            tangent0 = new DoublePoint((newControl3.x - lastPoint.x) / 2, (newControl3.y - lastPoint.y) / 2);
        } else {
            tangent0 = new DoublePoint((newPoint.x - lastControl0.x) / 2, (newPoint.y - lastControl0.y) / 2);
        }
        DoublePoint tangent3;
        if (addTangent3) {
            tangent3 = new DoublePoint((newPoint.x - lastControl0.x) / 2, (newPoint.y - lastControl0.y) / 2);
        } else {
            tangent3 = new DoublePoint((newControl3.x - lastPoint.x) / 2, (newControl3.y - lastPoint.y) / 2);
        }
        // Control points sit a third of each tangent from the ends, which turns the
        // half-neighbour-span tangents into Catmull-Rom style smoothing through the points.
        path.curveTo(lastPoint.x + tangent0.x / 3, lastPoint.y + tangent0.y / 3,
                newPoint.x - tangent3.x / 3, newPoint.y - tangent3.y / 3, newPoint.x, newPoint.y);
    }

    public DoublePoint getLastPoint() {
        // Returns the internal object, which later calls overwrite in place.
        return current;
    }

    public void closePath() {
        // Closes only when the path holds a current point; the reset below makes the next segment
        // start with a fresh moveTo.
        if (path.getCurrentPoint() != null) {
            path.closePath();
        }
        pathStarted = false;
        pointCount = 0;
    }

    public void reset() {
        path.reset();
        pathStarted = false;
        pointCount = 0;
    }

    /**
     * Bit 1 means x is less than minX, 2 means x is greater than maxX, 4 means y is less than
     * minY, and 8 means y is greater than maxY. Code 0 is inside the widened rectangle, with edges
     * counting as inside.
     */
    private int outcode(DoublePoint p) {
        int code = 0;
        if (p.x < minX) {
            code += 0x1;
        }
        if (p.x > maxX) {
            code += 0x2;
        }
        if (p.y < minY) {
            code += 0x4;
        }
        if (p.y > maxY) {
            code += 0x8;
        }
        return code;
    }

    /**
     * Отсечение отрезка по прямоугольнику (Коэн — Сазерленд). Точки
     * изменяются на месте.
     *
     * @return false, если отрезок целиком вне прямоугольника
     */
    private boolean clipSegment(DoublePoint start, DoublePoint end) {
        int code1 = outcode(start);
        int code2 = outcode(end);

        while ((code1 | code2) != 0) {
            // A shared bit means both ends lie beyond the same edge, so no part of the segment can
            // be visible.
            if ((code1 & code2) != 0) {
                return false;
            } else {
                DoublePoint moved;
                int outcode;
                // Each pass moves one outside endpoint onto an edge line, x edges before y edges,
                // and then recomputes that endpoint's code; the loop ends when both codes are 0.
                // For example, start (-10,0) to end (10,0) with minX -5 moves the start to (-5,0).
                if (code1 != 0) {
                    outcode = code1;
                    moved = start;
                } else {
                    outcode = code2;
                    moved = end;
                }
                if ((outcode & 1) != 0) {
                    moved.y = moved.y + (start.y - end.y)
                            * (minX - moved.x) / (start.x - end.x);
                    moved.x = minX;
                } else if ((outcode & 2) != 0) {
                    moved.y = moved.y + (start.y - end.y)
                            * (maxX - moved.x) / (start.x - end.x);
                    moved.x = maxX;
                }
                if ((outcode & 4) != 0) {
                    moved.x = moved.x + (start.x - end.x)
                            * (minY - moved.y) / (start.y - end.y);
                    moved.y = minY;
                } else if ((outcode & 8) != 0) {
                    moved.x = moved.x + (start.x - end.x)
                            * (maxY - moved.y) / (start.y - end.y);
                    moved.y = maxY;
                }
                if (outcode == code1) {
                    code1 = outcode(start);
                } else {
                    code2 = outcode(end);
                }
            }
        }
        return true;
    }

    public Path2D getPath() {
        return path;
    }

    public Path2D getClippedPath() {
        // In smooth mode this appends the pending last piece through finishCurve, so call it once
        // after the final lineTo; getPath returns the path without that step.
        if (smooth) {
            finishCurve();
        }
        return path;
    }
}
