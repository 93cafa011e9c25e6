/*
 * Checks that PointList.generateRoute replaces the corners of a small polygon with a
 * back-and-forth survey route. The helpers turn north and east offsets in metres near 40°N 116°E
 * into float latitude and longitude. Each test can then build a shape in metres, convert the route
 * back to metres, and compare with a 1 m tolerance. The tests cover line spacing, alternating
 * direction, lines parallel to the first edge, and rejected input that must leave the points
 * untouched.
 */
package org.RenraRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Vector;

import org.junit.Test;

/** The survey route generateRoute builds over the polygon of the current points. */
public class PointListTest {
	/**
	 * 6378137 × π / 180 ≈ 111319.5 m per degree; the assertions divide by it to get back to
	 * metres.
	 */
	private static final double DEG = 6378137.0 * Math.PI / 180.0; // metres per degree of latitude
	/**
	 * cos 40° ≈ 0.766, so one degree of longitude at the test latitude is DEG × COS ≈ 85270 m. It
	 * is fixed at 40° because offsets of about 100 m barely change the latitude.
	 */
	private static final double COS = Math.cos(Math.toRadians(40));

	/**
	 * Stored as floats, values near 40 and 116 step by about 0.42 m and 0.65 m, which is why every
	 * assertion allows 1 m.
	 */
	private static MapPoint point(double northM, double eastM) {
		MapPoint p = new MapPoint();
		p.latitude = (float) (40 + northM / DEG);
		p.longitude = (float) (116 + eastM / (DEG * COS));
		return p;
	}

	/** Corners of a rectangle eastM wide and northM high, the first edge running east. */
	private static PointList rectangle(double eastM, double northM) {
		// The corners run east, then north, then west, so the first edge is the southern one.
		PointList list = new PointList();
		list.addPoint(point(0, 0));
		list.addPoint(point(0, eastM));
		list.addPoint(point(northM, eastM));
		list.addPoint(point(northM, 0));
		return list;
	}

	@Test
	public void linesCrossThePolygonAtTheSpacingInAlternateDirections() {
		PointList list = rectangle(100, 100);
		Vector points = list.points;
		// With spacing 20 and 10, lines start 10 m north of the south edge and overshoot the west
		// and east sides by 10 m. Lines at 10, 30, 50, 70 and 90 m give five lines and ten points.
		assertEquals(1, list.generateRoute(20, 10, 50, 90));
		// The route must be written into the same Vector, so a reference taken beforehand sees it.
		assertSame(points, list.points);
		// lines at 10, 30, 50, 70 and 90 m north, each from 10 m west to 110 m east
		assertEquals(10, points.size());
		for (int i = 0; i < 10; i++) {
			MapPoint p = list.getPoint(i);
			int line = i / 2;
			boolean eastEnd = (i % 2 == 0) == (line % 2 == 1);
			assertEquals(10 + 20 * line, (p.latitude - 40) * DEG, 1);
			assertEquals(eastEnd ? 110 : -10, (p.longitude - 116) * DEG * COS, 1);
			assertEquals(50, p.altitude);
			assertEquals(90, p.speed);
			assertEquals(i == 0 ? 0xFFFF : 0, p.holdTime);
		}
	}

	@Test
	public void theLinesFollowTheFirstEdge() {
		// a square turned 45 degrees: the first edge runs north-east
		PointList list = new PointList();
		list.addPoint(point(0, 0));
		list.addPoint(point(70.71, 70.71));
		list.addPoint(point(0, 141.42));
		list.addPoint(point(-70.71, 70.71));
		assertEquals(1, list.generateRoute(50, 0, 30, 120));
		assertEquals(4, list.points.size());
		for (int i = 0; i < 4; i += 2) {
			MapPoint a = list.getPoint(i);
			MapPoint b = list.getPoint(i + 1);
			double north = (b.latitude - a.latitude) * DEG;
			double east = (b.longitude - a.longitude) * DEG * COS;
			// Equal north and east parts mean a 45° line, parallel to the first edge.
			assertEquals(Math.abs(north), Math.abs(east), 1);
			// The square's side is 70.71 × √2 ≈ 100 m, and with 0 overshoot each line spans
			// exactly one side.
			assertEquals(100, Math.hypot(north, east), 1);
		}
	}

	@Test
	public void badInputLeavesTheListAsItWas() {
		PointList list = rectangle(100, 100);
		// Copies the elements, because list.points is changed in place and could not be compared
		// with itself.
		ArrayList before = new ArrayList(list.points);
		assertEquals(0, list.generateRoute(0, 10, 50, 90));
		assertEquals(0, list.generateRoute(20, -1, 50, 90));
		// no line fits inside a 100 m polygon at 300 m spacing
		assertEquals(0, list.generateRoute(300, 10, 50, 90));
		assertEquals(before, list.points);
		// This leaves a triangle, which the test expects to be refused, with its three points kept
		// as the same objects.
		list.points.removeElementAt(3);
		assertEquals(0, list.generateRoute(20, 10, 50, 90));
		assertEquals(3, list.points.size());
		assertTrue(list.getPoint(0) == before.get(0));
	}
}
