/*
 * A plain holder of three public fields each of String, int, boolean and Object, read and written
 * directly.
 */
package com.cn.elvitor.mfl.tools;

/**
 * 存放几个通用字段，跟类的实例共存亡，不是static变量，
 * 便于在对象之间传递数据
 */
public class FinalHelper {
	public String s1;
	public String s2;
	public String s3;

	public int i1;
	public int i2;
	public int i3;

	public boolean b1;
	public boolean b2;
	public boolean b3;
	public Object o1;
	public Object o2;
	public Object o3;
}
