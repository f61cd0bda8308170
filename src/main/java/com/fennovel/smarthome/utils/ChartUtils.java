/*
 * Finds the point on a circle at an angle in degrees, measured from the positive x axis toward
 * positive y. The four-argument form reduces the angle to its acute reference angle in each
 * quadrant and restores the signs. The five-argument form adds a starting offset and delegates to
 * it.
 */
package com.fennovel.smarthome.utils;

import android.graphics.PointF;

public class ChartUtils {

    /**
     * 根据圆心坐标，半径，和角度，求圆上一点坐标
     * 以圆心为原点，则坐标系分四个象限
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {

        float posX = 0.0f;
        float posY = 0.0f;

        //将角度转换为弧度
        float arcAngle = (float) (Math.PI * cirAngle / 180.0);

        // Angles below 90, negatives included, use cos and sin directly, because a negative sine
        // already gives the right sign.
        if (cirAngle < 90) {
            posX = cirX + (float) (Math.cos(arcAngle)) * radius;
            posY = cirY + (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 90) {
            posX = cirX;
            posY = cirY + radius;
        } else if (cirAngle > 90 && cirAngle < 180) {
            // Example: center (100,100), radius 50, angle 120. The reference angle is 60, so x =
            // 100 − 50·0.5 = 75 and y = 100 + 50·0.866 ≈ 143.3.
            arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
            posX = cirX - (float) (Math.cos(arcAngle)) * radius;
            posY = cirY + (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 180) {
            posX = cirX - radius;
            posY = cirY;
        } else if (cirAngle > 180 && cirAngle < 270) {
            arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
            posX = cirX - (float) (Math.cos(arcAngle)) * radius;
            posY = cirY - (float) (Math.sin(arcAngle)) * radius;
        } else if (cirAngle == 270) {
            posX = cirX;
            posY = cirY - radius;
        } else {
            arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
            posX = cirX + (float) (Math.cos(arcAngle)) * radius;
            posY = cirY - (float) (Math.sin(arcAngle)) * radius;
        }

        return new PointF(posX, posY);
    }


    /**
     * 根据圆心坐标，半径，和角度（在起始角度 orginAngle 上偏移），求圆上一点坐标
     * 以圆心为原点，则坐标系分四个象限
     */
    public static PointF calcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle, float orginAngle) {
        // Java's % keeps the sign of the left side. 300 + 90 gives 30, while a negative sum stays
        // negative and falls into the first branch.
        return calcArcEndPointXY(cirX, cirY, radius, (orginAngle + cirAngle) % 360);
    }
}
