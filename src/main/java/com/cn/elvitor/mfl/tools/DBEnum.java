/*
 * Maps each supported column type to the SQL type word that DBUtils.create writes for that column.
 */
package com.cn.elvitor.mfl.tools;

public class DBEnum {
	public static enum DBColumnType {
		TEXT("text"), INTTEGER("integer"), LONG("long"), FLOAT("float");
		private String value;

		private DBColumnType(String v) {
			this.value = v;
		}

		public String getValue() {
			return this.value;
		}
	}
}
