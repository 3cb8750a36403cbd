package com.cn.elvitor.mfl.model;

/**
 * 九宫格图标 (a tile of the 趣玩 and 听一听 grids): the tile's picture
 */
public class PlayGridEntity {

	private int icon;// 图标资源id

	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
}
