/*
 * Produces evenly spaced points between two positions, as plain x/y pairs or as MyLatLng points on
 * a straight line, and measures distance with the platform. For MyLatLng, getSlope and
 * getInterception model latitude as a linear function of longitude, getXMoveDistance turns the
 * move distance into a latitude step, and the loop solves each longitude.
 */
package com.fennovel.smarthome.frame.common;

import android.location.Location;

import com.fennovel.map.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class MoveSpeed {

	public static class FYPoint {
		public double x;
		public double y;

		public FYPoint() {
		}

		public FYPoint(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public FYPoint sub(FYPoint e) {
			this.x -= e.x;
			this.y -= e.y;
			return this;
		}

		public FYPoint add(FYPoint e) {
			this.x += e.x;
			this.y += e.y;
			return this;
		}

		public FYPoint scale(double s) {
			this.x *= s;
			this.y *= s;
			return this;
		}

		@Override
		public String toString() {
			return x + "," + y;
		}
	}

	/**
	 * 计算连续点
	 * 
	 * @param start
	 *            起点
	 * @param end
	 *            终点（会被修改）
	 * @param speedMeter
	 *            速度
	 * @param distanceMeter
	 *            距离
	 * @return 连续点数组，最多300个
	 */
	public static FYPoint[] calcContinuityPoint(FYPoint start, FYPoint end, float speedMeter, float distanceMeter) {
		// The number of steps is distance over speed, capped at 300 and rounded up: 2.5 becomes 3,
		// and the main example gives 1800 / 10 = 180.
		float step = distanceMeter / speedMeter;
		if (step > 300)
			step = 300;
		int count = (int) step;
		if (step - count > 0) {
			count++;
		}
		// sub mutates end, so end itself becomes the per-step delta. The points run from start to
		// one step short of the original end.
		FYPoint delta = end.sub(start);
		delta.scale(1.0f / count);
		FYPoint[] continuity = new FYPoint[count];
		if (continuity.length == 0) {
			return continuity;
		}
		continuity[0] = start;
		for (int i = 1; i < continuity.length; i++) {
			FYPoint pre = continuity[i - 1];
			// Each point is copied from its predecessor before add, since add would otherwise
			// shift the earlier point in place.
			continuity[i] = new FYPoint(pre.x, pre.y).add(delta);
		}
		return continuity;
	}

	// 获取直线截距(y=ax+b)
	private static double getInterception(double slope, MyLatLng point) {
		return point.latitude - point.longitude * slope;
	}

	// 计算两点的斜率(y=ax+b)
	private static double getSlope(MyLatLng fromPoint, MyLatLng toPoint) {
		// Equal longitudes would divide by zero, so Double.MAX_VALUE marks a vertical line, and
		// callers check for it.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}

		// Equal latitudes get a tiny nonzero slope, so the later (x - b) / slope never divides by
		// zero.
		return toPoint.latitude == fromPoint.latitude ? (1E-6 / (toPoint.longitude - fromPoint.longitude))
				: ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
	}

	private static double getXMoveDistance(double slope, double distance) {
		if (slope == Double.MAX_VALUE) {
			return distance;
		}
		// This is the latitude share of a move along the line, distance * |slope| / sqrt(1 +
		// slope^2). A slope of 1 gives about 0.707 of the distance.
		return Math.abs((distance * slope) / (Math.sqrt(1 + slope * slope)));
	}

	/**
	 * 计算连续点
	 * 
	 * @param fromPoint
	 *            起点
	 * @param toPoint
	 *            终点
	 * @param movelDistance
	 *            移动的距离
	 * @param trackIndex
	 *            轨迹索引，-1表示不设置
	 * @return 连续点列表
	 */
	public static List<MyLatLng> calcContinuityPoint(MyLatLng fromPoint, MyLatLng toPoint, double movelDistance,
			int trackIndex) {
		List<MyLatLng> vLatLngs = new ArrayList<>();
		double slope = getSlope(fromPoint, toPoint);// 斜率

		MyLatLng vStartPoint = fromPoint;
		MyLatLng vEndPoint = toPoint;
		MyLatLng vFooterLatLng = null;
		boolean isReverse = vStartPoint.latitude > vEndPoint.latitude; // 反向
		double b = getInterception(slope, vStartPoint);// 截距

		// The sign makes x -= xMoveDistance raise latitude going north and lower it going south.
		double xMoveDistance = isReverse ? getXMoveDistance(slope, movelDistance)
				: -1 * getXMoveDistance(slope, movelDistance);

		// Forward, this continues while x <= end latitude; in reverse, it continues while x > end
		// latitude.
		for (double x = vStartPoint.latitude; !(x > vEndPoint.latitude ^ isReverse); x -= xMoveDistance) {

			// After 801 points the end point is appended and the walk stops. A zero move distance
			// never advances x, so only this cap ends that loop.
			if (vLatLngs.size() > 800) {
				vLatLngs.add(vEndPoint);
				break;
			}

			if (slope != Double.MAX_VALUE) {
				// Solves latitude = slope * longitude + b for longitude.
				double y = (x - b) / slope;
				vFooterLatLng = new MyLatLng(x, y);
			} else {
				vFooterLatLng = new MyLatLng(x, vStartPoint.longitude);
			}
			if (trackIndex != -1) {
				vLatLngs.add(vFooterLatLng.setTrackIndex(trackIndex));
			} else {
				vLatLngs.add(vFooterLatLng);
			}
		}

		return vLatLngs;
	}

	public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		float[] results = new float[1];

		// Location.distanceBetween writes the distance in meters into results[0].
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		return results[0];
	}

	public static void main(String[] args) {
		FYPoint start = new FYPoint(114.002754211425781250, 22.547254562377929687);
		FYPoint end = new FYPoint(114.005271911621093750, 22.531265258789062500);
		FYPoint[] vPoints = calcContinuityPoint(start, end, 10f, 30 * 60f);

		int i = 0;
		for (FYPoint vPoint : vPoints) {
			if (i++ % 10 == 0)
				System.out.println(vPoint);
		}
	}

}
