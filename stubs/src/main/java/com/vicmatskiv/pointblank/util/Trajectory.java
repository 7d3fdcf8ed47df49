// Stand-in for PointBlank's Trajectory (another mod): the path a slow projectile follows.
package com.vicmatskiv.pointblank.util;

public class Trajectory<T> {
}
