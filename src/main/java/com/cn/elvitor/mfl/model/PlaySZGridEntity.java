package com.cn.elvitor.mfl.model;

import java.io.Serializable;

/**
 * 趣玩的识字推荐: 一组看图识字卡片, the picture item of the 看图识字 lists
 */
public class PlaySZGridEntity extends LookEntity implements Serializable {
}
